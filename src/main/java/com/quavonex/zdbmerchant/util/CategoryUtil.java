/*
 * Fetches the merchant category tree from the server and caches it as one flat static list: the
 * root first, then every descendant depth-first. getCategoryList starts a fetch only while that
 * list is empty. The request is asynchronous, so that caller gets the still-empty list and later
 * callers see it filled by CategoryHandler.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryUtil {
	private static List<Category> categoryList = new ArrayList<Category>();

	public static List<Category> getCategoryList(Context ctx) {
		if (categoryList == null || categoryList.size() == 0) {
			loadCategoryData(ctx);
		}

		return categoryList;
	}

	public static void loadCategoryData(Context ctx) {
		String url = "http://merchant.example/m-manager//app/categoryList.do";
		RequestParams args = null;
		HttpUtil.get(ctx, url, args, new CategoryHandler(ctx));
	}

	private static class CategoryHandler extends TextHttpResponseHandler {
		private Context context;

		public CategoryHandler(Context context) {
			this.context = context;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
			Toast.makeText(context, "分类加载失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String res) {
			if (statusCode == 200) {
				try {
					JSONObject obj = new JSONObject(res);
					int status = obj.optInt("status");
					// Any nonzero status leaves the previous cache as it was.
					if (status == 0) {
						List<Category> categoryList = new ArrayList<Category>();

						JSONObject categoryObj = obj.getJSONObject("result");
						Category c = new Category();
						c.setId(categoryObj.optInt("id"));
						c.setText(categoryObj.optString("text"));
						c.setFloor(categoryObj.optInt("floor"));
						c.setCode(categoryObj.optString("code"));
						// 根分类直接加入缓存列表
						CategoryUtil.categoryList.clear();
						CategoryUtil.categoryList.add(c);

						// Root children use getString, which throws when the key is missing; the
						// catch then logs it and the cache holds only the root.
						String children = categoryObj.getString("children");

						categoryList = decodeJsonArrayByType(children, categoryList);
						CategoryUtil.categoryList.addAll(categoryList);
					} else {
						Toast.makeText(context, "加载分类失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			} else {
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Appends each element and then its descendants, so root children [A with child A1, B]
		 * become A, A1, B. A parse failure returns null: at the top level the caller's
		 * addAll(null) throws into its catch, while a nested null is ignored and the siblings keep
		 * loading.
		 */
		private List<Category> decodeJsonArrayByType(String subArrayJson, List<Category> categoryList) {
			try {
				JSONArray o = new JSONArray(subArrayJson);
				for (int i = 0; i < o.length(); i++) {
					JSONObject categoryObj = (JSONObject) o.get(i);
					Category c = new Category();
					c.setId(categoryObj.optInt("id"));
					c.setText(categoryObj.optString("text"));
					c.setPid(categoryObj.optInt("pid"));
					c.setFloor(categoryObj.optInt("floor"));
					c.setCode(categoryObj.optString("code"));
					categoryList.add(c);

					String children = categoryObj.optString("children");
					if (children != null && children.length() > 0) {
						// 子分类追加到同一列表
						decodeJsonArrayByType(children, categoryList);
					}
				}
			} catch (JSONException e) {
				MyLog.e(e);
				return null;
			}

			return categoryList;
		}
	}
}

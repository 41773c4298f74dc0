/*
 * Edits one product. When the launching intent carries a product id, the screen fetches that
 * product from the server, stores its ids in fields and fills the form. The user can then pick a
 * category, a picture or a description before posting every value back for saving. The fields
 * categoryId, productPicId, describeStr and promiseId are filled either by that load or by user
 * actions (the category dialog, the crop callback, the description screen's result), and
 * productUpdate reads them all. A successful save returns RESULT_CODE_OK to the caller and closes
 * the screen.
 */
package com.quavonex.zdbmerchant.ui.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Category;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.product.Product.Pic;
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.util.ImageCropSelector;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.view.dialog.LocationDialog;
import com.quavonex.zdbmerchant.view.dialog.LocationDialog.onClickLocationListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ProductUpdateActivity extends BaseActivity implements OnClickListener {

	/**
	 * onActivityResult uses this request code to tell the description editor's result apart from
	 * results it forwards to the image selector.
	 */
	private static final int REQUEST_CODE_PRODUCT_DESCRIBE = 11;

	/**
	 * Intent extra key. If it is absent or empty, no detail is loaded and productUpdate posts a
	 * null productId.
	 */
	public static final String PRODUCT_ID = "productId";

	public static final int RESULT_CODE_OK = 42331;

	private EditText mEtName, mEtPrice;
	private TextView selectBusinessRange;// 商品分类
	private ImageButton mProductImg;
	private MyApplication application;
	private User userInfo;
	/**
	 * Only set from the loaded product, and sent back unchanged on save.
	 */
	public String promiseId;// 服务承诺
	/**
	 * Holds either the file name from the crop callback or the id of the first loaded picture.
	 * Saving requires it to be non-empty.
	 */
	public String productPicId;
	protected String categoryId;
	private String describeStr;// 商品描述
	private TextView errMsgTxt;
	private FinalBitmap fb;
	private TextView productDescribe;
	private ImageCropSelector imageCropSelector;

	private String productId;

	/**
	 * Reloaded each time the dialog opens, so categories that arrive after onCreate are still
	 * offered.
	 */
	private List<Category> categoryList = new ArrayList<Category>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add);
		initView();
		application = (MyApplication) getApplication();
		// May be null; the picture button and save then only show a login toast.
		userInfo = application.getUser_2();
		categoryList = CategoryUtil.getCategoryList(mContext);

		productId = getIntent().getStringExtra(PRODUCT_ID);
		// Only an existing product gets the edit title and a detail request.
		if (!TextUtils.isEmpty(productId)) {
			TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
			titleTxt.setText("修改商品信息");
			loadProductDetail();
		}

		fb = FinalBitmap.create(this);
	}

	private void initView() {
		// The error layout is made visible so that updateUI can show the product's remark in it.
		findViewById(R.id.errMsgLayout).setVisibility(View.VISIBLE);
		errMsgTxt = (TextView) findViewById(R.id.errMsgTxt);

		mEtName = (EditText) findViewById(R.id.et_productName);
		selectBusinessRange = (TextView) findViewById(R.id.selectBusinessRange);
		mEtPrice = (EditText) findViewById(R.id.et_price);
		mProductImg = (ImageButton) findViewById(R.id.ib_productImg);
		mProductImg.setOnClickListener(this);

		findViewById(R.id.tv_save).setOnClickListener(this);
		productDescribe = (TextView) findViewById(R.id.tv_product_describe);
		productDescribe.setOnClickListener(this);
		selectBusinessRange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_save:
			productUpdate();
			break;

		case R.id.selectBusinessRange:
			selectBusinessRange();
			break;

		case R.id.ib_productImg:
			// The selector is built with the merchant id, so a logged-in user is needed.
			if (userInfo == null) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
				break;
			}
			// A new selector is made on each tap and kept in a field so onActivityResult can
			// forward camera, gallery and crop results to it.
			imageCropSelector = new ImageCropSelector(this,
					userInfo.getMerchantId(),
					new ImageCropSelector.Callback() {
						@Override
						public void setImageFile(File paramCropImage,
								String path, String paramActualFileName) {
							// The uploaded file's name replaces any picture id copied from the
							// loaded product.
							productPicId = paramActualFileName;

							Bitmap b = BitmapFactory.decodeFile(paramCropImage
									.getAbsolutePath());
							mProductImg.setImageBitmap(b);
						}
					});
			imageCropSelector.imageChooseItem(null, 1);

			break;

		case R.id.tv_product_describe:
			Intent intent = new Intent(this, ProductDescribeActivity.class);
			// Passes the current description so the editor opens with it.
			intent.putExtra("content", describeStr);
			startActivityForResult(intent, REQUEST_CODE_PRODUCT_DESCRIBE);
			break;

		default:
			break;
		}
	}

	private void selectBusinessRange() {
		onClickLocationListener listener = new onClickLocationListener() {
			@Override
			public void onClick(String category) {
				// Takes the first category whose text equals the choice. If none matches,
				// categoryId keeps its old value while the label still shows the new choice.
				for (int i = 0; i < categoryList.size(); i++) {
					Category type = categoryList.get(i);
					String text = type.getText();
					if (category.equals(text)) {
						categoryId = type.getId() + "";
						break;
					}
				}
				selectBusinessRange.setText(category);
			}
		};

		categoryList = CategoryUtil.getCategoryList(mContext);
		// An empty list means categories are not available yet, so a toast is shown in place of
		// the dialog.
		if (categoryList.size() != 0) {
			String[] categorys = new String[categoryList.size()];
			for (int i = 0; i < categoryList.size(); i++) {
				categorys[i] = categoryList.get(i).getText();
			}
			LocationDialog mDialog = new LocationDialog(mContext, listener);
			mDialog.setCatagorys(categorys);
			mDialog.show();

		} else {

			showToast("正在加载商品类别");
		}
	}

	/**
	 * 新增商品
	 */
	private void productUpdate() {
		// Checks run in order: login, name, category, picture, description, price. The first
		// failure shows its toast and nothing is sent.
		if (userInfo == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		} else {
			String name = mEtName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "商品名不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(categoryId)) {
				Toast.makeText(this, "请先选择商品类别", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(productPicId)) {
				Toast.makeText(this, "请先上传商品图片", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(describeStr)) {
				Toast.makeText(this, "请先添加商品描述", Toast.LENGTH_LONG).show();
			} else {
				// Price is only trimmed and checked for emptiness, then sent as typed in
				// faceValue.
				String price = mEtPrice.getText().toString().trim();
				if (TextUtils.isEmpty(price)) {
					Toast.makeText(this, "价格不能为空", Toast.LENGTH_LONG).show();
				} else {
					// productId and promiseId stay null when no product was loaded.
					HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("productId", productId);
					requestMap.put("name", name);
					requestMap.put("detail", describeStr);
					requestMap.put("picIds", productPicId);
					requestMap.put("promiseId", promiseId);
					requestMap.put("userId", userInfo.getUserId());
					requestMap.put("faceValue", price);
					requestMap.put("categoryId", categoryId);
					// The response goes to AddHandler, which closes the screen on success.
					HttpUtil.post(this, ActionURL.PRODUCT_UPDATE, requestMap,
							new AddHandler(), "正在保存中...");

				}
			}
		}
	}

	/**
	 * 加载商品详情
	 */
	private void loadProductDetail() {

		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("productId", productId);
		HttpUtil.post(this, ActionURL.PRODUCT_DETAIL, requestMap,
				new ProductDetailHandler());
	}

	private void updateUI(Product product) {
		errMsgTxt.setText(product.getRemark());
		mEtName.setText(product.getName());
		selectBusinessRange.setText(product.getCategoryName());
		// String concatenation shows the face value as Java formats it; for example 12.5 becomes
		// "12.5".
		mEtPrice.setText(product.getFaceValue() + "");
		productDescribe.setText(product.getDetail());

		// Placeholders are set before display so the same default image shows while loading and on
		// failure.
		fb.configLoadfailImage(R.drawable.merchant_image_default);
		fb.configLoadingImage(R.drawable.merchant_image_default);
		List<Pic> picList = product.getPicList();
		// Only the first picture is shown, the same one whose id initData keeps for saving.
		if (picList != null && picList.size() != 0) {
			Pic pic = picList.get(0);
			String picUrl = pic.getPicUrl();
			fb.display(mProductImg, "http://merchant.example/m-manager/" + picUrl);
		}
	}

	/**
	 * Copies the ids into the fields so that saving without edits resends the loaded category,
	 * picture, description and promise.
	 */
	public void initData(Product product) {
		categoryId = product.getCategoryId() + "";
		describeStr = product.getDetail();
		List<Pic> picList = product.getPicList();
		if (picList != null && picList.size() != 0) {
			Pic pic = picList.get(0);
			productPicId = pic.getId();
		}
		promiseId = product.getPromiseId();
		categoryId = product.getCategoryId() + "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the description screen is read. Any other code, for that or
		// another request, goes to the image selector. An empty returned description still clears
		// describeStr, even though the label keeps its old text, so the next save asks for a
		// description.
		if (requestCode == REQUEST_CODE_PRODUCT_DESCRIBE
				&& resultCode == 2) {
			describeStr = data.getStringExtra("describe");
			if (!TextUtils.isEmpty(describeStr)) {
				productDescribe.setText(describeStr);
			}
		} else {
			if (imageCropSelector != null) {
				imageCropSelector
						.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private class AddHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			// optInt yields 0 when "status" is missing, so such a reply is handled as success.
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errmsg = object.optString("errMsg");
			switch (status) {
			case -1:
				Toast.makeText(ProductUpdateActivity.this,
						R.string.system_error, Toast.LENGTH_LONG).show();
				break;

			case 0:
				Toast.makeText(ProductUpdateActivity.this, "修改成功",
						Toast.LENGTH_LONG).show();
				// The result is set before finish so the caller receives RESULT_CODE_OK.
				setResult(RESULT_CODE_OK);
				finish();
				break;

			// Any other status shows the server's errMsg text.
			default:
				Toast.makeText(ProductUpdateActivity.this, errmsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// A toast is shown only when HttpUtil has not already reported this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ProductUpdateActivity.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 加载商品详情
	 * 
	 */
	private class ProductDetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			JSONObject resultObject = object.optJSONObject("result");
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_LONG).show();
				break;

			case 0:
				// The product and its picture list arrive as separate JSON strings. Gson needs a
				// TypeToken to build the generic List<Pic>, which is then attached to the product.
				String productStr = resultObject.optString("product");
				Product product = JsonUtil.fromJson(productStr, Product.class);

				String picListStr = resultObject.optString("picList");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Pic>>() {
				}.getType();
				List<Pic> picList = gson.fromJson(picListStr, type);
				product.setPicList(picList);

				// Ids are stored before the views are filled, so the form and the fields describe
				// the same product.
				initData(product);
				updateUI(product);

				break;

			default:
				// The server's errMsg is shown as is for any status other than -1 and 0.
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "获取详情失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}

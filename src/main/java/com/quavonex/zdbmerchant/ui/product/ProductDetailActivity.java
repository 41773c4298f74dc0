/*
 * Shows one product read-only: onCreate takes the product id from the intent extra and, only when
 * it is non-empty, posts a detail request whose handler parses the JSON reply. On status 0 the
 * handler builds a Product, attaches the picture list decoded with Gson, and passes it to
 * updateUI, which fills the name, category, price and description views and loads the image. A
 * toggle expands or collapses the description, and onActivityResult takes an edited description or
 * passes results on to an image selector.
 */
package com.quavonex.zdbmerchant.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.ImageSelector;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
	public static final String PRODUCT_ID = "productId";
	/**
	 * Request code for the description editor; a description is read back only when this code
	 * returns with result code 2.
	 */
	private static final int REQUEST_CODE_PRODUCT_DESCRIBE = 0x0b;// 产品描述
	private TextView mEtName;
	private TextView mEtPrice;
	private ImageButton mProductImg;
	private FinalBitmap fb;
	private TextView productDescribe;
	private String productId;
	protected String categoryId;
	private TextView selectBusinessRange;
	private String describeStr;
	private ToggleButton toggleButton;

	public String productPicId;// 产品图片id
	private ImageSelector imageSelector;// 图片选择
	public String merchantLicenseId;// 营业执照id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		initView();

		productId = getIntent().getStringExtra(PRODUCT_ID);
		// Without a product id no request is sent and the views keep their layout defaults.
		if (!TextUtils.isEmpty(productId)) {
			loadProductDetail();
		}
		// updateUI draws the image through fb, so it is assigned here in onCreate, right after the
		// request is issued.
		fb = FinalBitmap.create(this);
	}

	private void initView() {
		mEtName = (TextView) findViewById(R.id.et_productName);
		selectBusinessRange = (TextView) findViewById(R.id.selectBusinessRange);
		mEtPrice = (TextView) findViewById(R.id.et_price);
		mProductImg = (ImageButton) findViewById(R.id.ib_productImg);
		productDescribe = (TextView) findViewById(R.id.tv_product_describe);

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecked limits the description to two lines; checked raises the limit to
				// 10000, which in effect shows the whole text.
				int maxLines = 2;
				if (toggleButton.isChecked()) {
					maxLines = 10000;
				}
				productDescribe.setMaxLines(maxLines);
			}
		});
	}
	
	private void loadProductDetail(){
		HashMap<String,String> requestMap = new HashMap<String, String>();
		requestMap.put("productId", productId);
		HttpUtil.post(this, ActionURL.PRODUCT_DETAIL, requestMap, new ProductDetailHandler());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PRODUCT_DESCRIBE
				&& resultCode == 2) {
			describeStr = data.getStringExtra("describe");
			// An empty or missing description leaves the current text in place.
			if (!TextUtils.isEmpty(describeStr)) {
				productDescribe.setText(describeStr);
			}
		} else if (imageSelector != null) {
			// Every other result, including this request code with a result code other than 2,
			// goes to the image selector when one is set.
			imageSelector.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void updateUI(Product product){
		mEtName.setText(product.getName());
		// Category id 0 is shown with a fixed all-categories label in place of the name from the
		// server.
		if (product.getCategoryId() == 0) {
			product.setCategoryName("全部分类");
		}
		selectBusinessRange.setText(product.getCategoryName());
		mEtPrice.setText(product.getFaceValue() + "");
		productDescribe.setText(product.getDetail());
		// The image field is a relative path joined to a fixed server base before FinalBitmap
		// loads it into the button.
		fb.display(mProductImg, "http://merchant.shop.example/m-manager/" + product.getImg());
	}
	private class ProductDetailHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			JSONObject resultObject = object.optJSONObject("result");
			// Status -1 is a system error, 0 carries the product, and any other code shows the
			// server's errMsg.
			switch (status) {
			case -1: {
				Toast.makeText(ProductDetailActivity.this,
						R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			}
			case 0: {
				String productStr = resultObject.optString("product");
				Product product = JsonUtil.fromJson(productStr, Product.class);
				
				String picListStr = resultObject.optString("picList");
				Gson gson = new Gson();
				// The TypeToken keeps the List<Product.Pic> element type, which a class literal
				// would lose to erasure, so Gson builds Pic objects.
				Type type = new TypeToken<List<Product.Pic>>() {
				}.getType();
				List<Product.Pic> picList = gson.fromJson(picListStr, type);
				product.setPicList(picList);
				
				updateUI(product);
				break;
			}
			default: {
				Toast.makeText(ProductDetailActivity.this, errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The generic toast appears only when HttpUtil has not already shown one for this
			// error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ProductDetailActivity.this,
						"获取详情失败", Toast.LENGTH_LONG)
						.show();
			}
		}

	}
}

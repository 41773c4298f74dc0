/*
 * Edits an existing product: when the launching intent carries a product id, onCreate retitles the
 * screen and requests the product's details, and the reply handler fills both the visible fields
 * (updateUI) and the hidden values needed for saving (initData). The user can change the name and
 * price directly, the category through a dialog built from cached categories, the picture through
 * an image crop selector that returns a picture id, and the description through a separate screen
 * whose result returns in onActivityResult. Saving asks for confirmation, checks each required
 * value, then posts them all, and on status 0 hands RESULT_CODE_OK back to the caller and closes.
 */
package com.quavonex.zdbmerchant.ui.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.util.ImageCropSelector;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.view.dialog.LocationDialog;
import com.quavonex.zdbmerchant.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 修改产品
 */
public class ProductUpdateActivity1 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to setResult when the server reports status 0 after a save, so the calling screen can
	 * tell that the product changed.
	 */
	public static final int RESULT_CODE_OK = 42331;

	/**
	 * Intent extra key for the product being edited; when it is absent or empty, no details are
	 * loaded and the layout's own title stays.
	 */
	public static final String PRODUCT_ID = "productId";

	/**
	 * Lets onActivityResult tell the description screen's reply apart from the results meant for
	 * the image selector.
	 */
	private static final int REQUEST_CODE_PRODUCT_DESCRIBE = 0x0b;

	private MyApplication application;
	private EditText mEtName;
	private TextView selectBusinessRange;
	private EditText mEtPrice;
	private ImageButton mProductImg;

	/**
	 * Searched by display text to turn the name picked in the category dialog back into an id.
	 */
	private List<Category> categoryList = new ArrayList<Category>();
	/**
	 * Not shown on screen but sent on save; it is only ever set from the loaded product in
	 * initData.
	 */
	public String promiseId;
	protected String categoryId;
	/**
	 * Starts as the first picture id of the loaded product and is replaced by the id the image
	 * selector returns after a new upload.
	 */
	public String productPicId;
	private TextView productDescribe;
	/**
	 * Sent as "detail" on save and must be non-empty; filled from the loaded product or from the
	 * description screen.
	 */
	private String describeStr;
	private FinalBitmap fb;

	private User userInfo;

	private String productId;

	private TextView errMsgTxt;

	private ImageCropSelector imageCropSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add);
		initView();
		application = (MyApplication) getApplication();
		userInfo = application.getUser_2();
		categoryList = CategoryUtil.getCategoryList(mContext);

		// Only an edit call with a product id triggers the detail request.
		productId = getIntent().getStringExtra(PRODUCT_ID);
		if (!TextUtils.isEmpty(productId)) {
			TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
			titleTxt.setText("修改商品信息");
			loadProductDetail();
		}

		fb = FinalBitmap.create(this);
	}

	private void initView() {
		findViewById(R.id.errMsgLayout).setVisibility(View.GONE);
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
			// A fresh selector is built on every tap and kept in the field so onActivityResult can
			// forward to it the results of the screens it launches.
			imageCropSelector = new ImageCropSelector(this, userInfo
					.getMerchantId(), new ImageCropSelector.Callback() {
				@Override
				public void setImageFile(File croppedImageFile, String url,
										 String picId) {
					// The new picture id is what a later save sends as picIds; the cropped file is
					// decoded only to preview it.
					productPicId = picId;
					Bitmap bitmap = BitmapFactory
							.decodeFile(croppedImageFile.getAbsolutePath());
					mProductImg.setImageBitmap(bitmap);
				}
			});
			imageCropSelector.imageChooseItem(null, 1);
			break;
		case R.id.tv_product_describe:
			Intent intent = new Intent(this, ProductDescribeActivity.class);
			// The current text is passed so the description screen can start from it.
			intent.putExtra("content", describeStr);
			startActivityForResult(intent,
					REQUEST_CODE_PRODUCT_DESCRIBE);
			break;

		default:
			break;
		}
	}

	private void selectBusinessRange() {
		LocationDialog.onClickLocationListener mDialogListener = new LocationDialog.onClickLocationListener() {
			@Override
			public void onClick(String name) {
				// The first category whose text equals the chosen name wins; if none matches,
				// categoryId keeps its old value while the label still shows the new name.
				for (int i = 0; i < categoryList.size(); i++) {
					Category category1 = categoryList.get(i);
					String categoryName = category1.getText();
					if (name.equals(categoryName)) {
						categoryId = category1.getId() + "";
						break;
					}
				}
				selectBusinessRange.setText(name);
			}
		};

		// Reloaded on every open, so a list that was empty in onCreate can be filled by the time
		// the user taps.
		categoryList = CategoryUtil.getCategoryList(mContext);

		// With no categories no dialog opens; only a toast is shown.
		if (categoryList.size() != 0) {
			String[] catagorys1 = new String[categoryList.size()];
			for (int i = 0; i < categoryList.size(); i++) {
				catagorys1[i] = categoryList.get(i).getText();
			}

			LocationDialog dialog1 = new LocationDialog(mContext,
					mDialogListener);
			dialog1.setCatagorys(catagorys1);
			dialog1.show();
		} else {
			showToast("正在加载商品类别");
		}
	}

	/**
	 * Only the positive button goes on to productUpdate1; the negative button has no listener and
	 * just closes the dialog.
	 */
	private void productUpdate() {
		new CustomDialog(mContext).setTitle("提示").setMsg("修改此商品信息会导致该商品的券下架，确定修改吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						productUpdate1();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Checks run in order: login, name, category, picture, description, price. The first failure
	 * shows a toast and returns, so nothing is sent.
	 */
	private void productUpdate1() {
		if (userInfo == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			return;
		}
		String name = mEtName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "商品名不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(categoryId)) {
			Toast.makeText(this, "请先选择商品类别", Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(productPicId)) {
			Toast.makeText(this, "请先上传商品图片", Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(describeStr)) {
			Toast.makeText(this, "请先添加商品描述", Toast.LENGTH_LONG).show();
			return;
		}

		// The price is only checked for being non-empty; the trimmed text is sent unparsed as
		// faceValue.
		String price = mEtPrice.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, "价格不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		HashMap<String, String> requestMap = new HashMap<String, String>();
		// productId and promiseId are not validated here; they go out as the intent and initData
		// left them.
		requestMap.put("productId", productId);
		requestMap.put("name", name);
		requestMap.put("detail", describeStr);
		requestMap.put("picIds", productPicId);
		requestMap.put("promiseId", promiseId);
		requestMap.put("userId", userInfo.getUserId());
		requestMap.put("faceValue", price);
		requestMap.put("categoryId", categoryId);

		HttpUtil.post(this, ActionURL.PRODUCT_UPDATE, requestMap,
				new AddHandler(), "正在保存中...");
	}

	private class AddHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			// Status -1 shows the generic system error, 0 means saved, and any other value shows
			// the server's errMsg. Because optInt yields 0 when status is missing, such a reply is
			// treated as success.
			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			String errmsg = jsonObject.optString("errMsg");

			switch (status) {
			case -1:
				Toast.makeText(ProductUpdateActivity1.this,
						R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(ProductUpdateActivity1.this, "修改成功",
						Toast.LENGTH_LONG).show();
				setResult(RESULT_CODE_OK);
				finish();
				break;
			default:
				Toast.makeText(ProductUpdateActivity1.this, errmsg, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Avoids a second toast when HttpUtil has already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ProductUpdateActivity1.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result code 2 is returned by the description screen on save
		if (requestCode == REQUEST_CODE_PRODUCT_DESCRIBE
				&& resultCode == 2) {
			describeStr = data.getStringExtra("describe");
			if(!TextUtils.isEmpty(describeStr)) {
				productDescribe.setText(describeStr);
			}
		} else {
			// Every other result goes to the image selector, but only once a tap on the picture
			// has created it.
			if (imageCropSelector != null) {
				imageCropSelector.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Runs only from onCreate, and only when a product id was passed.
	 */
	private void loadProductDetail() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("productId", productId);
		HttpUtil.post(this, ActionURL.PRODUCT_DETAIL, requestMap,
				new ProductDetailHandler());
	}

	private class ProductDetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			String errMsg = jsonObject.optString("errMsg");
			// The product and its picture list arrive as separate entries inside "result", so they
			// are parsed separately and joined before use.
			JSONObject result = jsonObject.optJSONObject("result");

			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				String productStr = result.optString("product");
				Product product = JsonUtil.fromJson(productStr, Product.class);
				String picListStr = result.optString("picList");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the List<Product.Pic> element type that
				// erasure would otherwise lose, so Gson can build Pic objects.
				java.lang.reflect.Type type = new TypeToken<List<Product.Pic>>() {
				}.getType();
				List<Product.Pic> picList = gson.fromJson(picListStr, type);
				product.setPicList(picList);

				// initData sets the values a save needs; updateUI only fills the views.
				initData(product);
				updateUI(product);

				break;
			default:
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
	/**
	 * Shows the product's remark in errMsgTxt and copies the name, category name, price and
	 * description into their fields.
	 */
	private void updateUI(Product product) {
		errMsgTxt.setText(product.getRemark());
		mEtName.setText(product.getName());
		selectBusinessRange.setText(product.getCategoryName());
		mEtPrice.setText(product.getFaceValue() + "");
		productDescribe.setText(product.getDetail());

		// The default merchant image is shown while the picture loads and also if loading fails.
		fb.configLoadfailImage(R.drawable.merchant_image_default);
		fb.configLoadingImage(R.drawable.merchant_image_default);

		List<Product.Pic> picList = product.getPicList();
		// Only the first picture is shown; its relative URL is appended to a fixed base address.
		if (picList != null && picList.size() != 0) {
			Product.Pic pic = picList.get(0);
			String picUrl = pic.getPicUrl();
			fb.display(mProductImg, "http://merchant.example/m-manager/" + picUrl);
		}
	}

	/**
	 * Keeps the first picture's id, so an unchanged picture still passes the save check; with an
	 * empty list productPicId stays unset, and saving is refused until a new image is uploaded.
	 */
	public void initData(Product product) {
		categoryId = product.getCategoryId() + "";
		describeStr = product.getDetail();

		List<Product.Pic> picList = product.getPicList();
		if (picList != null && picList.size() != 0) {
			Product.Pic pic = picList.get(0);
			productPicId = pic.getId();
		}

		promiseId = product.getPromiseId();

		categoryId = product.getCategoryId() + "";

	}
}

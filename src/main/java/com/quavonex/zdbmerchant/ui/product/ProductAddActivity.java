/*
 * Creates a new product or edits an existing one. When the intent carries a productId, the screen
 * switches its title and fetches the detail; the reply fills the fields that saving sends
 * (initData) and the visible widgets (updateUI). The picture comes from ImageCropSelector as a
 * picture id, the description from ProductDescribeActivity's result, and the category from a
 * LocationDialog that maps the chosen text back to an id. saveProductInfo checks the input and
 * posts to the add or update URL depending on productId. A successful save returns RESULT_CODE_OK
 * to the caller and finishes.
 */
package com.quavonex.zdbmerchant.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ProductAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the description editor; onActivityResult passes results with any other code
	 * to the image selector.
	 */
	private static final int REQUEST_CODE_PRODUCT_DESCRIBE = 11;
	
	public static final String PRODUCT_ID = "productId";
	/**
	 * Returned to the starting screen after a successful save.
	 */
	public static final int RESULT_CODE_OK = 42331;
	
	private EditText mEtName;
	private EditText mEtPrice;
	
	private TextView selectBusinessRange;
	private ImageButton mProductImg;
	private TextView productDescribe;
	
	private FinalBitmap fb;

	/**
	 * Set by a category pick or by a loaded product, and null until either happens.
	 */
	protected String categoryId; 
	/**
	 * Filled only from the description editor's result or from the loaded detail; saving requires
	 * it.
	 */
	private String describeStr;
	
	/**
	 * Comes from the crop callback or from the first picture of a loaded product; saving requires
	 * it.
	 */
	public String productPicId;
	/**
	 * Assigned only from a loaded product, so it stays null when adding.
	 */
	public String promiseId;
	/**
	 * Empty or null means add mode; otherwise the screen edits and updates this product.
	 */
	private String productId;

	private ImageCropSelector imageCropSelector;
	private List<Category> categoryList = new ArrayList<Category>();
	private MyApplication application;

	private User userInfo;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add);
		initView();
		application = (MyApplication) getApplication();
		// May be null; saveProductInfo checks this before sending anything.
		userInfo = application.getUser_2();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// A non-empty productId extra switches the screen into edit mode and starts loading the
		// existing data.
		productId = getIntent().getStringExtra(PRODUCT_ID);
		if (!TextUtils.isEmpty(productId)) {
			((TextView) findViewById(R.id.titleTxt)).setText("修改商品信息");
			loadProductDetail();
		}
		
		fb = FinalBitmap.create(this);
	}

	private void initView() {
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
			saveProductInfo();
			break;
		case R.id.selectBusinessRange:
			selectBusinessRange();
			break;
		case R.id.ib_productImg:
			// A new selector is made on each tap and kept in the field so onActivityResult can
			// forward the picker's results to it.
			imageCropSelector = new ImageCropSelector(ProductAddActivity.this,
					userInfo.getMerchantId(), new ImageCropSelector.Callback() {
						@Override
						public void setImageFile(File file, String imageURL,String picId) {
							productPicId = picId;
							// Decodes the returned file into a full bitmap to preview the chosen
							// picture.
							Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
							mProductImg.setImageBitmap(bitmap);
						}
					});
			imageCropSelector.imageChooseItem(null, 1);
			break;
		case R.id.tv_product_describe:
			Intent intent = new Intent(ProductAddActivity.this, ProductDescribeActivity.class);
			// Passes the current description so the editor opens already filled in.
			intent.putExtra("describeStr", describeStr);
			startActivityForResult(intent, REQUEST_CODE_PRODUCT_DESCRIBE);
			break;
		}
	}

	/**
	 * Rebuilds the category list each time the dialog opens. The pick listener maps the chosen
	 * text to the first category with equal text. If no category matches, categoryId keeps its old
	 * value while the label still changes.
	 */
	private void selectBusinessRange() {
		LocationDialog.onClickLocationListener onClickLocationListener = new LocationDialog.onClickLocationListener() {
			@Override
			public void onClick(String category) {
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
		// An empty list means the categories are not yet available, so a toast is shown instead of
		// the dialog.
		if (categoryList.size() != 0) {
			String[] categorys = new String[categoryList.size()];
			for (int i = 0;i < categoryList.size();i ++) {
				categorys[i] = categoryList.get(i).getText();
			}
			LocationDialog locationDialog = new LocationDialog(mContext, onClickLocationListener);
			locationDialog.setCatagorys(categorys);
			locationDialog.show();
		} else {
			showToast("正在加载商品类别");
		}
	}

	/**
	 * Checks run in this order: login, name, picture, description, price present, and price
	 * numeric and above zero. The first check that fails shows a toast and stops the save.
	 */
	private void saveProductInfo() {
		if (userInfo == null) {
			Toast.makeText(this, "请先登录" , Toast.LENGTH_LONG).show();
			return;
		}
		
		String name = mEtName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "商品名不能为空" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(productPicId)) {
			Toast.makeText(this, "请先上传商品图片" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if (TextUtils.isEmpty(describeStr)) {
			Toast.makeText(this, "请先添加商品描述" , Toast.LENGTH_LONG).show();
			return;
		}
		
		String priceStr = mEtPrice.getText().toString().trim();
		if (TextUtils.isEmpty(priceStr)) {
			Toast.makeText(this, "价格不能为空" , Toast.LENGTH_LONG).show();
			return;
		}

		// Text that is not a number is rejected, as are zero and negative values, but the trimmed
		// text is sent as faceValue, so "10.50" goes out as "10.50".
		Double price;
		try {
			price = Double.valueOf(priceStr);
		} catch (NumberFormatException e) {
			showToast("价格格式不正确");
			return;
		}
		if (price <= 0) {
			showToast("价格不能为0");
			return;
		}
		// In add mode productId is put in as null; the same map serves both the add and update
		// endpoints.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("productId", productId);
		requestMap.put("name", name);
		requestMap.put("detail", describeStr);
		requestMap.put("picIds", productPicId);
		requestMap.put("promiseId", promiseId);
		requestMap.put("userId", userInfo.getUserId());
		requestMap.put("faceValue", priceStr);
		requestMap.put("categoryId", categoryId);
		// The URL is chosen by whether productId is empty: add when it is, update otherwise.
		HttpUtil.post(ProductAddActivity.this, TextUtils.isEmpty(productId) ? ActionURL.PRODUCT_ADD : ActionURL.PRODUCT_UPDATE, requestMap, new AddHandler(), "正在保存中...");
	}
	
	/**
	 * Fetches the product detail, here without progress text.
	 */
	private void loadProductDetail() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put(PRODUCT_ID, productId);
		HttpUtil.post(this, ActionURL.PRODUCT_DETAIL, requestMap, new ProductDetailHandler());
	}

	/**
	 * Fills only the widgets; the fields that saveProductInfo sends are set by initData. The image
	 * is loaded only when the product has at least one picture, and then only the first one is
	 * shown.
	 */
	private void updateUI(Product product) {
		mEtName.setText(product.getName());
		selectBusinessRange.setText(product.getCategoryName());
		mEtPrice.setText(product.getFaceValue() + "");
		productDescribe.setText(product.getDetail());
		fb.configLoadfailImage(R.drawable.merchant_image_default);
		fb.configLoadingImage(R.drawable.merchant_image_default);
		List<Product.Pic> picList = product.getPicList();
		if (picList != null && picList.size() != 0) {
			String picUrl = picList.get(0).getPicUrl();
			fb.display(mProductImg, "http://merchant.shop.example/m-manager/" + picUrl);
		}
	}

	
	/**
	 * Copies the values that saveProductInfo sends, so an unchanged edit can be saved without
	 * picking again.
	 */
	public void initData(Product product) {
		categoryId = product.getCategoryId() + "";
		describeStr = product.getDetail();
		List<Product.Pic> picList = product.getPicList();
		if (picList != null && picList.size() != 0 ){
			Product.Pic pic = picList.get(0);
			// Only the first picture's id is kept, which matches the single image the screen
			// shows.
			productPicId = pic.getId();      
		}
		promiseId = product.getPromiseId();
		categoryId = product.getCategoryId() + "";
	}
	
	/**
	 * Handles the detail reply: -1 shows the system error, 0 builds the product, and any other
	 * status shows the server's errMsg.
	 */
	private class ProductDetailHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			String errMsg = jsonObject.optString("errMsg");
			JSONObject resultObject = jsonObject.optJSONObject("result");
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:
				// The product arrives as a string field parsed by JsonUtil; picList is parsed
				// separately with Gson. The TypeToken keeps the List<Product.Pic> element type,
				// which erasure would otherwise lose.
				String productStr = resultObject.optString("product");
				Product product = JsonUtil.fromJson(productStr, Product.class);
				
				String picListStr = resultObject.optString("picList");
				Gson gson = new Gson();  
		        Type type = new TypeToken<List<Product.Pic>>() {}.getType();
				List<Product.Pic> picList = gson.fromJson(picListStr, type);
				
				product.setPicList(picList);
				
				// initData runs before updateUI, so the values to send are in place when the
				// widgets are filled.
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
			// Shows the fallback toast only when HttpUtil has not already reported this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "获取详情失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Serves both add and update, so the same success text appears in either mode.
	 */
	private class AddHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			String errmsg = jsonObject.optString("errMsg");
			switch (status) {
			case -1:
				Toast.makeText(ProductAddActivity.this, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(ProductAddActivity.this, "新增成功", Toast.LENGTH_LONG).show();
				// The result code tells the starting screen that a save succeeded.
				setResult(RESULT_CODE_OK);
				finish();
				break;
			default:
				Toast.makeText(ProductAddActivity.this, errmsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ProductAddActivity.this, "新增失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 is the one ProductDescribeActivity sets together with a data intent; other
		// request codes go to the image selector.
		super.onActivityResult(requestCode, resultCode, data);
		//获取商品描述的返回值
		if (requestCode == REQUEST_CODE_PRODUCT_DESCRIBE && resultCode == 2) {
			//关闭软键盘
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			// describeStr is overwritten even when empty; only the label keeps its old text in
			// that case.
			describeStr = data.getStringExtra("describe");
			if (!TextUtils.isEmpty(describeStr)) {
				productDescribe.setText(describeStr);
			}
		} else {
			// The selector exists only after the image button was tapped, so before that other
			// results are ignored.
			if (imageCropSelector != null) {
				imageCropSelector.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}

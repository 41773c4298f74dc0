/*
 * Second step of the merchant application form. It collects a business category, a summary, a
 * licence number and two uploaded images (logo and licence), checks them, and posts them to
 * ActionURL.MERCHANT_APPLY together with the values held in the static fields. When the "update"
 * intent extra is set, the fields are pre-filled from the application's stored user and the two
 * images become optional. Each image tap builds a new ImageSelector whose callback stores the
 * returned picture id. onActivityResult must forward results to that selector for the callback to
 * fire. A reply status of 0 closes the activity with RESULT_OK.
 */
package com.quavonex.zdbmerchant.ui.merchantApply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Category;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.util.ImageSelector;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.view.dialog.LocationDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ApplyStep2Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * True when editing an existing merchant. It is read from the "update" extra in onCreate and
	 * defaults to false.
	 */
	private boolean update;
	private TextView selectBusinessRange;//选择业务范围
	private EditText summaryEdt;
	private EditText licenceEdt;
	private ImageView merchantLogo;
	private ImageView licenceImage;
	private ImageSelector imageSelector;
	/**
	 * Picture ids delivered by ImageSelector callbacks. They stay null until an image is chosen
	 * and are sent in the request as they are.
	 */
	private String merchantLogoId;
	private String licenceId;
	/**
	 * Category id kept as a string. In update mode it comes from the stored user; otherwise it
	 * comes from the category whose text matches the dialog choice.
	 */
	private String categoryId;
	private List<Category> categoryList = new ArrayList<Category>();
	private User user;

	/**
	 * Values from the earlier application step. This class only reads them, in merchantSubmit, so
	 * they must hold data before submitting.
	 */
	public static String merchantName;
	public static String phoneNumber;
	public static String address;
	public static String merchantAddress;
	public static float latitude;
	public static float longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_step2);
		// initView must run before updateUI, because updateUI writes into the views it looks up.
		initView();
		update = getIntent().getBooleanExtra("update", false);
		user = MyApplication.getInstance().getUser_2();
		// Loads categories so the dialog has a list to work from. The loop below only logs them.
		categoryList = CategoryUtil.getCategoryList(mContext);
		for(int i = 0; i < categoryList.size(); i++){
			MyLog.d(categoryList.get(i).toString());
		}
		if (update){
			updateUI();
		}
	}

	private void updateUI(){
		categoryId = user.getCategoryId()+"";
		selectBusinessRange.setText(user.getCategoryName());
		summaryEdt.setText(user.getSummary());
		licenceEdt.setText(user.getBlicenseNumber());
		// The stored logo and licence images are loaded from a fixed base address plus the user's
		// stored values. The default merchant image shows while loading and on failure.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.merchant_image_default);
		fb.configLoadingImage(R.drawable.merchant_image_default);
		fb.display(merchantLogo, "http://app.example/m-manager/"+user.getMerchantLogo());
		fb.display(licenceImage, "http://app.example/m-manager/"+user.getBlicenseImg());
	}
	
	public void initView(){
		summaryEdt = (EditText) findViewById(R.id.summaryEdt);
		selectBusinessRange = (TextView) findViewById(R.id.selectBusinessRange);
		selectBusinessRange.setOnClickListener(this);
		licenceEdt = (EditText) findViewById(R.id.licenceEdt);
		merchantLogo = (ImageView) findViewById(R.id.merchantLogo);
		merchantLogo.setOnClickListener(this);
		licenceImage = (ImageView) findViewById(R.id.licenceImage);
		licenceImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectBusinessRange://选择行业类别
			// Maps the chosen text back to a category by exact text match. If nothing matches,
			// categoryId keeps its previous value while the label still shows the new text.
			LocationDialog.onClickLocationListener onClickLocationListener = new LocationDialog.onClickLocationListener() {
				@Override
				public void onClick(String catagoryText) {
					for (int i = 0; i < categoryList.size(); i++)
					{
						Category type = categoryList.get(i);
						String text = type.getText();
						if (catagoryText.equals(text)) {
							categoryId = type.getId()+"";
							break;
						}
					}
					selectBusinessRange.setText(catagoryText);
					
				}
			};
			// The list is fetched again on every tap, so a list that was empty at start-up can be
			// used once loaded. An empty list shows a loading message instead of the dialog.
			categoryList = CategoryUtil.getCategoryList(mContext);
			if(categoryList.size() != 0){
				for (int i = 0; i < categoryList.size(); i++)
				{
					// Drops entries whose text is "全部分类" before the dialog's choices are built.
					if (categoryList.get(i).getText().equals("全部分类")) {
						categoryList.remove(i);
					}
				}
				// Dialog choices are the category texts in list order, which the listener later
				// matches back by text.
				String[] categorys = new String[categoryList.size()];
				for (int i = 0; i < categoryList.size(); i++)
				{
					categorys[i] = categoryList.get(i).getText();
				}
				LocationDialog dialog = new LocationDialog(mContext, onClickLocationListener);
				dialog.setCatagorys(categorys);
				dialog.show();
			}else{
				showToast("正在加载行业类别");
			}
			
			break;

		case R.id.merchantLogo://选择商家logo图片
			// Each tap creates a new selector that replaces the previous one, so onActivityResult
			// forwards only to the image field tapped last.
			imageSelector = new ImageSelector(this, user.getMerchantId(), new ImageSelector.Callback() {
				@Override
				public void setImageFile(File imageFile, String imagePath, String picId) {
					// The picture id is what gets submitted; the decoded file is used only for the
					// on-screen preview.
					merchantLogoId = picId;
					Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					merchantLogo.setImageBitmap(bitmap);
				}
			});
			imageSelector.imageChooseItem(null, 3);
			break;
			
		case R.id.licenceImage://选择营业执照图片
			// Same flow as the logo, but the result goes to licenceId and the licence preview.
			imageSelector = new ImageSelector(this, user.getMerchantId(), new ImageSelector.Callback() {
				@Override
				public void setImageFile(File imageFile, String imagePath, String picId) {
					licenceId = picId;
					Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					licenceImage.setImageBitmap(bitmap);
				}
			});
			imageSelector.imageChooseItem(null, 3);
			break;
			
		default:
			break;
		}
		
	}
	
	public void merchantSubmit(View v){
		String summary = summaryEdt.getText().toString().trim();
		String licence = licenceEdt.getText().toString().trim();
		
		// Checks run in this order and only the first failing one is reported. Both images are
		// required only for a new application; in update mode the stored images are shown and the
		// ids may stay null.
		if (TextUtils.isEmpty(categoryId)) {
			Toast.makeText(mContext, "请选择行业类别", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(summary)){
			Toast.makeText(mContext, "请输入商家简介", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(licence)){
			Toast.makeText(mContext, "请输入营业执照编号", Toast.LENGTH_SHORT).show();
		}else if(!update & merchantLogoId == null){
			Toast.makeText(mContext, "请输入商家Logo照片", Toast.LENGTH_SHORT).show();
		}else if(!update & licenceId == null){
			Toast.makeText(mContext, "请输入营业执照照片", Toast.LENGTH_SHORT).show();
		}else{
			
			// Reads the stored user again for merchantId; this local shadows the field.
			User user = MyApplication.getInstance().getUser_2();
			
			// 请求参数
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("merchantId", user.getMerchantId());
			hashMap.put("name", merchantName);
			hashMap.put("telephone", phoneNumber);
			hashMap.put("address", address);
			hashMap.put("longitude", longitude);
			hashMap.put("latitude", latitude);
			hashMap.put("summary", summary);
			hashMap.put("categoryId", categoryId);
			hashMap.put("blicenseNumber", licence);
			hashMap.put("logoImgId", merchantLogoId);
			hashMap.put("blicenseImgId", licenceId);
			//商家申请
			HttpUtil.post(mContext, ActionURL.MERCHANT_APPLY, hashMap, new ApplyHandler(), "申请中");
		}
		
	}
	
	/**
	 * Handles the MERCHANT_APPLY reply. Status 0 means accepted; any other status shows the
	 * server's errMsg as a long toast.
	 */
	private class ApplyHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonObject = new JSONObject(content);
			Log.i("mytag", "content:" + content);
			// optInt gives 0 when "status" is missing, so that case takes the success branch.
			int status = jsonObject.optInt("status");
			String errMsg = jsonObject.optString("errMsg");
			switch (status) {
			// Returns RESULT_OK to the caller and closes this step.
			case 0:
				 ((Activity)mContext).setResult(Activity.RESULT_OK);
				 ((Activity)mContext).finish();
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			// Avoids a second toast when HttpUtil has already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "商家申请失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until an image field has been tapped. Once set, the selector handles the picture
		// result and fires the callback of the field tapped last.
		if (imageSelector != null) {
			imageSelector.onActivityResult(requestCode, resultCode, data);
		}
	}
}

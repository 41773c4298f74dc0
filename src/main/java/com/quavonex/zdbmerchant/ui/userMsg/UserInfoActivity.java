/*
 * Shows the logged-in merchant's profile and sends each edit to its own screen or dialog. onResume
 * refills every field from the application's current user, so changes saved by the edit screens
 * appear on return. The category is changed in place: a picker lists the names from the category
 * list, the chosen name is mapped back to an id, and the id is sent to the server. On success that
 * id is written into the shared user object. Avatar changes go through a UserHead helper, which
 * also receives every activity result except the password request.
 */
package com.quavonex.zdbmerchant.ui.userMsg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.UpdatePwdActivity;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Category;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserHead;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.view.dialog.LocationDialog;
import com.quavonex.zdbmerchant.widget.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity{
	private ImageView avatarImage;
	private TextView nameTxt,accountTxt,phoneTxt,categoryTxt,introduceTxt,addressTxt;
	private UserHead mUserHead;
	/**
	 * Id, as a string, of the category last matched in the picker; set before the server call and
	 * parsed back to an int on success.
	 */
	protected String categoryId;
	/**
	 * Starts empty so size checks work before any load; replaced in onCreate and again each time
	 * the picker opens.
	 */
	private List<Category> categoryList=new ArrayList<Category>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
		categoryList = CategoryUtil.getCategoryList(mContext);
	}
	
	private void initView() {
		avatarImage = (ImageView) findViewById(R.id.avatarImage);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		accountTxt = (TextView) findViewById(R.id.accountTxt);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		categoryTxt = (TextView) findViewById(R.id.categoryTxt);
		introduceTxt = (TextView) findViewById(R.id.introduceTxt);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		final MyApplication application = MyApplication.getInstance();
		User user = application.getUser_2();
		nameTxt.setText(user.getMerchantName());
		accountTxt.setText(user.getUsername());
		
		setAvatar();	//显示商家头像
		
		phoneTxt.setText(user.getTelephone());
		// A category id of 0 shows the all-categories label instead of the stored name.
		if(user.getCategoryId()==0){
			categoryTxt.setText("全部分类");
		}else{
			categoryTxt.setText(user.getCategoryName());
		}
		introduceTxt.setText(user.getSummary());
		addressTxt.setText(user.getMerchantAddress());
	}
	
	/**
	 * 显示圆角商家头像
	 */
	private void setAvatar(){
		final MyApplication application = MyApplication.getInstance();
		User user = application.getUser_2();
		
		/* 半径 30dp*/
		int dp_radius=30;
		float density = mContext.getResources().getDisplayMetrics().density;
		// Converts dp to pixels for the displayer; e.g. 30dp at density 2.0 gives 60px, and at 1.5
		// gives 45px.
		int radius=(int) (dp_radius * density);	//半径=dp*density
		
		ImageLoader imageLoader=ImageLoader.getInstance();
		// The current drawable is the placeholder, so the old avatar stays visible while
		// reloading; RGB_565 drops alpha and uses two bytes per pixel instead of four.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageOnLoading(avatarImage.getDrawable())
			.showImageOnFail(R.drawable.item_default_image)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(radius)).build();
		// The stored logo path is appended to a fixed server prefix; the rounded displayer applies
		// the radius computed above.
		imageLoader.displayImage("http://merchant.example/m-manager/"+user.getMerchantLogo(), avatarImage, options);
	}
	
	/**
	 * 修改头像
	 */
	public void udpateAvatar(View view){
		// A new helper per tap, bound to avatarImage so the picked image can be shown there;
		// imageChooseItem opens the source chooser.
		mUserHead=new UserHead(this);
		mUserHead.setAvatar(avatarImage);
		mUserHead.imageChooseItem(); 
	}
	
	/**
	 * 修改电话
	 */
	public void updatePhone(View view){
		// The shown text is passed as the starting value.
		startActivity(new Intent(this,UpdatePhoneActivity.class).putExtra("phone", phoneTxt.getText().toString()));
	}
	
	/**
	 * 修改昵称
	 */
	public void updateName(View view){
		startActivity(new Intent(this,UpdateNameActivity.class).putExtra("merchantName", nameTxt.getText().toString()));
	}
	
	/**
	 * 修改行业类别
	 */
	public void updateCategory(View view){
		LocationDialog.onClickLocationListener listener = new LocationDialog.onClickLocationListener() {
			@Override
			public void onClick(final String category) {
				// Matches by display text, so with duplicate names the earlier entry wins; if
				// nothing matches, categoryId keeps its previous value.
				for (int i = 0; i < categoryList.size(); i++) {
					Category type = categoryList.get(i);
					String text = type.getText();
					if(category.equals(text)){
						categoryId = type.getId()+""; 
						break;
					}
				}
				UserUtil.updateMerchantMsg(mContext, null, null, null, null, categoryId, new UserUtil.Callback() {
					
					@Override
					public void onSuccess() {
						// Only the id is updated in the shared user; the label shows the picked
						// name directly.
						MyApplication instance = MyApplication.getInstance();
						User user = instance.getUser_2();
						user.setCategoryId(Integer.valueOf(categoryId));
						instance.setUser(user);
						categoryTxt.setText(category);
					}
				});
			}
		};
		// Reloaded on every tap so a list that was empty at creation can be filled later.
		categoryList = CategoryUtil.getCategoryList(mContext);
		
		if(categoryList.size()!=0){
			// Names keep list order, so dialog entries line up with categoryList.
			String[] categorys = new String[categoryList.size()];
			for (int i = 0; i < categoryList.size(); i++) {
				categorys[i] = categoryList.get(i).getText();
			}
			
			LocationDialog dialog = new LocationDialog(mContext, listener);
			dialog.setCatagorys(categorys);
			dialog.show();
		}else{
			// With no categories no dialog opens; only the loading message shows.
			showToast("正在加载行业类别");
		}
	}
	
	/**
	 * 修改简介
	 */
	public void updateIntroduce(View view){
		final MyApplication application = MyApplication.getInstance();
		User user = application.getUser_2();
		Intent intent=new Intent(this,UpdateIntroduceActivity.class);
		// The summary is read from the user object, not from the text view as phone, name and
		// address are.
		intent.putExtra("content", user.getSummary());
		startActivity(intent);
	}
	
	/**
	 * 修改地址
	 */
	public void updateAddress(View view){
		startActivity(new Intent(this,UpdateAddressActivity.class).putExtra("address", addressTxt.getText().toString()));
	}
	
	/**
	 * 修改密码
	 */
	public void updatePwd(View v) {
		// Request code 1000 is matched in onActivityResult.
		startActivityForResult(new Intent(this, UpdatePwdActivity.class), 1000);
	}
	
	/**
	 * 退出账号
	 */
	public void logout(View view){
		new CustomDialog(mContext).setTitle("提示").setMsg("确定退出账号吗?").setPositiveButton("退出",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing data is attempted first; a Throwable is logged and the activity still
				// finishes.
				try {
					CommonUtil.clearUserData(mContext);
					finish();
				} catch (Throwable e) {
					MyLog.e(e);
				}
				finish();
			}
		}).setNegativeButton("取消",null).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1000 result equal to UpdatePwdActivity.NAME closes this screen; other results for 1000
		// are ignored.
		if(requestCode==1000){
			if(resultCode==UpdatePwdActivity.NAME){
				finish();
			}
		}else{
			// The helper is created here when null, so a result that arrives without a prior
			// udpateAvatar call in this instance can still update avatarImage.
			if(mUserHead==null){
				mUserHead=new UserHead(this);
				mUserHead.setAvatar(avatarImage);
			}
			mUserHead.onActivityResult(requestCode, resultCode, data);
		}
	}
}

/*
 * Merchant home panel: it shows the merchant's name, logo, gold, balance, unread-message marker
 * and membership state, and sends each tile tap to its management screen. All data comes from the
 * User held by MyApplication.getInstance().getUser_2(). The constructor sets up the views and
 * membership buttons once, and updateUI re-reads the user to refresh every displayed value, ending
 * with setAvatar. isMember is the shared rule that decides which membership button is visible and
 * whether the exchange and headline advert screens may be opened.
 */
package com.quavonex.zdbmerchant.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.advert.AdvertManagerActivity;
import com.quavonex.zdbmerchant.ui.event.EventMainActivity;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeManagerActivity;
import com.quavonex.zdbmerchant.ui.goldpay.GoldPayActivity;
import com.quavonex.zdbmerchant.ui.member.MemberActivity;
import com.quavonex.zdbmerchant.activity.NoteMainActivity;
import com.quavonex.zdbmerchant.ui.product.ProductMainActivity;
import com.quavonex.zdbmerchant.activity.MessageActivity;
import com.quavonex.zdbmerchant.ui.userMsg.UserInfoActivity;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.widget.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class StoreView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private View layout;
	private ImageView mProductImg;
	private TextView mProductName;
	private TextView goldTxt;
	private TextView balanceTxt;
	/**
	 * Cached application instance; isMember and the membership blocks read the current user
	 * through it on every call.
	 */
	private MyApplication appcation;
	/**
	 * become_member is shown to non-members and become_member1 to members with the expiry date, so
	 * after initView or updateUI only one of them is visible.
	 */
	private Button becomeMemberBtn;
	private Button becomeMemberBtn1;
	private ImageView messageIcon;

	// 商家管理
	public StoreView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		appcation = MyApplication.getInstance();
		// Passing this as root attaches the layout, so layout refers to this view.
		layout = LayoutInflater.from(context).inflate(R.layout.view_store, this);
		messageIcon = (ImageView) layout.findViewById(R.id.message_icon);

		mProductImg = (ImageView) layout.findViewById(R.id.iv_productImg);
		mProductName = (TextView) layout.findViewById(R.id.tv_productName);
		goldTxt = (TextView) layout.findViewById(R.id.goldTxt);
		balanceTxt = (TextView) layout.findViewById(R.id.balanceTxt);

		layout.findViewById(R.id.ib_message).setOnClickListener(this);
		// 产品管理
		layout.findViewById(R.id.fl_product).setOnClickListener(this);
		// 预约管理
		layout.findViewById(R.id.fl_exchange).setOnClickListener(this);
		// 活动管理
		layout.findViewById(R.id.fl_activity).setOnClickListener(this);
		// 头条广告
		layout.findViewById(R.id.fl_headlineAd).setOnClickListener(this);

		layout.findViewById(R.id.avatarLayout).setOnClickListener(this);
		// 笔记管理
		layout.findViewById(R.id.notes).setOnClickListener(this);
		// 让利
		layout.findViewById(R.id.pay).setOnClickListener(this);
		// 成为会员
		becomeMemberBtn = (Button) layout.findViewById(R.id.become_member);
		becomeMemberBtn.setOnClickListener(this);
		becomeMemberBtn1 = (Button) layout.findViewById(R.id.become_member1);
		becomeMemberBtn1.setOnClickListener(this);

		// Same membership block as in updateUI; the two must be changed together.
		if (isMember()) {
			becomeMemberBtn1.setVisibility(View.VISIBLE);
			becomeMemberBtn.setVisibility(View.GONE);
			String vipEndTime = appcation.getUser_2().getVipEndTime();
			// Keeps only the text before the first space, so a value with a time part shows just
			// its date part before the expiry label.
			if(vipEndTime.contains(" ")){
				vipEndTime = vipEndTime.substring(0, vipEndTime.indexOf(" "));
			}
			becomeMemberBtn1.setText(vipEndTime + "到期");
		} else {
			becomeMemberBtn.setVisibility(View.VISIBLE);
			becomeMemberBtn1.setVisibility(View.GONE);
		}
	}

	// 判断是否是会员
	private boolean isMember() {
		// Both times come from the same user object, so membership is judged against that stored
		// system time and not the device clock.
		String time = appcation.getUser_2().getVipEndTime();
		String st = appcation.getUser_2().getSystemTime();
		// No expiry time means not a member; the system time is parsed only when an expiry exists.
		if (TextUtils.isEmpty(time)) {
			return false;
		} else {
			long edt = TimeUtil.parseTime(time).getTime();
			long sdt = TimeUtil.parseTime(st).getTime();
			// An expiry equal to the system time still counts as a member. Only a strictly earlier
			// expiry fails.
			if (edt < sdt) {
				return false;
			} else {
				return true;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is reused; each case sets its target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 让利
		case R.id.pay:
			intent.setClass(context, GoldPayActivity.class);
			context.startActivity(intent);
			break;
		// 修改用户信息
		case R.id.avatarLayout:
			intent.setClass(context, UserInfoActivity.class);
			context.startActivity(intent);
			break;
		// 消息
		case R.id.ib_message:
			intent.setClass(context, MessageActivity.class);
			context.startActivity(intent);
			break;
		case R.id.become_member:
			// 成为会员
			intent.setClass(context, MemberActivity.class);
			context.startActivity(intent);
			break;
		// Reached only from the button shown to members; the extra type 1 marks this launch apart
		// from the become_member one.
		case R.id.become_member1:
			// 成为会员
			intent.setClass(context, MemberActivity.class);
			intent.putExtra("type", 1);
			context.startActivity(intent);
			break;
		// 产品管理
		case R.id.fl_product:
			intent.setClass(context, ProductMainActivity.class);
			context.startActivity(intent);
			break;
		// 活动管理
		case R.id.fl_activity:
			intent.setClass(context, EventMainActivity.class);
			context.startActivity(intent);
			break;
		// 预约管理
		case R.id.fl_exchange:
			// Exchange management is for members only. Others get a notice dialog whose button is
			// given no listener.
			if (isMember()) {
				intent.setClass(context, ExchangeManagerActivity.class);
				context.startActivity(intent);
			} else {
				new CustomDialog(context).setTitle("提示").setMsg("此功能要成为会员才能使用,快去成为会员吧!").setPositiveButton("确定", null).show();
			}

			break;
		// 头条广告
		case R.id.fl_headlineAd:
			// Headline adverts use the same member check and notice as exchange management.
			if (isMember()) {
				intent.setClass(context, AdvertManagerActivity.class);
				context.startActivity(intent);
			} else {
				new CustomDialog(context).setTitle("提示").setMsg("此功能要成为会员才能使用,快去成为会员吧!").setPositiveButton("确定", null).show();
			}

			break;
		// 笔记管理
		case R.id.notes:
			intent.setClass(context, NoteMainActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the message list, the same target as the ib_message button; the View argument is not
	 * used.
	 */
	public void viewMessage(View view) {
		context.startActivity(new Intent(context, MessageActivity.class));
	}

	public void setMessageIconShow(boolean isShow) {
		// Guarded so the call does nothing if the layout has no message_icon.
		if (messageIcon != null) {
			messageIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void updateUI() {
		// Re-reads the user on each call, so the values shown match whatever MyApplication holds
		// at that moment.
		User user = MyApplication.getInstance().getUser_2();
		String merchantName = user.getMerchantName();
		mProductName.setText(merchantName);
		int gold = user.getMerchantGold();
		// The numbers are turned into text by concatenation, since setText(int) would treat the
		// value as a string resource id.
		goldTxt.setText(gold + "");
		balanceTxt.setText(user.getBalance() + "");
		// Any non-zero unread count shows the marker.
		messageIcon.setVisibility(user.getNoReadCount() == 0 ? View.GONE : View.VISIBLE);
		// 是否是会员
		if (isMember()) {
			becomeMemberBtn1.setVisibility(View.VISIBLE);
			becomeMemberBtn.setVisibility(View.GONE);
			String vipEndTime = appcation.getUser_2().getVipEndTime();
			if(vipEndTime.contains(" ")){
				vipEndTime = vipEndTime.substring(0, vipEndTime.indexOf(" "));
			}
			becomeMemberBtn1.setText(vipEndTime + "到期");
		} else {
			becomeMemberBtn.setVisibility(View.VISIBLE);
			becomeMemberBtn1.setVisibility(View.GONE);
		}

		// The avatar is reloaded on every refresh.
		setAvatar();
	}

	public void setAvatar() {
		User user = MyApplication.getInstance().getUser_2();

		// A 40dp corner radius in pixels: at density 2.0 this is 80, and at 1.5 it is 60.
		int defaultAvatarW = (int) (40f * context.getResources().getDisplayMetrics().density);
		ImageLoader loader = ImageLoader.getInstance();
		// The current drawable is used as the loading image, so the old avatar stays visible until
		// the new one arrives; a failed load falls back to item_default_image.
		DisplayImageOptions dio = new DisplayImageOptions.Builder().showImageOnLoading(mProductImg.getDrawable()).showImageOnFail(R.drawable.item_default_image)
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(defaultAvatarW)).build();
		// The logo value is appended to a fixed base URL, so it is treated as a path relative to
		// that base.
		String url = "http://merchant.shop.example/m-manager/" + user.getMerchantLogo();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; the rounded displayer
		// clips the corners.
		loader.displayImage(url, mProductImg, dio);
	}

}

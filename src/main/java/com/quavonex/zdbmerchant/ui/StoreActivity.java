/*
 * Shows the merchant's store screen, choosing one of four child views by the cached user's
 * merchant status. onCreate renders from the user MyApplication already holds. On each resume, a
 * session without a user is sent back to LoginActivity after all activities are closed. Otherwise
 * the screen requests fresh user info, and a status-0 reply is parsed by UserUtil.parseUser and
 * rendered again by updateUI. Back presses go to exit() instead of the default navigation.
 */
package com.quavonex.zdbmerchant.ui;

import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.activity.LoginActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.AppManager;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.view.ApplyFailedTipView;
import com.quavonex.zdbmerchant.view.ApplyReviewingView;
import com.quavonex.zdbmerchant.view.ApplyTipView;
import com.quavonex.zdbmerchant.view.StoreView;

import java.util.HashMap;

import org.json.JSONObject;

public class StoreActivity extends BaseActivity {
	private LinearLayout layout;

	private View applyTipView;// 提示申请店铺视图 未申请
	private View storeView; // 一般店铺视图
	private View applyReviewingView; // 正在审核中视图
	private View applyFailedView; // 审核失败视图

	/**
	 * Refreshed from MyApplication on every onResume; its userId keys the info request.
	 */
	private User userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		initView();
		updateUI();
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.LinearLayout1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		userInfo = MyApplication.getInstance().getUser_2();
		if (userInfo != null) {
			updateUserInfo();
		} else {
			// Clears the activity stack before opening login, so Back can't return to a screen
			// without a user.
			AppManager.getAppManager().finishAllActivity();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private void updateUserInfo() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userId", userInfo.getUserId());
		HttpUtil.post(mContext, "https://server.example/m-manager//app/userInfo.do", requestMap,
				new UserInfoHandler());
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private class UserInfoHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				// Stores the reply as the shared user before updateUI, which reads the user back
				// from MyApplication rather than from this response.
				UserUtil.parseUser(content);
				updateUI();
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Each status view is built at most once and kept in its field; the layout is cleared and
	 * refilled only when that view doesn't exist yet. Example: status 2 then 1 removes the
	 * reviewing view and adds a StoreView, and a later 1 leaves it in place and only refreshes it.
	 * Statuses outside 0–3 change nothing.
	 */
	public void updateUI() {
		User userInfo = MyApplication.getInstance().getUser_2();
		if (userInfo == null) { // onResume sends a missing user to LoginActivity
			return;
		}
		int status = userInfo.getMerchantStatus();
		switch (status) {
		case 0: // 未填写资料
			if (applyTipView == null) {
				layout.removeAllViews();
				applyTipView = new ApplyTipView(mContext);
				layout.addView(applyTipView);
			}
			break;
		case 1:// 审核成功
			// StoreView is the only view refreshed on every call, so its contents follow each new
			// user reply.
			if (storeView == null) {
				layout.removeAllViews();
				storeView = new StoreView(mContext);
				layout.addView(storeView);
			}
			((StoreView) storeView).updateUI();
			break;
		case 2: // 正在审核
			if (applyReviewingView == null) {
				layout.removeAllViews();
				applyReviewingView = new ApplyReviewingView(mContext);
				layout.addView(applyReviewingView);
			}
			break;
		case 3: // 审核失败
			if (applyFailedView == null) {
				layout.removeAllViews();
				applyFailedView = new ApplyFailedTipView(mContext);
				layout.addView(applyFailedView);
			}
			break;
		}
	}
}

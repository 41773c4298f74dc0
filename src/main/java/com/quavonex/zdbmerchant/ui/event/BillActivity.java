/*
 * Shows the name and gold fee of an event that arrives as a serialized map, then pays that fee and
 * saves the event. goldPay picks the payment path. If the merchant's gold covers the fee, it saves
 * at once. If gold plus converted balance covers it, a confirmation dialog comes first. Otherwise
 * it opens the recharge screen for the missing amount. A recharge result sends control back
 * through onActivityResult into the same save. AddHandler reads the server reply, finishing with
 * an OK result on success or rerunning goldPay on status 2.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.CustomDialog;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 功能： 活动账单
 * 
 **/
public class BillActivity extends BaseActivity {
	private TextView nameTxt, goldTxt;
	private String name;
	/**
	 * Gold price of the event, unboxed from the map's "fee" entry as an Integer.
	 */
	private int fee;
	public static final String MAP = "map";
	private String eventId;
	/**
	 * Replaced by the map from the intent and posted unchanged as the request parameters.
	 */
	private HashMap<String, Object> requestMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);

		// values
		Serializable serializable = getIntent()
				.getSerializableExtra(MAP);
		// A missing extra, or one that is not a HashMap, closes the screen before any view is
		// bound.
		if (serializable instanceof HashMap) {
			requestMap = (HashMap<String, Object>) serializable;
			name = (String) requestMap.get("name");
			fee = (Integer) requestMap.get("fee");
			// Only a String id is kept; any other type leaves eventId null, which later selects
			// the add endpoint.
			Object activityObject = requestMap.get("activityId");
			if(activityObject instanceof String){
				eventId = (String) activityObject;
			}
			initView();
		} else {
			finish();
		}
	}
	
	private void initView() {
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		goldTxt = (TextView) findViewById(R.id.goldTxt);
		nameTxt.setText(name);
		goldTxt.setText(fee + "金币");
	}

	/**
	 * 自动判断金币金额
	 */
	public void goldPay(View view) {
		User user = MyApplication.getInstance().getUser_2();
		int currentGold = user.getMerchantGold();
		// Balance converts at ten gold per unit, truncated to int: with 30 gold and a balance of
		// 5.0, sumGold is 80, so a fee of 50 takes the dialog path and a fee of 100 goes to
		// recharge.
		int sumGold =(int) (currentGold + user.getBalance() * 10.0);
		if (fee <= currentGold) {
			addOrUpdateEvent();
		} else if (fee > currentGold && fee <= sumGold) {
			new CustomDialog(mContext)
					.setTitle("提示")
					.setMsg("你的金币不足，确定将余额转换成金币吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									addOrUpdateEvent();		
								}
					}).setNegativeButton("取消", null).show();
		} else {
			Intent intent = new Intent(mContext,GoldRechargeActivity.class);
			// Only the shortfall is recharged, passed as money at ten gold per unit: fee 100 with
			// 30 gold sends 70 / 10.0 = 7.0.
			int rechargeGold = fee - currentGold;
			intent.putExtra(GoldRechargeActivity.RECHARGE_MONEY, rechargeGold / 10.0);
			startActivityForResult(intent, 0);
		}
	}

	private void addOrUpdateEvent(){
		// A null or empty eventId posts to the add endpoint; any other id posts to the update
		// endpoint with the same map.
		HttpUtil.post(BillActivity.this, 
				TextUtils.isEmpty(eventId) ? ActionURL.EVENT_ADD : ActionURL.EVENT_UDPATE, 
						requestMap, 
						new AddHandler(), 
						"正在保存中...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result code sent back after a successful gold recharge
		if (resultCode == GoldRechargeActivity.RESULT_RECHARGE) {
			addOrUpdateEvent();
		}
	}
	private class AddHandler extends HttpResponseHandler {
		public void onSuccess(String content) throws Exception {
			// The gold figure is stored from every successful reply before its status is read.
			UserUtil.saveGold(content);
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case -1:
				showToast(R.string.system_error);
				break;
			case 0:
				showToast("操作成功");	
				setResult(EventDetailActivity.RESULT_CODE_OK);
				finish();
				break;
			case 2:
				// Status 2 re-evaluates the payment path using the user's current gold; the view
				// argument is not read.
				goldPay(null);
				// falls through to also show the server message
			default:
				showToast(errMsg);
				break;
			}
		};

		@Override
		public void onFailure(Throwable error) {
			// The generic failure toast appears only when HttpUtil has not already shown one for
			// this error.
			if (!HttpUtil.hasShowErrorToast(error))
				showToast("操作失败");
		}
	};


}

/*
 * Shows the details of one event. The event id arrives as the EVENT_ID intent extra and is posted
 * to the event-detail endpoint. ExchangeDetailHandler parses `result.activityDetail` into
 * `detail`, and `updateUI` copies its fields into the text views. Results from screens this
 * activity launches can replace the rule text or close this screen.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.product.Product;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity {

	/**
	 * With RESULT_OK, a result carrying this request code makes onActivityResult close this
	 * screen.
	 */
	private static final int REQUEST_CODE_GOLD_RECHARGE = 0x1a5;

	/**
	 * With RESULT_OK, a result carrying this request code replaces the shown rule text with the
	 * returned extra.
	 */
	private static final int REQUEST_CODE_RULE = 0x59a;
	private TextView productNameTxt;
	private TextView titleTxt;
	private TextView eventNumTxt;
	private TextView eventRuleTxt;
	private TextView beginDateTxt;
	private TextView endDateTxt;
	private TextView eventBeginDataTxt;
	private TextView eventEndDateTxt;
	protected String categoryId;
	protected String productName;
	public String merchantLicenseId;
	public String productPicId;
	private TextView suplusGoldTxt;
	/**
	 * Stays null until a detail response succeeds, so updateUI must only run after the handler has
	 * set it.
	 */
	public Event detail;
	public static final String EVENT_ID = "eventId";
	private String eventId;
	/**
	 * EventMainActivity compares returned result codes with this value to decide whether to switch
	 * to its second tab and refresh it.
	 */
	public static final int RESULT_CODE_OK = 0xa111;
	List<Product> productList = new ArrayList<Product>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		initView();
		eventId = getIntent().getStringExtra(EVENT_ID);
		// A missing or empty id sends no request, so the views keep their layout text.
		if (!TextUtils.isEmpty(eventId))
			loadEventData();
	}

	private void initView() {
		productNameTxt = (TextView) findViewById(R.id.et_productName);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		eventNumTxt = (TextView) findViewById(R.id.eventNumTxt);
		eventRuleTxt = (TextView) findViewById(R.id.eventRuleTxt);
		beginDateTxt = (TextView) findViewById(R.id.beginDataTxt);
		endDateTxt = (TextView) findViewById(R.id.endDataTxt);
		eventBeginDataTxt = (TextView) findViewById(R.id.eventBeginDataTxt);
		eventEndDateTxt = (TextView) findViewById(R.id.eventEndDataTxt);
		suplusGoldTxt = (TextView) findViewById(R.id.suplus_gold_txt);
	}

	private void loadEventData() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		// The server expects the event id under the key "activityId".
		requestMap.put("activityId", eventId);
		HttpUtil.post(this, ActionURL.EVENT_DETAIL, requestMap, new ExchangeDetailHandler(), "活动详情...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_RULE) {
				// The returned rule text travels in the "data" extra.
				String prizeInroduce = data.getStringExtra("data");
				eventRuleTxt.setText(prizeInroduce);
			} else if (requestCode == REQUEST_CODE_GOLD_RECHARGE) {
				finish();
			}
		}
	}

	public void updateUI() {
		productNameTxt.setText(detail.getProductName());
		titleTxt.setText(detail.getName());
		// The empty-string concatenation turns the number into text, because TextView.setText(int)
		// would treat an int as a string resource id.
		eventNumTxt.setText(detail.getNowCount()+"");
		eventRuleTxt.setText(detail.getPrizeIntroduce());
		suplusGoldTxt.setText(detail.getNowFee()+"");
		String startTime = TimeUtil.formatTime(detail.getStartTime());
		eventBeginDataTxt.setText(startTime);
		String endTime = TimeUtil.formatTime(detail.getEndTime());
		eventEndDateTxt.setText(endTime);
		
		// Coupon validity uses formatDate, while the event period above uses formatTime.
		String coupStartTime = TimeUtil.formatDate(detail.getCoupStartTime());
		beginDateTxt.setText(coupStartTime);
		
		String coupEndTime = TimeUtil.formatDate(detail.getCoupEndTime());
		endDateTxt.setText(coupEndTime);
	}

	private class ExchangeDetailHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// optInt yields 0 when "status" is absent, so such a response takes the success
			// branch.
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				// getJSONObject throws when "result" is absent, and the exception leaves
				// onSuccess.
				JSONObject objectResult = object.getJSONObject("result");
				String exchangeString = objectResult.optString("activityDetail");
				detail = JsonUtil.fromJson(exchangeString, Event.class);
				updateUI();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}

		}

		@Override
		public void onFailure(Throwable error) {
			// Shows a toast only when HttpUtil has not already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "获取活动详情失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}

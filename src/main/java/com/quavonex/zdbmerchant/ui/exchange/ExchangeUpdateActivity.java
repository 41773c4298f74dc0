/*
 * Lets the merchant edit an existing exchange offer and send the changes to the server. onCreate
 * binds the views, fetches the offer's details when an id arrives in the intent, and always
 * requests the merchant's product list. ExchangeDetailHandler stores the reply in detail and calls
 * updateUI to fill the form. The two date dialogs and checkValidDate apply the same date rules:
 * start date before end date, and at least 30 days between them. saveExchangeInfo posts the form,
 * and AddHandler ends the activity when the server reports status 0.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.ExchangeDetail;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.product.Product;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.date.DateView;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Key used both for the intent extra read in onCreate and for the request parameter in
	 * loadExchangeData.
	 */
	private static final String EXCHANGE_ID = "exchangeId";
	/**
	 * Request code that onActivityResult uses to recognise the reply from
	 * ExchangeDescribeActivity.
	 */
	private static final int REQUEST_CODE_RULE = 1434;
	private TextView exchangeRuleTxt;
	protected String productName;
	private TextView productNameTxt, priceTxt, goldTxt,beginDateTxt,	endDateTxt;
	private EditText exchangeNumEdt;
	public ExchangeDetail detail;
	private TextView errMsgTxt;
	private String exchangeId;
	public String merchantLicenseId;
	public String productPicId;
	protected String categoryId;
	List<Product> productList = new ArrayList<Product>();
	/**
	 * Holds the product-list request that is in flight, so loadData can cancel it before starting
	 * another.
	 */
	private HttpHandler<String> handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_add);
		// Views must be bound before loadExchangeData, because its handler writes into them
		// through updateUI.
		initView();
		exchangeId = getIntent().getStringExtra(EXCHANGE_ID);
		// Without an id the title is not changed and no details are fetched, so the form starts
		// empty.
		if (!TextUtils.isEmpty(exchangeId)) {
			((TextView) findViewById(R.id.titleTxt)).setText("修改兑换信息");

			loadExchangeData();
		}
		loadData();
	}

	// 初始化控件
		private void initView() {
			errMsgTxt = (TextView) findViewById(R.id.errMsgTxt);
			productNameTxt = (TextView) findViewById(R.id.et_productName);
			priceTxt = (TextView) findViewById(R.id.priceTxt);
			goldTxt = (TextView) findViewById(R.id.goldTxt);
			exchangeNumEdt = (EditText) findViewById(R.id.exchangeNumEdt);
			exchangeRuleTxt = (TextView) findViewById(R.id.exchangeRuleTxt);
			exchangeRuleTxt.setOnClickListener(this);
			beginDateTxt = (TextView) findViewById(R.id.beginDataTxt);
			beginDateTxt.setOnClickListener(this);
			endDateTxt = (TextView) findViewById(R.id.endDataTxt);
			endDateTxt.setOnClickListener(this);
			findViewById(R.id.tv_save).setOnClickListener(this);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			saveExchangeInfo();
			break;
		case R.id.beginDataTxt:
			showBeginDateDialog();
			break;
		case R.id.endDataTxt:
			showEndDateDialog();
			break;
		case R.id.exchangeRuleTxt:
			// 进入兑换描述
			String exchangeRule = exchangeRuleTxt.getText().toString().trim();
			Intent intent = new Intent(mContext, ExchangeDescribeActivity.class);
			intent.putExtra("content", exchangeRule);
			// The current rule text is passed in, and the edited text comes back in
			// onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_RULE);
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own toast: product name,
	 * count, count of at least 1, rule, then the dates. The request is sent only when
	 * checkValidDate returns false.
	 */
	private void saveExchangeInfo() {
		String productName = productNameTxt.getText().toString().trim();
		String goldString = goldTxt.getText().toString().trim();
		String exchangeNum = exchangeNumEdt.getText().toString().trim();
		String exchangeRule = exchangeRuleTxt.getText().toString().trim();
		String beginDate = beginDateTxt.getText().toString().trim();
		String endDate = endDateTxt.getText().toString().trim();
		if (TextUtils.isEmpty(productName)) {
			Toast.makeText(ExchangeUpdateActivity.this, "商品名不能为空",
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(exchangeNum)) {
			Toast.makeText(ExchangeUpdateActivity.this, "请输入兑换份数",
					Toast.LENGTH_LONG).show();
		} else {
			// The count is parsed here only after the empty check above has passed.
			int exchangeNumInt = Integer.parseInt(exchangeNum);
			if (exchangeNumInt < 1) {
				showToast("请输入正确的兑换份数");
			} else if (TextUtils.isEmpty(exchangeRule)) {
				Toast.makeText(ExchangeUpdateActivity.this, "请输入兑换规则",
						Toast.LENGTH_LONG).show();
			} else {
				if(!checkValidDate(beginDate, endDate))
				{
							HashMap<String, Object> requestMap = new HashMap<String, Object>();
							// The id is sent exactly as it was read from the intent in onCreate.
							requestMap.put("exchangeId", exchangeId);
							requestMap.put("price", goldString);
							requestMap.put("rule", exchangeRule);
							requestMap.put("totalCount", exchangeNum);
							requestMap.put("startTime", beginDate);
							requestMap.put("endTime", endDate);
							HttpUtil.post(this, ActionURL.EXCHANGE_UDPDATE,
									requestMap, new AddHandler(), "正在保存中...");
				}
			}
		}
	}
	/**
	 * Returns true when a problem was found and a toast was shown, and false when both dates pass
	 * every rule. A caller therefore proceeds on false.
	 */
	public boolean checkValidDate(String startTimeSt,String endTimeStr)
	{
		// 判断一下是否输入的日期合法
			boolean flag=false;
			if (TextUtils.isEmpty(startTimeSt)) {
				Toast.makeText(this, "请输入开始时间", Toast.LENGTH_LONG).show();
				flag=true;
			} else if (TextUtils.isEmpty(endTimeStr)) {
				Toast.makeText(this, "请输入结束时间", Toast.LENGTH_LONG).show();
				flag=true;
			} else {
				// 判断一下结束日期不能小于开始日期
				// 判断一下开始日期不能小于系统当前日期
				Date beginDate = TimeUtil.parseDate(startTimeSt);
				Date endDate = TimeUtil.parseDate(endTimeStr);
				if (endDate.getTime() < beginDate.getTime()) {
					showToast("开始时间不能大于结束时间");
					flag=true;
				// 如果结束时间减开始时间小于30天，则提示有效期不能小于30天＝1000*60*60*24*30
				} else if (((endDate.getTime() - beginDate.getTime()) / (1000L * 60 * 60 * 24 * 30)) < 1) {
					showToast("有效期不能小于30天");
					flag=true;
				} else {
				Date dd = new Date();
				// Formatting now as yyyy-MM-dd and parsing it back drops the time of day. The
				// start date is therefore compared with the date part of now, not the current
				// moment.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd");
				String format = sdf.format(dd);
				if (beginDate.getTime() < TimeUtil.parseDate(format)
						.getTime()) {
					showToast("有效期开始时间不能小于当前时间");
					flag=true;
				}
			}
			}
			return flag;
	}

	/**
	 * Handles the save reply. Status -1 shows the system error, 0 sets the result and closes the
	 * activity, and any other status shows the server's errMsg.
	 */
	private class AddHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case -1:
				Toast.makeText(ExchangeUpdateActivity.this,
						R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:
				setResult(ExchangeAddActivity.RESULT_CODE_OK);
				finish();
				break;

			default:
				Toast.makeText(ExchangeUpdateActivity.this, errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows the generic toast only when HttpUtil has not already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ExchangeUpdateActivity.this, "更新失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	  public void showBeginDateDialog(){
	    	new DateView(mContext, 1, new DateView.Callback() {	
				@Override
				public void onDateChanged(String dateString, Date date) {
					// Choosing and checking the start date is handed to TimeUtil.setValidDate,
					// which is given both date labels.
					TimeUtil.setValidDate(mContext, beginDateTxt, endDateTxt, dateString, date);
				}
			});
	    }
	    public void showEndDateDialog(){
	    	new DateView(mContext, 1, new DateView.Callback() {	
				@Override
				public void onDateChanged(String dateString, Date date) {
					String beginDateStr = beginDateTxt.getText().toString().trim();
					Date beginDate = TimeUtil.parseDate(beginDateStr);
					// An end date cannot be checked until a start date has been chosen.
					if(beginDate == null)
					{
						showToast("请先输入有效期开始时间");
						return;
					}
					if(date.getTime()<beginDate.getTime())
					{
						showToast("开始时间不能大于结束时间");
						return;
					}else
						{
						// Same 30-day rule as in checkValidDate. The label keeps its old value
						// when the picked date fails.
						if (((date.getTime() - beginDate.getTime()) / (1000L * 60 * 60 * 24 * 30)) > 0) {
								endDateTxt.setText(dateString);
							} else {
								showToast("有效期不能小于30天");
							}
						}
				}
			});
	    	}

	public void loadData() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		MyApplication application = (MyApplication) getApplication();
		// Asks for the logged-in merchant's products that have auditStatus 1.
		requestMap.put("merchantId", application.getUser_2().getMerchantId());
		requestMap.put("auditStatus", 1);
		// Cancelling the earlier request stops two replies from both appending to productList.
		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(mContext, ActionURL.PRODUCT_LIST, requestMap,
				new ProductListHandler());
	}



	private class ProductListHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				JSONObject optJSONObject = object.optJSONObject("result");
				// Each element is converted separately and appended. The list is never cleared, so
				// entries from earlier replies remain.
				JSONArray array = optJSONObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					String string = array.getString(i);
					Product productInfo = (Product) JsonUtils.toBean(string,
							Product.class);
					productList.add(productInfo);
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the rule request changes the rule label. The text is read from
		// the "data" extra.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_RULE) {
				String ruleString = data.getStringExtra("data");
				exchangeRuleTxt.setText(ruleString);
			}
		}
	}

	private void loadExchangeData() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put(EXCHANGE_ID, exchangeId);
		HttpUtil.post(this, ActionURL.EXCHANGE_DETAIL, requestMap,
				new ExchangeDetailHandler(), "正在获取兑换详情...");
	}

	private class ExchangeDetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG)
						.show();
				break;
			case 0:
				// The detail arrives as a JSON string under result.exchangeDetail and is parsed a
				// second time into ExchangeDetail.
				JSONObject result = object.getJSONObject("result");
				String exchangeString = result.optString("exchangeDetail");
				detail = JsonUtil.fromJson(exchangeString, ExchangeDetail.class);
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
				Toast.makeText(mContext, "兑换详情失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	public void updateUI() {
		// Only auditStatus 3 shows the error panel with the server's remark. Every other status
		// hides the panel.
		if (detail.getAuditStatus() == 3) {
			findViewById(R.id.errMsgLayout).setVisibility(View.VISIBLE);
			errMsgTxt.setText(detail.getRemark());
		} else {
			findViewById(R.id.errMsgLayout).setVisibility(View.GONE);
		}

		productNameTxt.setText(detail.getProductName());
		// Concatenating with a string turns the numbers into text. Otherwise TextView.setText
		// would treat a bare int as a string-resource id.
		priceTxt.setText(detail.getFaceValue() + "元");
		goldTxt.setText(detail.getGold() + "");
		exchangeNumEdt.setText(detail.getTotalCount()+"");
		exchangeRuleTxt.setText(detail.getRule());
		// Start and end times are formatted with TimeUtil so they match the text that the date
		// dialogs and checkValidDate parse.
		String startTime = TimeUtil.formatDate(detail.getStartTime());
		beginDateTxt.setText(startTime);
		String endTime = TimeUtil.formatDate(detail.getEndTime());
		endDateTxt.setText(endTime);
		
	}
}

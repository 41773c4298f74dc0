/*
 * Shows one exchange offer read-only. onCreate reads the EXCHANGE_ID extra and posts it to the
 * exchange-detail endpoint. ExchangeDetailHandler parses result.exchangeDetail into detail and
 * then calls updateUI, which reads detail and so must run after that assignment. A toggle switches
 * the rule text between two lines and a limit large enough to show all of it.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.ExchangeDetail;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ExchangeDetailActivity extends BaseActivity {
	
	/**
	 * Intent extra key holding the id of the exchange to load.
	 */
	public static final String EXCHANGE_ID = "exchangeId";
	
	private TextView productNameTxt;
	private TextView goldTxt;
	private TextView exchangeNumTxt;
	private TextView exchangeRuleTxt;
	private TextView beginDateTxt;
	private TextView endDateTxt;
	private ExchangeDetail detail;
	public String productPicId;
	/**
	 * 商家营业执照相关id
	 */
	public String merchantLicenseId;
	protected String categoryId;
	
	private String exchangeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		initView();
		exchangeId = getIntent().getStringExtra(EXCHANGE_ID);
		loadExchangeData();
	}
	private void initView() {
		productNameTxt = (TextView) findViewById(R.id.et_productName);
		goldTxt = (TextView) findViewById(R.id.goldTxt);
		exchangeNumTxt = (TextView) findViewById(R.id.exchangeNumTxt);
		exchangeRuleTxt = (TextView)findViewById(R.id.exchangeRuleTxt);
		beginDateTxt = (TextView)findViewById(R.id.beginDataTxt);
		endDateTxt = (TextView)findViewById(R.id.endDataTxt);
		final ToggleButton toggleButton = (ToggleButton)findViewById(R.id.toggleButton1);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When checked, the limit of 10000 lines lets the whole rule show; when unchecked,
				// it collapses to 2 lines.
				int i = toggleButton.isChecked()?10000:2;
				exchangeRuleTxt.setMaxLines(i);
			}
		});
	}
	
	/**
	 * Copies every field of detail into the views and formats the start and end times with
	 * TimeUtil.formatDate.
	 */
	public void updateUI()
	{
		productNameTxt.setText(detail.getProductName());
    goldTxt.setText(detail.getGold() + "");
    exchangeNumTxt.setText(detail.getTotalCount() + "");
    exchangeRuleTxt.setText(detail.getRule());

    String startTime = TimeUtil.formatDate(detail.getStartTime());
    beginDateTxt.setText(startTime);
    String endTime = TimeUtil.formatDate(detail.getEndTime());
    endDateTxt.setText(endTime);
  }

	private void loadExchangeData() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("exchangeId", exchangeId);
		HttpUtil.post(this, ActionURL.EXCHANGE_DETAIL, requestMap, new ExchangeDetailHandler(), "正在获取兑换详情...");
	}
	
	private class ExchangeDetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			// Read before the switch, so the default branch can show the server's message for any
			// status other than 0 or -1.
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				JSONObject jsonObject = object.getJSONObject("result");
				String exchangeString = jsonObject.optString("exchangeDetail");
				// detail is set here before updateUI runs, because updateUI dereferences it.
				detail = JsonUtil.fromJson(exchangeString, ExchangeDetail.class);
				updateUI();
				break;
			case -1:
				Toast.makeText(ExchangeDetailActivity.this, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(ExchangeDetailActivity.this, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			// The generic failure toast appears only when HttpUtil has not already reported this
			// error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ExchangeDetailActivity.this, "兑换详情失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}

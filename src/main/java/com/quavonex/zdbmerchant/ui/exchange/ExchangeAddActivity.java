/*
 * Lets a merchant create a new exchange offer for one of their products. onCreate fetches the
 * merchant's products with auditStatus 1, and tapping the product field opens a list dialog that
 * fills the price and gold fields and stores the chosen Product. The rule text is edited in
 * ExchangeDescribeActivity and comes back through onActivityResult, and the two date pickers fill
 * the validity period. Saving checks the fields in order and posts them to the exchange-add
 * endpoint. A status-0 reply returns RESULT_CODE_OK to the caller and closes the screen.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.ExchangeDetail;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaSelctorDialog;
import com.quavonex.zdbmerchant.ui.product.Product;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.date.DateView;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeAddActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code for the rule editor; onActivityResult applies the returned text only when this
	 * code matches.
	 */
	private static final int REQUEST_CODE_RULE = 1434;
	
	/**
	 * 编辑完成
	 */
	public static final int RESULT_CODE_OK = 42233;
	
	/**
	 * 商品名称Txt
	 */
	private TextView productNameTxt;
	/**
	 * 商品标准价 Txt
	 */
	private TextView priceTxt;
	/**
	 * 觅客币
	 */
	private EditText goldTxt;
	/**
	 * 兑换份数
	 */
	private EditText exchangeNumEdt;
	/**
	 * 兑换规则
	 */
	private TextView exchangeRuleTxt;
	/**
	 * 有效期开始时间
	 */
	private TextView beginDateTxt;
	/**
	 * 有效期结束时间
	 */
	private TextView endDateTxt;
	
	public ExchangeDetail detail;
	public String productPicId;
	/**
	 * 商家营业执照相关id
	 */
	public String merchantLicenseId;
	protected String categoryId;
	protected String productName;

	/**
	 * Filled by ProductListHandler from the product-list reply; onClick treats an empty list as
	 * not yet loaded and requests it again.
	 */
	List<Product> productList = new ArrayList<Product>();
	/**
	 * Handle of the current product-list request, kept so that loadData can cancel it before
	 * starting another.
	 */
	private HttpHandler<String> handler;
	private User userInfo;
	private MyApplication application;
	private InputMethodManager imm;
	/**
	 * Set only by the product selector dialog and null until the user picks one; saveExchangeInfo
	 * reads its id for the request.
	 */
	private Product product;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_add);
		initView();
		application = ((MyApplication)getApplication());
		// Supplies the userId sent with the save request.
		userInfo = application.getUser_2();
		// Used to toggle the soft keyboard when the rule editor returns.
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		loadData();
	}
	private void initView() {
		productNameTxt = (TextView) findViewById(R.id.et_productName);
		priceTxt = (TextView) findViewById(R.id.priceTxt);
		goldTxt = (EditText) findViewById(R.id.goldTxt);
		exchangeNumEdt = (EditText) findViewById(R.id.exchangeNumEdt);
		exchangeRuleTxt = (TextView)findViewById(R.id.exchangeRuleTxt);
		exchangeRuleTxt.setOnClickListener(this);
		beginDateTxt = (TextView)findViewById(R.id.beginDataTxt);
		beginDateTxt.setOnClickListener(this);
		endDateTxt = (TextView)findViewById(R.id.endDataTxt);
		endDateTxt.setOnClickListener(this);
		
		productNameTxt.setOnClickListener(this);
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
		case R.id.et_productName:
			// Tapping before the list has arrived starts another fetch instead of opening an empty
			// dialog.
			if (productList == null || productList.size() == 0) {
				showToast("正在加载商品列表，请稍后");
				loadData();
			} else {
				final ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < productList.size(); i++) {
					String name = productList.get(i).getName();
					list.add(name);
				}
				// Names are added in productList order, so the clicked position indexes both
				// lists.
				new AreaSelctorDialog(mContext, list, new AreaSelctorDialog.OnItemClickListener() {

					@Override
					public void onItemClick(int position) {
						product = productList.get(position);
						productName = list.get(position);
						productNameTxt.setText(productName);
						int faceValue = product.getFaceValue();
						priceTxt.setText(faceValue + "元");
						// The price shows the face value with a 元 suffix, and the gold field
						// defaults to ten times it (face value 25 gives 250), which the user can
						// still edit.
						goldTxt.setText(faceValue * 10 + "");
					}
				}).show();
			}
			break;
		case R.id.exchangeRuleTxt://兑换规则
			// Passes the current rule under "rule" so the editor opens with the existing text.
			startActivityForResult(new Intent(mContext, ExchangeDescribeActivity.class).putExtra("rule", exchangeRuleTxt.getText().toString()), REQUEST_CODE_RULE);
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and shows a toast only for the first one that fails; the
	 * request is sent only when every check passes.
	 */
	private void saveExchangeInfo() {
		String productName = productNameTxt.getText().toString().trim();
		String goldString = goldTxt.getText().toString().trim();
		String exchangeNum = exchangeNumEdt.getText().toString().trim();
		String exchangeRule =exchangeRuleTxt.getText().toString().trim();
		String beginDate = beginDateTxt.getText().toString().trim();
		String endDate = endDateTxt.getText().toString().trim();
		
		if (TextUtils.isEmpty(productName)) {
			Toast.makeText(ExchangeAddActivity.this, "商品名不能为空", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(exchangeNum)){
			Toast.makeText(ExchangeAddActivity.this, "请输入兑换份数", Toast.LENGTH_LONG).show();
		}else {
			// The count must parse as an integer of at least 1, so 0 is rejected with a toast.
			int exchangeNumInt = Integer.parseInt(exchangeNum);
			if (exchangeNumInt < 1) {
				showToast("请输入正确的兑换份数");
			}else if(TextUtils.isEmpty(exchangeRule)){
				Toast.makeText(ExchangeAddActivity.this, "请输入兑换规则", Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(beginDate)){
				Toast.makeText(ExchangeAddActivity.this, "请输入开始时间", Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(endDate)){
				Toast.makeText(ExchangeAddActivity.this, "请输入结束时间", Toast.LENGTH_LONG).show();
			}else{
				HashMap<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("userId", userInfo.getUserId());
				requestMap.put("productId", product.getId());
				// The count and gold values are sent as the trimmed strings, not as the parsed
				// integer.
				requestMap.put("totalCount", exchangeNum);
				requestMap.put("price", goldString);
				requestMap.put("rule", exchangeRule);
				requestMap.put("startTime", beginDate);
				requestMap.put("endTime", endDate);
				// The progress message is shown during the post, and AddHandler handles the reply.
				HttpUtil.post(this, ActionURL.EXCHANGE_ADD, requestMap, new AddHandler(), "正在保存中...");
			}
		}
	}
	
	/**
	 * Opens a date picker; both date fields are passed to TimeUtil.setValidDate along with the
	 * chosen date.
	 */
	public void showBeginDateDialog() {
		new DateView(mContext,1,new DateView.Callback() {
			
			@Override
			public void onDateChanged(String dateString, Date date) {
				TimeUtil.setValidDate(mContext, beginDateTxt, endDateTxt, dateString, date);
			}
		});
	}
	
	/**
	 * Opens a date picker for the end date; it is accepted only after a start date exists, and
	 * only when it is at least 30 days after that start.
	 */
	public void showEndDateDialog() {
		new DateView(mContext,1,new DateView.Callback() {
			@Override
			public void onDateChanged(String dateString, Date date) {
				String beginDateStr = beginDateTxt.getText().toString().trim();
				// Null here means the begin field holds no date that parses.
				Date beginDate = TimeUtil.parseDate(beginDateStr);
				if (beginDate == null) {//没选择有效期开始时间
					showToast("请先输入有效期开始时间");
				}else {
					if(date.getTime() < beginDate.getTime()){
						showToast("开始时间不能大于结束时间");
					}else if ((date.getTime() - beginDate.getTime())/(30L * 24 * 60 * 60 * 1000) > 0) {//有效期满30天
						endDateTxt.setText(dateString);
					}else {//30天以下
						showToast("有效期不能小于30天");
					}
				}
			}
		});
	}
	
	/**
	 * Requests the current merchant's products with auditStatus 1; ProductListHandler appends the
	 * reply to productList.
	 */
	public void loadData() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		MyApplication application = (MyApplication)getApplication();
		requestMap.put("merchantId", application.getUser_2().getMerchantId());
		requestMap.put("auditStatus", 1);
		if(handler!=null){
			// Cancels any earlier request that is still running, so only the newest fetch is
			// active.
			handler.cancel(true);
		}
		handler = HttpUtil.get(mContext, ActionURL.PRODUCT_LIST, requestMap, new ProductListHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor returns another result code, and the existing rule is then kept.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_RULE) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// Reads the key that ExchangeDescribeActivity.DATA names.
				String ruleString = data.getStringExtra("data");
				exchangeRuleTxt.setText(ruleString);
			}
		}
	}
	
	/**
	 * Parses result.list from a status-0 reply, converting each element into a Product.
	 */
	private class ProductListHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				JSONObject resultObject = object.optJSONObject("result");
				JSONArray array = resultObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					String string = array.getString(i);
					Product productInfo = JsonUtils.toBean(string, Product.class);
					// New products are appended, and any entries already in the list stay.
					productList.add(productInfo);
				}
				break;
			// Replies with a non-zero status leave the list unchanged and show nothing.
			default:
				break;
			}
		}
	}
	
	/**
	 * Maps the add reply's status to a toast, and finishes the screen only on success.
	 */
	private class AddHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				Toast.makeText(ExchangeAddActivity.this, "新增成功", Toast.LENGTH_LONG).show();
				// This is a custom result code, so the caller must compare against RESULT_CODE_OK
				// rather than RESULT_OK.
				setResult(RESULT_CODE_OK);
				finish();
				break;
			case -3:
				Toast.makeText(ExchangeAddActivity.this, "参数错误", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(ExchangeAddActivity.this, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(ExchangeAddActivity.this, "新增失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			// The generic failure toast appears only when HttpUtil has not already shown an error
			// for this failure.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(ExchangeAddActivity.this, "新增失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}

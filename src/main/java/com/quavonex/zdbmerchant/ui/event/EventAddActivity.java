/*
 * Collects a merchant's input for a coupon-grab event and posts it to the server. The input is the
 * chosen product, title, count, gold amount, prize description, grab window and coupon validity
 * window. onCreate reads the logged-in user and starts an asynchronous product-list request; its
 * handler fills productList, which the product picker later reads. The gold field and
 * saveEventInfo both limit gold using isMember and the user's gold balance. The prize text is
 * edited in EventDescribeActivity and comes back through onActivityResult. A successful save sets
 * RESULT_CODE_OK and finishes.
 */
package com.quavonex.zdbmerchant.ui.event;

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
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaSelctorDialog;
import com.quavonex.zdbmerchant.ui.product.Product;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.date.DateView;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.ClearEditText;
import com.quavonex.zdbmerchant.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventAddActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_GOLD_RECHARGE = 0X01A5;
	private static final int REQUEST_CODE_RULE = 0X059A;
	/**
	 * Result code handed to the caller after a successful save; it is also passed up when a child
	 * activity returns it.
	 */
	public static final int RESULT_CODE_OK = 0XA111;

	// 布局控件
	private TextView productNameTxt;
	private EditText eventNumEdt, titleEdt;
	private ClearEditText goldNumEdt;
	private TextView eventRuleTxt, validStartDateTxt, validEndDateTxt,
			eventStartDataTxt, eventEndDateTxt;

	private MyApplication appcation;

	// 联网请求
	private HttpHandler<String> handler;

	// 成员变量
	protected String categoryId;
	protected String productName;
	/**
	 * Grab start accepted by showEventStartDateDialog; showEventEndDateDialog compares against it,
	 * and it stays null until a start has been picked.
	 */
	private Date eventStartDate;
	protected int startHour;
	protected int endHour;

	public String productPicId;
	public String merchantLicenseId;
	List<Product> productList = new ArrayList<Product>();
	/**
	 * Set only by the picker in onClick; its id is sent as productId on save.
	 */
	private Product product;

	private InputMethodManager imm;
	private User userInfo;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_add);
		application = (MyApplication) getApplication();
		// Read before initView, because initView fills the gold field from this user's balance.
		userInfo = application.getUser_2();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();

		// The list arrives asynchronously; until ProductListHandler adds items, clicking the
		// product field shows a wait toast and requests the list again.
		loadProductList();

	}

	/**
	 * 判断是否VIP会员，true为会员，否则不是。
	 */
	private boolean isMember() {
		// Reads appcation, which initView assigns, so this must not be called before initView has
		// run that assignment.
		String vipEndTime = appcation.getUser_2().getVipEndTime();
		String systemTime = appcation.getUser_2().getSystemTime();
		if (TextUtils.isEmpty(vipEndTime)) {
			return false;
		} else {
			// Both strings go through TimeUtil.parseTime; membership holds unless the VIP end is
			// strictly earlier than the system time sent with the user, so equal times still count
			// as a member.
			long vipEndDate = TimeUtil.parseTime(vipEndTime).getTime();
			long curDate = TimeUtil.parseTime(systemTime).getTime();
			if (vipEndDate < curDate) {// 成员到期时间小于当前系统时间，则显示该用户不是成员。
				return false;
			}
		}
		return true;
	}

	private void initView() {
		// Assigned first because isMember, called a few lines below, reads it.
		appcation = MyApplication.getInstance();
		productNameTxt = (TextView) findViewById(R.id.productNameTxt);
		eventNumEdt = (EditText) findViewById(R.id.eventNumEdt);
		goldNumEdt = (ClearEditText) findViewById(R.id.goldNumEdt);
		// Members start with their whole gold balance in the field, non-members with 0.
		if (isMember()) {
			goldNumEdt.setText(userInfo.getMerchantGold() + "");
			goldNumEdt.setEnabled(true);
		} else {
			goldNumEdt.setText("0");
		}
		// On gaining focus, members get their balance put back and non-members get a dialog and 0.
		// On losing focus, a member's entry above the balance is cut back to the balance and an
		// empty entry becomes 0. Non-members are reset to 0 with a toast.
		goldNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (isMember()) {
						goldNumEdt.setText(userInfo.getMerchantGold() + "");
					} else {
						new CustomDialog(mContext).setTitle("提示")
								.setMsg("发行带金币的免费券要开通会员哦!")
								.setPositiveButton("确定", null).show();
						goldNumEdt.setText("0");
					}

				} else {// 失焦
					if (isMember()) {
						String str = goldNumEdt.getText().toString();
						if (!TextUtils.isEmpty(str)) {
							// Example: with a balance of 100, typing 120 and leaving the field
							// shows the shortage dialog and writes 100 back.
							int gold = Integer.parseInt(str);
							if (gold > userInfo.getMerchantGold()) {
								new CustomDialog(mContext).setTitle("提示")
										.setMsg("账户金币不足!")
										.setPositiveButton("确定", null).show();
								goldNumEdt.setText(userInfo.getMerchantGold()
										+ "");
							}
						} else {
							goldNumEdt.setText("0");
						}
					} else {
						goldNumEdt.setText("0");
						showToast("你不是会员");
					}

				}

			}
		});

		titleEdt = (EditText) findViewById(R.id.titleEdt);
		eventRuleTxt = (TextView) findViewById(R.id.eventRuleTxt);
		eventRuleTxt.setOnClickListener(this);
		validStartDateTxt = (TextView) findViewById(R.id.beginDataTxt);
		validStartDateTxt.setOnClickListener(this);
		validEndDateTxt = (TextView) findViewById(R.id.endDataTxt);
		validEndDateTxt.setOnClickListener(this);
		eventStartDataTxt = (TextView) findViewById(R.id.eventBeginDataTxt);
		eventStartDataTxt.setOnClickListener(this);
		eventEndDateTxt = (TextView) findViewById(R.id.eventEndDataTxt);
		eventEndDateTxt.setOnClickListener(this);
		productNameTxt.setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_save:// 保存
			saveEventInfo();
			break;
		case R.id.beginDataTxt:// 有效期
			showValidStartDateDialog();
			break;
		case R.id.endDataTxt:
			showValidEndDateDialog();
			break;
		case R.id.productNameTxt:
			// With no products loaded yet, the list is requested again instead of opening an empty
			// picker.
			if (productList == null || productList.size() == 0) {
				showToast("正在加载商品列表，请稍后");
				loadProductList();
				return;
			}

			// Names are copied in productList order, so the position the dialog reports indexes
			// productList directly.
			final ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < productList.size(); i++) {
				String name = productList.get(i).getName();
				list.add(name);
			}

			new AreaSelctorDialog(mContext, list,
					new AreaSelctorDialog.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							product = productList.get(position);
							productName = list.get(position);
							productNameTxt.setText(productName);
						}
					}).show();
			break;
		case R.id.eventRuleTxt:
			// The current prize text goes out as the "event" extra so EventDescribeActivity opens
			// prefilled; its reply arrives in onActivityResult under REQUEST_CODE_RULE.
			startActivityForResult(
					new Intent(mContext, EventDescribeActivity.class).putExtra(
							"event", eventRuleTxt.getText().toString()),
					REQUEST_CODE_RULE);
			break;
		case R.id.eventBeginDataTxt:
			showEventStartDateDialog();
			break;
		case R.id.eventEndDataTxt:
			showEventEndDateDialog();
			break;
		}
	}

	/**
	 * 保存抢券发布信息
	 */
	private void saveEventInfo() {
		// Every field is read as trimmed text; checks run in a fixed order, and the first failure
		// shows a toast and stops the save.
		String productName = productNameTxt.getText().toString().trim();
		String eventName = titleEdt.getText().toString().trim();
		String eventNum = eventNumEdt.getText().toString().trim();
		String goldNum = goldNumEdt.getText().toString().trim();
		// An empty gold field counts as 0, so the parseInt calls below receive a number.
		if (TextUtils.isEmpty(goldNum)) {
			goldNum = "0";
		}
		String prizeIntroduce = eventRuleTxt.getText().toString().trim();
		String eventStartDateStr = eventStartDataTxt.getText().toString()
				.trim();
		String eventEndDateStr = eventEndDateTxt.getText().toString().trim();
		String validStartDateStr = validStartDateTxt.getText().toString()
				.trim();
		String validEndDateStr = validEndDateTxt.getText().toString().trim();

		if (TextUtils.isEmpty(productName)) {
			Toast.makeText(this, "商品名不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (isMember()) {
			if (Integer.parseInt(goldNum) > userInfo.getMerchantGold()) {
				Toast.makeText(this, "用户金币不足", Toast.LENGTH_LONG).show();
				return;
			}

		} else {
			if (Integer.parseInt(goldNum) > 0) {
				Toast.makeText(this, "你不是会员", Toast.LENGTH_LONG).show();
				goldNumEdt.setText("0");
				return;
			}
		}

		if (TextUtils.isEmpty(eventName)) {
			Toast.makeText(this, "奖品名不能为空", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(prizeIntroduce)) {
			Toast.makeText(this, "请输入奖品介绍", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(eventStartDateStr)) {
			Toast.makeText(this, "请输入抢券开始时间", Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(eventEndDateStr)) {
			Toast.makeText(this, "请输入抢券结束时间", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(validStartDateStr)) {
			Toast.makeText(this, "请输入有效期开始时间", Toast.LENGTH_LONG).show();
		} else {
			// Grab times are parsed with parseTime and validity dates with parseDate.
			Date eventStartDate = TimeUtil.parseTime(eventStartDateStr);
			Date validStartDate = TimeUtil.parseDate(validStartDateStr);
			// The grab start may be at most 86,400,000 ms (one day) after the validity start.
			// Example: a grab start exactly 24 h after the validity start passes, while one
			// millisecond later is refused.
			if (eventStartDate.getTime() > validStartDate.getTime() + 1000 * 24 * 60 * 60) {
				Toast.makeText(this, "有效期开始时间必须晚于于抢券开始时间", Toast.LENGTH_LONG)
						.show();
			} else if (TextUtils.isEmpty(validEndDateStr)) {
				Toast.makeText(this, "请输入有效期结束时间", Toast.LENGTH_LONG).show();
			} else {

				Date eventEndDate = TimeUtil.parseTime(eventEndDateStr);
				Date validEndDate = TimeUtil.parseDate(validEndDateStr);
				// The same one-day allowance applies to the grab end against the validity end.
				if (eventEndDate.getTime() > validEndDate.getTime() + 1000 * 24 * 60 * 60) {
					Toast.makeText(this, "有效期结束时间必须晚于抢券结束时间",
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(eventNum)) {
					Toast.makeText(this, "请输入份数", Toast.LENGTH_LONG).show();
					return;
				} else {
					// The count must parse to at least 1, though the original string is what gets
					// sent.
					int exchangeNumInt = Integer.parseInt(eventNum);
					if (exchangeNumInt < 1) {
						showToast("请输入正确的份数");
					} else {
						// Times are sent as the displayed strings, not as the parsed Dates.
						HashMap<String, Object> requestMap = new HashMap<String, Object>();
						requestMap.put("userId", userInfo.getUserId());
						requestMap.put("merchantId", userInfo.getMerchantId());
						requestMap.put("productId", product.getId());
						requestMap.put("count", eventNum);
						requestMap.put("name", eventName);
						requestMap.put("prizeIntroduce", prizeIntroduce);
						requestMap.put("startTime", eventStartDateStr);
						requestMap.put("endTime", eventEndDateStr);

						requestMap.put("couponsStartTime", validStartDateStr);

						requestMap.put("couponsEndTime", validEndDateStr);
						requestMap.put("couponsEndTime", validEndDateStr);
						requestMap.put("gold", goldNum);
						// AddHandler receives the server's reply.
						HttpUtil.post(this, ActionURL.EVENT_ADD, requestMap,
								new AddHandler(), "正在保存中...");
					}
				}
			}
		}

	}

	// 设置有活动的开始时间
	public void showEventStartDateDialog() {
		new DateView(mContext,
				2,
						new DateView.Callback() {

					@Override
					public void onDateChanged(String dateString, Date date) {
						// Rejects times earlier than the device clock; an accepted time is kept in
						// eventStartDate for the end-time check.
						if (date.getTime() < new Date().getTime()) {
							showToast("活动开始时间不能小于当前时间");
						} else {
							eventStartDate = date;
							eventStartDataTxt.setText(dateString);
						}

					}
				}

		);
	}

	// 设置有活动的结束时间
	private void showEventEndDateDialog() {
		new DateView(mContext,2,
				new DateView.Callback() {
					@Override
					public void onDateChanged(String dateString, Date date) {
						

						// A grab start must exist first; an end equal to the start is accepted.
						if(eventStartDate == null){
							showToast("请先输入有效期开始时间");
						}else if(date.getTime() < eventStartDate.getTime()){
							showToast("开始时间不能大于结束时间");
						}else{
							eventEndDateTxt.setText(dateString);
						}
					}
				}

		);
	}

	// 设置有效期的开始时间
	public void showValidStartDateDialog() {
		new DateView(mContext,
				1,
						new DateView.Callback() {

					@Override
					public void onDateChanged(String dateString, Date date) {
						// Delegates to TimeUtil.setValidDate, which receives both validity text
						// views along with the picked date.
						TimeUtil.setValidDate(mContext, validStartDateTxt,
								validEndDateTxt, dateString, date);

					}
				}

		);
	}

	// 设置有效期的结束时间
	public void showValidEndDateDialog() {
		new DateView(mContext,1,
				new DateView.Callback() {

					@Override
					public void onDateChanged(String dateString, Date date) {
						String startDateStr = validStartDateTxt.getText()
								.toString().trim();
						// The start is read back from its text view each time rather than from a
						// stored Date.
						Date validStartDate = TimeUtil.parseDate(startDateStr);
						if (validStartDate == null) {
							showToast("请先输入有效期开始时间");
						} else if (date.getTime() < validStartDate.getTime()) {
							showToast("开始时间不能大于结束时间");
						} else {
							// Integer division by 30 days in milliseconds, so the span must cover
							// at least 30 full days. Example: a 29-day span gives 0 and is
							// refused, while 30 days gives 1.
							long temp = (date.getTime() - validStartDate
									.getTime()) / (30L * 24 * 60 * 60 * 1000);
							if (temp > 0) {
								validEndDateTxt.setText(dateString);
							} else {
								showToast("有效期不能小于30天");
							}
						}

					}
				}

		);
	}

	// 加载商品目录列表
	public void loadProductList() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		MyApplication application = (MyApplication) getApplication();
		requestMap.put("merchantId", application.getUser_2().getMerchantId());
		requestMap.put("auditStatus", 1);
		// Cancels a list request still in flight so only one runs; the new handle is kept for the
		// next cancel.
		if (handler != null) {
			handler.cancel(true);
		}

		handler = HttpUtil.get(mContext, ActionURL.PRODUCT_LIST, requestMap,
				new ProductListHandler());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for REQUEST_CODE_RULE carries the prize text under "data", the key
		// EventDescribeActivity writes; REQUEST_CODE_GOLD_RECHARGE just closes this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_RULE) {// 奖品介绍
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String prizeInroduce = data.getStringExtra("data");
				eventRuleTxt.setText(prizeInroduce);
			} else if (requestCode == REQUEST_CODE_GOLD_RECHARGE) {
				finish();
			}
		} else if (resultCode == RESULT_CODE_OK) {
			setResult(RESULT_CODE_OK);
			finish();
		}

	}

	/**
	 * Handles the save reply: status 0 shows success, sets RESULT_CODE_OK and closes the screen,
	 * and any other status shows the server's errMsg.
	 */
	private class AddHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			// The raw reply goes to UserUtil.saveGold before its status is checked.
			UserUtil.saveGold(content);
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");

			switch (status) {
			case 0:
				showToast("操作成功");
				setResult(RESULT_CODE_OK);
				finish();
				break;
			default:
				showToast(errMsg);
				break;
			}

		}

		@Override
		public void onFailure(Throwable error) {
			// The generic toast appears only when HttpUtil.hasShowErrorToast reports that no error
			// toast was shown for this failure.
			boolean hasShowErrorToast = HttpUtil.hasShowErrorToast(error);
			if (!hasShowErrorToast) {
				showToast("操作失败");
			}
		}
	}

	/**
	 * On status 0, converts each entry of result.list into a Product through JsonUtils and appends
	 * it to productList; other statuses leave the list unchanged.
	 */
	private class ProductListHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");

			switch (status) {
			case 0:
				JSONArray array = object.optJSONObject("result").getJSONArray(
						"list");
				for (int i = 0; i < array.length(); i++) {
					String string = array.getString(i);
					Product productInfo = JsonUtils.toBean(string,
							Product.class);
					productList.add(productInfo);
				}
				break;
			default:
				break;
			}

		}

	}

}

/*
 * Edits an existing grab-coupon event for the signed-in merchant, taking the event id from the
 * launching intent. onCreate binds the form in initView, then loadEventData fetches the event;
 * ExchangeDetailHandler stores it in detail and updateUI fills the fields. Tapping save goes
 * through saveEventInfo, which may ask for confirmation, then saveEventInfo1 validates and posts;
 * AddHandler returns RESULT_CODE_OK and closes on success. The product list loads lazily on the
 * first product tap, and gold entry is limited by membership, which isMember checks at several
 * points.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.DialogInterface;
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
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaSelctorDialog;
import com.quavonex.zdbmerchant.ui.product.Product;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.date.DateView;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 修改抢券活动 */
public class EventUpdateActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra key for the event id; without it no detail is loaded, detail stays null and
	 * save does nothing.
	 */
	public static final String EVENT_ID = "eventId";
	/**
	 * Sent back to the caller after a successful update, and passed on when a child activity
	 * returns the same code.
	 */
	public static final int RESULT_CODE_OK = 41233; // 成功修改或创建活动

	protected String categoryId;

	/**
	 * Set only by the product picker; while null, the save falls back to the product id of the
	 * loaded detail.
	 */
	protected Product product;// 商品点击的某个选项
	protected String productName;

	/**
	 * Holds the in-flight product-list request so a repeated load can cancel the previous one
	 * first.
	 */
	private HttpHandler<String> handler;
	private String eventId;
	/**
	 * Filled by ProductListHandler; stays empty until the first product tap starts the load.
	 */
	private List<Product> productList = new ArrayList<Product>();

	private EditText titleEdt;// 活动名称
	private EditText eventNumEdt;// 活动份数
	private TextView productNameTxt;// 商品
	private TextView eventRuleTxt;// 奖品介绍
	private TextView validStartDateTxt; // 有效期
	private TextView validEndDateTxt;
	private TextView eventBeginDataTxt;// 抢券开始时间
	private TextView eventEndDateTxt;// 抢券结束时间

	private static final int REQUEST_CODE_RULE = 1434;
	private static final int REQUEST_CODE_GOLD_RECHARGE = 421; // 金币充值返回

	private TextView surplusGoldTxt;// 剩余金币
	private EditText goldNumEdt;// 发放金币数量
	private TextView errMsgTxt;// 未通过的原因

	/**
	 * Null until the detail response arrives; saveEventInfo returns silently while it is null.
	 */
	public Event detail;
	public String productPicId;
	public String merchantLicenseId;

	private MyApplication application;
	private User userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_add);
		application = (MyApplication) getApplication();
		userInfo = application.getUser_2();

		// Must run after application and userInfo are set, because initView calls isMember and
		// reads the gold balance.
		initView();

		TextView titleTxt=(TextView)findViewById(R.id.titleTxt);
		titleTxt.setText("修改免费券");
		eventId = getIntent().getStringExtra(EVENT_ID);
		if (!TextUtils.isEmpty(eventId)) {
			loadEventData();
		}
	}

	/**
	 * Compares the VIP end time with the server-supplied system time, not the device clock. An
	 * empty end time means not a member, and equal times still count as a member because only a
	 * strictly earlier end fails.
	 */
	private boolean isMember() {
		boolean result=true;

		String vipEndTime=application.getUser_2().getVipEndTime();
		String systemTime=application.getUser_2().getSystemTime();
		if(TextUtils.isEmpty(vipEndTime)){
			result=false;
		}else{
			long vipEndDate=TimeUtil.parseTime(vipEndTime).getTime();
			long curDate=TimeUtil.parseTime(systemTime).getTime();
			if(vipEndDate<curDate){
				result=false;
			}
		}

		return result;
	}

	private void initView() {
		findViewById(R.id.surplus_gold_linear).setVisibility(View.VISIBLE);
		surplusGoldTxt = (TextView) findViewById(R.id.surplusGoldNumTxt);
		errMsgTxt = (TextView) findViewById(R.id.errMsgTxt);// 未通过错误提示

		productNameTxt = (TextView) findViewById(R.id.productNameTxt);
		productNameTxt.setOnClickListener(this);
		titleEdt = (EditText) findViewById(R.id.titleEdt);// 活动名称
		eventNumEdt = (EditText) findViewById(R.id.eventNumEdt);
		goldNumEdt = (EditText) findViewById(R.id.goldNumEdt);
		// Members start with their full gold balance and an enabled field; non-members get 0 and
		// the field keeps its layout state.
		if(isMember()){
			goldNumEdt.setText(userInfo.getMerchantGold()+"");// 金币
			goldNumEdt.setEnabled(true);
		}else{
			goldNumEdt.setText("0");
		}

		// On gaining focus, members get the field reset to the full balance and non-members get a
		// dialog and 0. On losing focus, a member's entry above the balance is capped: with a
		// balance of 50, typing 80 and leaving shows the dialog and sets 50. An empty entry
		// becomes 0.
		goldNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
//			1：可以获得焦点；2：焦点消失（失去焦点）
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 有焦点，判断是否充值并且可以充值
					if (isMember()) { // 是会员，可以充值
						goldNumEdt.setText(userInfo.getMerchantGold()+ "");// 金币
					} else {
						// 提示开通会员
						new CustomDialog(mContext).setTitle("提示")
								.setMsg("发行带金币的免费券要开通会员哦!")
								.setPositiveButton("确定", null).show();
						goldNumEdt.setText("0");
					}
				} else {
					if(isMember()){
						String str = goldNumEdt.getText().toString();
						if (!TextUtils.isEmpty(str)) {
							int gold = Integer.parseInt(str);
							if (gold > userInfo.getMerchantGold()) {
								new CustomDialog(mContext).setTitle("提示")
										.setMsg("账户金币不足!")
										.setPositiveButton("确定", null).show();
								goldNumEdt.setText(userInfo.getMerchantGold()+"");
							}
						} else {
							goldNumEdt.setText("0");
						}
					}else{
						goldNumEdt.setText("0");
						showToast("你不是会员");
					}
				}
			}
		});

		eventRuleTxt = (TextView) findViewById(R.id.eventRuleTxt);
		eventRuleTxt.setOnClickListener(this);
		validStartDateTxt = (TextView) findViewById(R.id.beginDataTxt);
		validStartDateTxt.setOnClickListener(this);
		validEndDateTxt = (TextView) findViewById(R.id.endDataTxt);
		validEndDateTxt.setOnClickListener(this);
		eventBeginDataTxt = (TextView) findViewById(R.id.eventBeginDataTxt);
		eventBeginDataTxt.setOnClickListener(this);
		eventEndDateTxt = (TextView) findViewById(R.id.eventEndDataTxt);
		eventEndDateTxt.setOnClickListener(this);

		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save: // 保存活动信息
			saveEventInfo();
			break;
		case R.id.beginDataTxt: // 有效期开始时间
			showValidStartDateDialog();
			break;
		case R.id.endDataTxt: // 有效期结束时间
			showValidEndDateDialog();
			break;
		case R.id.productNameTxt:// 选择商品信息
			// The first tap only starts the request and shows a wait toast; the picker opens on a
			// later tap once items exist.
			if (productList == null || productList.size() == 0) {
				showToast("正在加载商品列表，请稍后");
				loadProductList();
			} else {
				// Names are built in productList order, so one picker position indexes both lists.
				final ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < productList.size(); i++) {
					String name = productList.get(i).getName();
					list.add(name);
				}
				new AreaSelctorDialog(mContext, list, new AreaSelctorDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						product = productList.get(position);
						productName = list.get(position);
						productNameTxt.setText(productName);// 商品名称
					}
				}).show();
			}
			break;
		case R.id.eventRuleTxt:// 添加抢券奖品介绍
			// The text comes back in onActivityResult under REQUEST_CODE_RULE in the extra "data".
			Intent intent = new Intent(mContext, EventDescribeActivity.class);
			startActivityForResult(intent, REQUEST_CODE_RULE);
			break;
		case R.id.eventBeginDataTxt:// 活动开始时间
			showEventBeginDateDialog();
			break;
		case R.id.eventEndDataTxt:// 活动结束时间
			showEventEndDateDialog();
			break;
		}
	}

	/**
	 * Asks for confirmation only when the event still holds gold (nowFee above 0) and both status
	 * and audit status equal 1; otherwise it saves directly. Only the positive button goes on to
	 * the save.
	 */
	private void saveEventInfo() {
		if (detail == null) {
			return;
		}
		// 修改的时候，如果之前选了金币
		if (detail.getNowFee() > 0&&detail.getStatus()==1&&detail.getAuditStatus()==1) {
			// 告诉他们，如果不修改的话，系统会在1小时候将金币（剩余）返还回去，强制保存的话金币不会返还
			CustomDialog dialog=new CustomDialog(mContext).setTitle("自动过期券").setMsg("系统将在一小时内把该券的剩余金币返回给你，强行操作会终止金币返回，确定修改吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveEventInfo1();
				}
			}).setNegativeButton("取消",null);
			dialog.show();
		} else {
			saveEventInfo1();
		}
	}

	private void saveEventInfo1() {
		// Each check stops at the first failure with a toast. The post is sent only when every
		// check passes. Order: count, prize text, grab start and end, validity start, date
		// relations, validity end, then gold.
		String eventTitle = titleEdt.getText().toString().trim();// 活动名称
		String eventNum = eventNumEdt.getText().toString().trim();// 活动份数
		String prizeIntroduce = eventRuleTxt.getText().toString().trim();// 奖品介绍
		String eventStartDateStr = eventBeginDataTxt.getText().toString().trim();// 抢券开始时间
		String eventEndDateStr = eventEndDateTxt.getText().toString().trim();// 抢券结束时间
		String validStartDateStr = validStartDateTxt.getText().toString().trim();// 有效期开始时间
		String validEndDateStr = validEndDateTxt.getText().toString().trim();// 有效期结束时间

		if (TextUtils.isEmpty(eventNum)) {
			Toast.makeText(EventUpdateActivity.this, "请输入活动份数", 1).show();
		} else {
			// The count must be at least 1; zero or negative values stop here.
			int exchangeNumInt = Integer.parseInt(eventNum);
			if (exchangeNumInt < 1) {
				showToast("请输入正确的活动份数");
			}else {
				if (TextUtils.isEmpty(prizeIntroduce)) {
					Toast.makeText(EventUpdateActivity.this, "请输入奖品介绍", 1).show();
				} else if (TextUtils.isEmpty(eventStartDateStr)) {
					Toast.makeText(EventUpdateActivity.this, "请输入抢券开始时间", 1).show();
				} else if (TextUtils.isEmpty(eventEndDateStr)) {
					Toast.makeText(EventUpdateActivity.this, "请输入抢券结束时间", 1).show();
				} else if (TextUtils.isEmpty(validStartDateStr)) {
					Toast.makeText(EventUpdateActivity.this, "请输入有效期开始时间", 1).show();
				}else{
					Date eventStartDate=TimeUtil.parseTime(eventStartDateStr);
					Date validStartDate=TimeUtil.parseDate(validStartDateStr);
					// The grab start may be at most 24 hours after the validity start's parsed
					// instant. If the validity start is T, a grab start of T+18h passes and T+25h
					// is rejected.
					if(eventStartDate.getTime()>validStartDate.getTime()+24*60*60*1000){
						Toast.makeText(EventUpdateActivity.this, "有效期开始时间必须晚于抢券开始时间", 1).show();
					}
					else if(eventStartDate.getTime()<new Date().getTime()){
						showToast("抢券开始时间不能小于当前时间");
					}else{
						Date dd=new Date();
						// Today is formatted and re-parsed so it compares at the same day
						// precision as the parsed validity start, which lets today's date pass.
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
						String format=sdf.format(dd);
						if(validStartDate.getTime()<TimeUtil.parseDate(format).getTime()){
							showToast("有效期开始时间不能小于当前时间");
						}else{
							if (TextUtils.isEmpty(validEndDateStr)) {
								Toast.makeText(EventUpdateActivity.this, "请输入有效期结束时间", 1).show();
							}else {
								Date eventEndDate=TimeUtil.parseTime(eventEndDateStr);
								Date validEndDate=TimeUtil.parseDate(validEndDateStr);
								// The grab end gets the same 24-hour margin: it may be at most one
								// day past the parsed validity end.
								if(eventEndDate.getTime()>validEndDate.getTime()+24*60*60*1000){
									Toast.makeText(EventUpdateActivity.this, "有效期结束时间必须晚于抢券结束时间", 1).show();
								}else if(eventEndDate.getTime()<new Date().getTime()){
									showToast("抢券结束时间不能小于当前时间");
								}else{
									Date dd1=new Date();
									SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
									format=sdf1.format(dd1);
									if(validEndDate.getTime()<TimeUtil.parseDate(format).getTime() ){
										showToast("有效期结束时间不能小于当前时间");
									}else{
										// An empty gold field is sent as 0.
										String goldNum=goldNumEdt.getText().toString().trim();
										if(TextUtils.isEmpty(goldNum)){
											goldNum="0";
										}
										// Membership is checked again because the focus listener
										// runs only on focus changes. Members may not exceed their
										// balance, and a non-member's positive amount is rejected
										// and reset to 0.
										if(isMember()){
											if(Integer.parseInt(goldNum)>userInfo.getMerchantGold()){
												Toast.makeText(EventUpdateActivity.this, "用户金币不足", 1).show();
												return;
											}
										}else{ // 不是会员
											if(Integer.parseInt(goldNum)>0){
												Toast.makeText(EventUpdateActivity.this, "你不是会员", 1).show();
												goldNumEdt.setText("0");
												return;
											}
										}
										HashMap<String, Object> requestMap = new HashMap<String, Object>();// 请求数据
										requestMap.put("activityId", eventId);// 活动id
										requestMap.put("userId", userInfo.getUserId());
										requestMap.put("merchantId", userInfo.getMerchantId());// 商家id
										String id;
										// A newly picked product overrides the product of the
										// loaded event.
										if (product != null) {// 商品id
											id = product.getId() + "";
										} else {
											id = detail.getProductId();
										}
										requestMap.put("productId", id);
										requestMap.put("count", eventNum);// 活动份数
										requestMap.put("name", eventTitle);// 活动名称
										requestMap.put("prizeIntroduce", prizeIntroduce);// 奖品介绍
										requestMap.put("startTime", eventStartDateStr);// 开始时间
										requestMap.put("endTime", eventEndDateStr);// 结束时间
										requestMap.put("couponsStartTime", validStartDateStr);// 有效期开始时间
										requestMap.put("couponsEndTime", validEndDateStr);// 有效期结束时间
										requestMap.put("gold", goldNum);// 发放金币数量
										HttpUtil.post(EventUpdateActivity.this,ActionURL.EVENT_UDPATE, requestMap,
												new AddHandler(), "正在保存中...");
									}
								}
							}
						}
					}
				}
			}

		}
	}

	private class AddHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			// Runs for every response, before its status is read.
			UserUtil.saveGold(content);
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				showToast("操作成功");
				// The caller receives RESULT_CODE_OK, and this screen closes.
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
			// Shows the generic toast only when HttpUtil has not already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error))
				showToast("操作失败");
		}
	}

	/**
	 * Times earlier than now are rejected with a toast, and the field keeps its old value.
	 */
	public void showEventBeginDateDialog(){
		DateView dateView=new DateView(mContext, 2, new DateView.Callback() {
			@Override
			public void onDateChanged(String dateString, Date dateDate) {
				if(dateDate.getTime()<new Date().getTime()){
					showToast("活动开始时间不能小于当前时间");
				}else {
					eventBeginDataTxt.setText(dateString);
				}
			}
		});
	}

	private void showEventEndDateDialog(){
		DateView dateView=new DateView(mContext, 2, new DateView.Callback() {
			@Override
			public void onDateChanged(String dateString, Date dateDate) {
				// Reads the current grab-start field and accepts the chosen end only if it is not
				// earlier than that start.
				String beginDateStr=eventBeginDataTxt.getText().toString().trim();
				Date eventStartDate=TimeUtil.parseTime(beginDateStr);
				if(eventStartDate==null){
					showToast("请先输入有效期开始时间");
				}else{
					if(dateDate.getTime()<eventStartDate.getTime()){
						showToast("开始时间不能大于结束时间");
					}else{
						eventEndDateTxt.setText(dateString);
					}
				}
			}
		});

	}

	public void showValidStartDateDialog() {
		DateView dateView = new DateView(mContext, 1, new DateView.Callback() {
			@Override
			public void onDateChanged(String dateString, Date dateDate) {
				// Hands both validity fields and the chosen date to TimeUtil.setValidDate, which
				// decides what to set.
				TimeUtil.setValidDate(mContext,validStartDateTxt,validEndDateTxt,dateString,dateDate);
			}
		});
	}

	public void showValidEndDateDialog() {
		DateView dateView = new DateView(mContext, 1, new DateView.Callback() {
			@Override
			public void onDateChanged(String dateString, Date dateDate) {
				String startDateStr=validStartDateTxt.getText().toString().trim();
				// Parses at date precision, matching how the validity fields are parsed at save
				// time.
				Date validStartDate=TimeUtil.parseDate(startDateStr);
				if(validStartDate==null){
					showToast("请先输入有效期开始时间");
				}else{
					if(dateDate.getTime()<validStartDate.getTime()){
						showToast("有效期开始时间不能大于结束时间");
					}else{
						// Integer division by a 30-day span in milliseconds: a 29-day gap gives 0
						// and is rejected, and a gap of exactly 30 days gives 1 and is accepted.
						if((dateDate.getTime()-validStartDate.getTime())/(30L*24*60*60*1000)>0){
							validEndDateTxt.setText(dateString);
						}else{
							showToast("有效期不能小于30天");
						}
					}
				}
			}
		});

	}

	/** 兑券活动详情 */
	private void loadEventData() {
		// Only the activity id is sent; the response is handled by ExchangeDetailHandler.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("activityId", eventId);
		HttpUtil.post(this, ActionURL.EVENT_DETAIL, requestMap,
				new ExchangeDetailHandler(), "活动详情...");
	}

	private class ExchangeDetailHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				// The event arrives as a JSON string under result.activityDetail and is mapped to
				// Event before the form is filled.
				String exchangeString = object.getJSONObject("result").optString("activityDetail");
				detail = JsonUtil.fromJson(exchangeString, Event.class);
				updateUI();
				break;
			default:
				Toast.makeText(mContext, errMsg, 1).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error))
				Toast.makeText(mContext, "获取活动详情失败", 1).show();
		}
	}

	/**
	 * Audit status 3 shows the remark panel; any other status hides it. Grab times are formatted
	 * with formatTime and validity dates with formatDate, matching the parseTime and parseDate
	 * calls used when saving.
	 */
	public void updateUI() {
		// 审核失败时显示原因
		if (detail.getAuditStatus() == 3) {
			findViewById(R.id.errMsgLayout).setVisibility(View.VISIBLE);
			errMsgTxt.setText(detail.getRemark());
		} else {
			findViewById(R.id.errMsgLayout).setVisibility(View.GONE);
		}
		// Shows the gold still held by the event (nowFee), which saveEventInfo also checks when
		// deciding to confirm.
		surplusGoldTxt.setText(detail.getNowFee()+"");
		productNameTxt.setText(detail.getProductName());
		titleEdt.setText(detail.getName());
		// Prefills the count from the event's nowCount, which the save then sends as "count".
		eventNumEdt.setText(detail.getNowCount()+"");

		eventRuleTxt.setText(detail.getPrizeIntroduce());
		String startTime = TimeUtil.formatTime(detail.getStartTime());
		eventBeginDataTxt.setText(startTime);
		String endTime = TimeUtil.formatTime(detail.getEndTime());
		eventEndDateTxt.setText(endTime);
		String coupStartTime = TimeUtil.formatDate(detail.getCoupStartTime());
		validStartDateTxt.setText(coupStartTime);
		String coupEndTime = TimeUtil.formatDate(detail.getCoupEndTime());
		validEndDateTxt.setText(coupEndTime);
	}

	/**
	 * On status 0, each list item is mapped to Product and appended; any other status leaves the
	 * list unchanged.
	 */
	private class ProductListHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				JSONObject result = object.optJSONObject("result");
				JSONArray array = result.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					String string = array.getString(i);
					Product productInfo = JsonUtils.toBean(string, Product.class);
					productList.add(productInfo);
				}
				break;
			}
		}
	}

	/**
	 * Requests only products with audit status 1 for the current merchant.
	 */
	public void loadProductList() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();// 请求数据
		MyApplication application = (MyApplication) getApplication();
		requestMap.put("merchantId", application.getUser_2().getMerchantId());// 商家ID
		
		requestMap.put("auditStatus", 1);// 搜索已经审核的商品
		// Cancels an unfinished earlier request before starting a new one, so only the latest
		// handler is kept.
		if (handler != null)
			handler.cancel(true);
		handler = HttpUtil.get(mContext, ActionURL.PRODUCT_LIST,requestMap, new ProductListHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, the prize-text request fills the field from the extra "data", and the
		// gold-recharge request closes this screen.
		if (resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_RULE){ //奖品介绍
				String prizeInroduce = data.getStringExtra("data");
				eventRuleTxt.setText(prizeInroduce);
			}else if (requestCode == REQUEST_CODE_GOLD_RECHARGE) { // 金币充值
				finish();
			}
		}else if (resultCode == RESULT_CODE_OK) { // 换券修改返回
			setResult(RESULT_CODE_OK);
			finish();
		}
	}
}

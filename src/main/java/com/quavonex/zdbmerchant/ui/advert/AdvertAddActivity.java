/*
 * Form for creating an advert. Start and end dates come from DateView dialogs, the image from
 * ImageCropSelectorForAdvert (which yields a picture id), and the screen position from
 * AdvertPositionActivity. Copy count and gold per copy are typed in. Focus listeners and advertPay
 * compare count × gold per copy against the merchant gold on the user read in initView. advertPay
 * validates the fields in a fixed order, and only then does addHeadlines post them. On status 0,
 * AddHandler returns RESULT_CODE_OK and closes. An optional activity list is fetched on demand by
 * selectEvent and loadData.
 */
package com.quavonex.zdbmerchant.ui.advert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.event.Event;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaSelctorDialog;
import com.quavonex.zdbmerchant.util.ImageCropSelectorForAdvert;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.date.DateView;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertAddActivity extends BaseActivity  implements View.OnClickListener{
	private TextView advertPositionTxt;
	private ImageButton adverImg;
	private EditText advertLinkEdt;
	private EditText advertContentEdt; 
	private TextView beginDateTxt;
	private TextView endDateTxt;
	private String startTime;
	private String endTime;
	private String advertContent;
	private AdPrice adPrice;
	private String advertLink;
	private EditText singleGoldCount;
	private EditText totalCountEdt;
	public static final int REQUEST_CODE_SELECT_POSITION=34234;
	public static final int RESULT_CODE_OK=432342;
	/**
	 * Holds the pending activity-list request, so loadData can cancel an earlier one before
	 * starting another.
	 */
	private HttpHandler<String> handler;
	private User user;
	/**
	 * Set only by the image selector callback; advertPay refuses to submit while it is empty.
	 */
	private String advertPicId;
	/**
	 * Set by the begin-date dialog and read by the end-date dialog to reject an earlier end.
	 */
	private Date beginDate;
	private String singleGold;
	private String totalCount;
	private ImageCropSelectorForAdvert imageSelector;
	private int payGold;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_add);
		initView();
	}
	public void initView() {
		user=MyApplication.getInstance().getUser_2();
		beginDateTxt=(TextView) findViewById(R.id.beginDataTxt);
		beginDateTxt.setOnClickListener(this);
		endDateTxt=(TextView) findViewById(R.id.endDataTxt);
		endDateTxt.setOnClickListener(this);
		advertContentEdt=(EditText) findViewById(R.id.advertContentEdt);
		singleGoldCount = (EditText) findViewById(R.id.single_gold_count);
		singleGoldCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when the field loses focus with both fields filled; with gold 50, count 10
				// and 6 per copy, 60 > 50, so the per-copy field is cleared.
				if (!hasFocus) {
					String str_count = totalCountEdt.getText().toString();
					String str_single = singleGoldCount.getText().toString();
					if (!TextUtils.isEmpty(str_count) && !TextUtils.isEmpty(str_single)) {
						// Input that cannot be read as a number counts as exceeding the gold.
						if (exceedsGold(str_count, str_single)) {
							showToast("用户金币不足");
							singleGoldCount.setText("");
						}
					}
				}
			}
		});
		totalCountEdt = (EditText) findViewById(R.id.total_gold_count);
		totalCountEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String str = totalCountEdt.getText().toString();
					// An empty field counts as 0, which skips the hint and avoids dividing by
					// zero; the hint uses integer division, so gold 50 over 3 copies shows 16.
					int count = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
					if (count != 0) {
						singleGoldCount.setHint("每份最多"+user.getMerchantGold()/count+"金币");
						String str_single = singleGoldCount.getText().toString();
						if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str_single)) {
							if (exceedsGold(str, str_single)) {
								showToast("用户金币不足");
								totalCountEdt.setText("");
							}
						}
					}
				}
			}
		});
		advertLinkEdt=(EditText) findViewById(R.id.advertLinkEdt);
		adverImg=(ImageButton) findViewById(R.id.adverImg);
		adverImg.setOnClickListener(this);
		eventContentTxt = (TextView) findViewById(R.id.eventContentTxt);
		advertPositionTxt = (TextView) findViewById(R.id.advertPositionTxt);
		advertPositionTxt.setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// Saving runs the full validation in advertPay rather than posting directly.
			advertPay(null);
			break;
		case R.id.adverImg:// 输入广告照片
			// A new selector is created on each tap and kept in the field so onActivityResult can
			// forward the crop results to it.
			imageSelector=new ImageCropSelectorForAdvert(AdvertAddActivity.this,user.getMerchantId(),new ImageCropSelectorForAdvert.Callback() {
				
				@Override
				public void setImageFile(File file,String imageURL,String picId) {
					advertPicId = picId;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					adverImg.setImageBitmap(bitmap);
					
				}
			});
			imageSelector.imageChooseItem(null, 1);
			break;
		case R.id.beginDataTxt://开始时间
			showBeginDateDialog();
			break;
		case R.id.endDataTxt:
			showEndDateDialog();
			break;
		case R.id.advertPositionTxt:
			startActivityForResult(new Intent(mContext, AdvertPositionActivity.class), REQUEST_CODE_SELECT_POSITION);
			break;
		default:
			break;
		}
		
	}
	public void showBeginDateDialog(){
		new DateView(mContext, 2, new DateView.Callback() {
			
			@Override
			public void onDateChanged(String dateString, Date date) {
				beginDate = date;
				beginDateTxt.setText(dateString);
			}

		});
	}
	private void showEndDateDialog() {
		new DateView(mContext, 2, new DateView.Callback() {
			
			@Override
			public void onDateChanged(String dateString, Date date) {
				// The end text changes only when a begin date exists and the end is not earlier;
				// otherwise the previous text stays.
				if (beginDate == null) {
					showToast("请先输入有效期开始时间");
				}else if (date.getTime()<beginDate.getTime()) {
					showToast("开始时间不能大于结束时间");
				}else{
					endDateTxt.setText(dateString);
				}
			}

		});
	}
	protected Event event;
	private TextView eventContentTxt;
	protected String eventName;
	private List<Event> eventList = new ArrayList<Event>();
	/**
	 * Names are added in eventList order, so the clicked position indexes both lists the same way.
	 * If nothing is loaded yet, a fetch starts and the user must tap again.
	 */
	public void selectEvent(View view){
		if (eventList != null && eventList.size() != 0) {
			final ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < eventList.size(); i++) {
				String name = eventList.get(i).getName();
				list.add(name);
				
			}
			new AreaSelctorDialog(mContext, list, new AreaSelctorDialog.OnItemClickListener(){

				@Override
				public void onItemClick(int position) {
					event = eventList.get(position);
	            	eventName = list.get(position);
	            	eventContentTxt.setText(eventName);
				}
				
				
			}).show();
		} else {
			showToast("正在加载商品列表，请稍后");
			loadData();
		}
		
	}
	public void loadData(){
		// Requests the merchant's activities with auditStatus 1, cancelling any request still
		// pending.
		HashMap<String, Object> requestMap=new HashMap<String, Object>();
		MyApplication zdbApplication=(MyApplication) getApplication();
		requestMap.put("merchantId", zdbApplication.getUser_2().getMerchantId());
		requestMap.put("auditStatus", 1);
		if (handler!=null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(mContext, ActionURL.EVENT_LIST, requestMap, new ProductListHandler());
	}
	private class ProductListHandler extends HttpResponseHandler{
		@Override
		public void onSuccess(String content) throws Exception {
			// Only status 0 is handled: entries from result.activityList are appended to eventList
			// without clearing it. Other statuses leave the list as it was.
			JSONObject jobj = new JSONObject(content);
			int status=jobj.optInt("status");
			switch(status){
			case 0:
				JSONObject jobj2=jobj.optJSONObject("result");
				JSONArray jsonList=jobj2.getJSONArray("activityList");
				for (int i = 0; i < jsonList.length(); i++) {
					String json = jsonList.getString(i);
					Event eventInfo = JsonUtils.toBean(json, Event.class);
					eventList.add(eventInfo);
				}
				break;
			}
		}
	}
	/**
	 * 投放广告
	 * @param view
	 */
	public void advertPay(View view){
			startTime=beginDateTxt.getText().toString().trim();
			endTime=endDateTxt.getText().toString().trim();
			advertContent=advertContentEdt.getText().toString().trim();
			advertLink=advertLinkEdt.getText().toString().trim();
			totalCount = totalCountEdt.getText().toString().trim();
			singleGold = singleGoldCount.getText().toString().trim();
			// Checks run in order and the first failure shows its toast and stops, so addHeadlines
			// is reached only when all pass.
			if(TextUtils.isEmpty(startTime)){
				showToast("请选择开始时间");
			}else if(TextUtils.isEmpty(endTime)){
				showToast("请选择结束时间");
			}else if(TextUtils.isEmpty(advertContent)){
				showToast("请输入广告宣传语");
			}else if(advertContent.length()>15){
				showToast("广告宣传语不能大于15个字");
			}else if(TextUtils.isEmpty(advertPicId)){
				showToast("请输入广告宣传图");
			}else if (TextUtils.isEmpty(totalCount)) {
				showToast("请输入广告份数");
			}else if (TextUtils.isEmpty(singleGold)) {
				showToast("请输入用户看广告可得金币");
			}else if (exceedsGold(totalCount, singleGold)) {
				showToast("用户金币不足");
				singleGoldCount.setText("");
			}else if(user.getMerchantGold()<=0){
				showToast("用户金币不足");
			}
			else if(TimeUtil.parseTime(endTime).getTime()-TimeUtil.parseTime(startTime).getTime()<=0){
				showToast("开始时间不能等于结束时间");
			}else{
				addHeadlines();
			}
	
	}
	/**
	 * Multiplies in double, so "10" and "6" against gold 50 gives 60 > 50 and returns true.
	 */
	private boolean exceedsGold(String count, String single) {
		try {
			return Double.parseDouble(count) * Double.parseDouble(single) > user.getMerchantGold();
		} catch (NumberFormatException e) {
			return true;
		}
	}
	//add ad
	private void addHeadlines() {
		// Uses the values stored by the last advertPay call. position, activityId and url are sent
		// only when they have been set.
		HashMap<String, Object> requestMap=new HashMap<String, Object>();
		requestMap.put("userId", user.getUserId());
		requestMap.put("merchantId", user.getMerchantId());
		requestMap.put("slogan", advertContent);
		requestMap.put("startTime", startTime);
		requestMap.put("endTime", endTime);
		requestMap.put("totalCount", totalCount);
		requestMap.put("singleGold", singleGold);
		requestMap.put("imgId", advertPicId);
		if (adPrice != null) {
			// Converts the chosen position name to its 1-based index.
			requestMap.put("position", getAdertPosition(adPrice.getPosition()));
		}
		if (event != null) {
			requestMap.put("activityId", event.getId());
		}
		if(!TextUtils.isEmpty(advertLink)){
			requestMap.put("url", advertLink);
		}

		HttpUtil.post(this, ActionURL.ADVERT_ADD, requestMap, new AddHandler(),"正在保存中...");
		
	}
	private class AddHandler extends HttpResponseHandler{

		@Override
		public void onSuccess(String content) throws Exception {
			// Called for every successful response, before the status is examined.
			UserUtil.saveGold(content);
			JSONObject obj=new JSONObject(content);
			int status=obj.optInt("status");
			String errMsg=obj.optString("errMsg");
			switch(status){
			case 0:
				showToast("新增成功");
				setResult(RESULT_CODE_OK);
				finish();
				break;
			case -1:
				showToast(R.string.system_error);
				break;
			case -5:
				// Re-runs validation, which can post again if the fields still pass, and then also
				// shows errMsg.
				advertPay(null);
				// falls through to show the error message
			default:
				showToast(errMsg);
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows the generic toast only when HttpUtil has not already shown one for this error.
			if(!HttpUtil.hasShowErrorToast(error)){
				showToast("新增失败");
			}
		}
	}
	/**
	 * Maps a position name to its 1-based index, for example the second name gives 2; an unknown
	 * or null name gives 0.
	 */
	static int getAdertPosition(String positionStr) {
		int index=0;
		String[] strs=new String[]{"第一屏","第二屏","第三屏","第四屏"};
		for(int i=0;i<strs.length;i++){
			if(strs[i].equals(positionStr)){
				index=i+1;
				break;
			}
		}
		return index;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for the position request carries an AdPrice under "data"; any other OK
		// result goes to the image selector, if one exists.
		if(resultCode == RESULT_OK){
			if(requestCode==REQUEST_CODE_SELECT_POSITION&&data!=null){
				Serializable serializable=data.getSerializableExtra("data");
				if(serializable instanceof AdPrice){
					adPrice=(AdPrice)serializable;
					advertPositionTxt.setText(adPrice.getPosition());
				}
			}else{
				if (imageSelector!=null) {
					imageSelector.onActivityResult(requestCode, resultCode, data);
				}
			}
		}else if(resultCode==32423){
			addHeadlines();
		}
	}
}

/*
 * Edits an existing advert whose id arrives in the starting intent. onCreate fetches its details
 * with a GET, and updateUI copies them into the form. The user changes dates through DateView
 * dialogs, picks a new image through the crop selector and picks a position through
 * AdvertPositionActivity, which returns by activity result. On save, advertUpdate validates the
 * form and stores the trimmed values in fields, and addHeadlines posts those stored values.
 * AddHandler closes the screen with RESULT_CODE_OK on success. addHeadlines can also run again
 * from onActivityResult or a -5 reply, still using the values stored by the last validation.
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
import com.quavonex.zdbmerchant.util.ImageCropSelector;
import com.quavonex.zdbmerchant.util.ImageCropSelectorForAdvert;
import com.quavonex.zdbmerchant.util.JsonUtil;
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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class AdvertUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	protected Event event;
	private String advertContent;
	private String advertLink;
	private AdPrice adPrice;
	public static final String ADVERT_ID = "advert_id";
	/**
	 * The result code sent back to the caller after a successful save, used in place of RESULT_OK.
	 */
	public static final int RESULT_CODE_OK = 432342;
	private String positionStr;
	private HttpHandler<String> handler;
	private Advert advert;
	/**
	 * Matched in onActivityResult to tell the position picker's reply apart from the image
	 * selector's.
	 */
	public static final int REQUEST_CODE_SELECT_POSITION = 34234;
	private ImageCropSelectorForAdvert imageSelector;
	private ImageCropSelector imageCropSelector;

	private TextView beginDateTxt;
	private TextView endDateTxt;
	private EditText advertContentEdt;
	private EditText advertLinkEdt;
	private EditText totalCountEdt;
	private EditText singleGoldCount;
	private ImageButton adverImg;
	private TextView errMsgTxt;
	private String startTime;
	private String endTime;
	/**
	 * Set only when a new image is picked, so a save without a new image leaves out imgId.
	 */
	private String advertPicId;
	private String advertId;
	private User user;
	private int payGold;

	private FinalBitmap fb;
	private String totalCount;
	private String singleGold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_update);
		fb = FinalBitmap.create(this);
		advertId = getIntent().getStringExtra(ADVERT_ID);
		initView();
		loadAdvertDetail();
	}

	protected String eventName;

	private String eventId;
	
	private List<Event> eventList = new ArrayList<>();

	public void initView() {
		beginDateTxt = (TextView) findViewById(R.id.beginDataTxt);
		beginDateTxt.setOnClickListener(this);
		endDateTxt = (TextView) findViewById(R.id.endDataTxt);
		endDateTxt.setOnClickListener(this);
		advertContentEdt = (EditText) findViewById(R.id.advertContentEdt);
		advertLinkEdt = (EditText) findViewById(R.id.advertLinkEdt);
		adverImg = (ImageButton) findViewById(R.id.adverImg);
		adverImg.setOnClickListener(this);
		errMsgTxt = (TextView) findViewById(R.id.errMsgTxt);
		// The user read here is what the gold checks in both focus listeners compare against.
		user = MyApplication.getInstance().getUser_2();
		findViewById(R.id.advertPositionLayout).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		singleGoldCount = (EditText) findViewById(R.id.single_gold_count);
		// When the per-view gold field loses focus and both fields hold text, it checks count ×
		// gold against the merchant's gold. For example, 10 × 20 = 200 against 150 gold clears
		// this field and shows a toast.
		singleGoldCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String str_count = totalCountEdt.getText().toString();
					String str_single = singleGoldCount.getText().toString();
					if(!TextUtils.isEmpty(str_count) && !TextUtils.isEmpty(str_single)){
						// Casting to long before multiplying keeps large products exact: 100000 ×
						// 50000 = 5,000,000,000 is beyond the int range.
						long gold  = (long) Integer.parseInt(str_count) * Integer.parseInt(str_single);
						if(gold > user.getMerchantGold()){
							showToast("用户金币不足");
							singleGoldCount.setText("");
						}
					}
				}
			}
		});
		totalCountEdt = (EditText) findViewById(R.id.total_gold_count);
		// Leaving the total-count field updates the hint in the per-view field and runs the same
		// gold check, but clears the count instead.
		totalCountEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String str = totalCountEdt.getText().toString();
					if(!TextUtils.isEmpty(str)){
						int count = Integer.parseInt(str);
						// The count > 0 guard avoids dividing by zero. With 1000 gold and 3
						// copies, integer division gives a hint of 333.
						if(count > 0){
							singleGoldCount.setHint("每份最多"+user.getMerchantGold()/count+"金币");
						}
					}
					String str_single = singleGoldCount.getText().toString();
					if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str_single)){
						long gold  = (long) Integer.parseInt(str) * Integer.parseInt(str_single);
						if(gold > user.getMerchantGold()){
							showToast("用户金币不足");
							totalCountEdt.setText("");
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			advertUpdate();
			break;
		case R.id.adverImg:
			// A new selector is built on each tap and kept in a field, so onActivityResult can
			// forward the picker's results to it. The callback stores the returned picture id and
			// shows the file as a preview.
			imageSelector = new ImageCropSelectorForAdvert(this, user.getMerchantId(), new ImageCropSelectorForAdvert.Callback() {
				@Override
				public void setImageFile(File file, String imageURL, String picId) {
					advertPicId = picId;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					adverImg.setImageBitmap(bitmap);
				}
			});
			imageSelector.imageChooseItem(null, 1);
			break;
		case R.id.beginDataTxt:
			showBeginDateDialog();
			break;
		case R.id.endDataTxt:
			showEndDateDialog();
			break;
		case R.id.advertPositionLayout:
			startActivityForResult(new Intent(mContext, AdvertPositionActivity.class), REQUEST_CODE_SELECT_POSITION);
			break;
		default:
			break;
		}
	}

	public void showBeginDateDialog() {
		// The begin date is not compared with the end date here; advertUpdate checks the order
		// before saving.
		new DateView(mContext, 2, new DateView.Callback() {

			@Override
			public void onDateChanged(String dateString, Date date) {
				beginDateTxt.setText(dateString);
			}

			

		});
	}

	private void showEndDateDialog() {
		new DateView(mContext, 2, new DateView.Callback() {

			@Override
			public void onDateChanged(String dateString, Date date) {
				// The begin field's text is parsed on every pick, so an empty or unparseable begin
				// date blocks choosing an end date.
				String beginDateStr = beginDateTxt.getText().toString().trim();
				Date beginDate = TimeUtil.parseTime(beginDateStr);
				if(beginDate == null){
					showToast("请先输入有效期开始时间");
				}else if(date.getTime() < beginDate.getTime()){
					showToast("开始时间不能大于结束时间");
				}else{
					endDateTxt.setText(dateString);
				}
			}

		});
	}

	/**
	 * Each check shows a toast and returns before any request is made, in order: dates, slogan,
	 * counts, gold, date order. Only a form that passes every check reaches addHeadlines, and the
	 * values read here stay in fields for later resends.
	 */
	public void advertUpdate() {
		startTime = beginDateTxt.getText().toString().trim();
		endTime = endDateTxt.getText().toString().trim();
		advertContent = advertContentEdt.getText().toString().trim();
		advertLink = advertLinkEdt.getText().toString().trim();
		totalCount = totalCountEdt.getText().toString().trim();
		singleGold = singleGoldCount.getText().toString().trim();
		if (TextUtils.isEmpty(startTime)) {
			showToast("请输入开始时间");
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			showToast("请输入结束时间");
			return;
		}

		if (TextUtils.isEmpty(advertContent)) {
			showToast("请输入广告宣传语");
			return;
		}
		// The limit counts Java chars, so 15 Chinese characters is the maximum slogan.
		if(advertContent.length() > 15){
			showToast("广告宣传语不能大于15个字");
			return;
		}
		
		if(TextUtils.isEmpty(totalCount)){
			showToast("请输入广告总份数");
			return;
		}
		
		if(TextUtils.isEmpty(singleGold)){
			showToast("请输入用户看广告可得金币");
			return;
		}
		// This repeats the focus-listener gold check, because the fields can still hold too much
		// if focus never left them.
		if((long) Integer.parseInt(singleGold)*Integer.parseInt(totalCount) > user.getMerchantGold()){
			showToast("用户金币不足");
			singleGoldCount.setText("");
			return;
		}
	
		
		// Equal times are rejected here, and so is a start moved past the end after the end date
		// dialog accepted it.
		if(TimeUtil.parseTime(endTime).getTime() - TimeUtil.parseTime(startTime).getTime() <= 0){
			showToast("开始时间不能等于结束时间");
			return;
		}
		
		
		user = MyApplication.getInstance().getUser_2();
			addHeadlines();	
	}

	private void addHeadlines() {
		// adId, dates, counts, url and slogan are always sent, even when empty. imgId is sent only
		// for a newly picked image. position is sent only after a pick on the position screen,
		// converted through AdvertAddActivity.getAdertPosition.
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("adId", advertId);
		requestMap.put("startTime", startTime);
		requestMap.put("endTime", endTime);
		requestMap.put("totalCount", totalCount);
		requestMap.put("singleGold", singleGold);
		if(!TextUtils.isEmpty(advertPicId)){
			requestMap.put("imgId", advertPicId);
		}
		requestMap.put("url", advertLink);
		requestMap.put("slogan", advertContent);
		if (adPrice != null) {
			requestMap.put("position", AdvertAddActivity.getAdertPosition(adPrice.getPosition()));
		}
		HttpUtil.post(this, ActionURL.ADVERT_UPDATE, requestMap,
				new AddHandler(), "正在保存中...");
	}

	public void loadAdvertDetail() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("adId", advertId);
		// Any earlier detail request still in flight is cancelled, so only the latest response
		// fills the form.
		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(mContext, ActionURL.ADVERT_DETAIL,
				requestMap, new AdvertadvertHandler());
	}

	public void updateUI() {
		beginDateTxt.setText(advert.getStartTime());
		endDateTxt.setText(advert.getEndTime());
		advertContentEdt.setText(advert.getSlogan());
		errMsgTxt.setText(advert.getRemark());
		advertLinkEdt.setText(advert.getUrl());
		totalCountEdt.setText(advert.getTotalCount());
		singleGoldCount.setText(advert.getSingleGold());
		// The placeholder and failure images are set before display so that they apply to this
		// load.
		fb.configLoadfailImage(R.drawable.merchant_image_default);
		fb.configLoadingImage(R.drawable.merchant_image_default);
		// The image address is the advert's img value appended to a fixed base path.
		fb.display(adverImg, "http://merchant.example/m-manager/" + advert.getImg());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A position pick is kept only when the extra really is an AdPrice; instanceof also
			// rejects a missing extra. Other RESULT_OK replies go to the image selector if one has
			// been created.
			if (requestCode == REQUEST_CODE_SELECT_POSITION && data != null) {
				Serializable s = data
						.getSerializableExtra(AdvertPositionActivity.DATA);
				if (s instanceof AdPrice) {
					adPrice = (AdPrice) s;
				}

			} else {
				if (imageSelector != null) {
					imageSelector.onActivityResult(requestCode, resultCode,
							data);
				}
			}
		} else if (resultCode == 32423) {
			addHeadlines();
		}
	}

	private class AddHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			// The gold balance is saved from the raw response before the status is read, so it
			// runs for every status.
			UserUtil.saveGold(content);
			JSONObject json = new JSONObject(content);
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");
			switch (status) {
			case 0:
				showToast("修改成功");
				setResult(RESULT_CODE_OK);
				finish();
				break;
			case -1:
				showToast(R.string.system_error);
				break;
			// Status -5 runs validation and the save again from the form's current contents.
			case -5:
				advertUpdate();
				// falls through to show the server message
			default:
				showToast(errMsg);
			}

		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				showToast("修改失败");
			}
		}

	}

	private class AdvertadvertHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");
			switch (status) {
			case 0:
				// The adDetail string becomes the Advert. Its activity id is kept in eventId
				// before the form is filled.
				String advert = json.optJSONObject("result").optString(
						"adDetail");
				AdvertUpdateActivity.this.advert = JsonUtil.fromJson(advert,
						Advert.class);
				eventId = AdvertUpdateActivity.this.advert.getActivityId();
				updateUI();
				break;
			case -1:
			// Statuses other than 0, -1 and -3 leave the form as it is without a message.
			case -3:
				showToast(errMsg);
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				showToast("获取详情失败");
			}
		}
	}
}

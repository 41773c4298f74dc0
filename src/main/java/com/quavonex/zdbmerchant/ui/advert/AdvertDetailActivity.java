/*
 * Shows one advert's details, fetched by the id passed in the starting intent under ADVERT_ID.
 * onCreate binds the views, creates the image loader and then sends the request. The response
 * handler parses the advert and calls updateUI to fill the text views and load its image. updateUI
 * reads the advert and the views that onCreate set up.
 */
package com.quavonex.zdbmerchant.ui.advert;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.event.Event;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.TimeSelector;

import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class AdvertDetailActivity extends BaseActivity{
	/**
	 * Request and result codes; AdvertManagerActivity compares a returned result code against
	 * RESULT_CODE_OK to decide whether to reload its second tab.
	 */
	public static final int REQUEST_CODE_SELECT_POSITION = 34234;
	public static final int RESULT_CODE_OK = 432342 ;
	/**
	 * Intent extra key; the value is the advert id as a string (AdvertFragment sends id+"").
	 */
	public static final String ADVERT_ID = "advert_id";
	private Date beginDate;
	private String advertId;
	private TextView beginDateTxt;
	private TextView advertPositionTxt,endDateTxt,advertContentTxt,totalGoldTxt,singleGoldTxt,nowGold,url,eventContentTxt;
	private ImageButton adverImg;
	private FinalBitmap fb ;
	private HttpHandler<String> handler;
	protected Event event;
	protected String eventName ;
	private Advert advert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_detail);
		// Views are bound before loadData so that updateUI, run from the response handler, finds
		// them set.
		initView();
		advertId = getIntent().getStringExtra(ADVERT_ID);
		// fb must exist before the request is sent, because updateUI uses it to load the advert
		// image.
		fb = FinalBitmap.create(this);
		
		loadData();
	}
	
	public void initView() {
		
		advertPositionTxt = (TextView) findViewById(R.id.advertPositionTxt);
		beginDateTxt = (TextView) findViewById(R.id.beginDataTxt);
		endDateTxt = (TextView) findViewById(R.id.endDataTxt);
		advertContentTxt = (TextView) findViewById(R.id.advertContentEdt);
		adverImg = (ImageButton) findViewById(R.id.adverImg);
		totalGoldTxt = (TextView) findViewById(R.id.total_gold_count);
		singleGoldTxt = (TextView) findViewById(R.id.single_gold_count);
		nowGold = (TextView) findViewById(R.id.now_gold_count);
		url =  (TextView) findViewById(R.id.advertLink);
		eventContentTxt = (TextView) findViewById(R.id.eventContentTxt);
		
		
	}
	
	
	
	/**
	 * The TimeSelector callback stores both the Date, kept in beginDate, and its formatted string,
	 * shown in beginDateTxt.
	 */
	public void showBeginDateDialog() {
		new TimeSelector(mContext, 2,new TimeSelector.Callback() {
			@Override
			public void onDateChanged(String dateString, Date date) {
				beginDate = date;
				beginDateTxt.setText(dateString);
			}
		}).show();
	}
	
	
	public void loadData() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("adId", advertId);
		
		// The previous request is cancelled so that a late response cannot overwrite advert after
		// a newer load has started.
		if(handler != null){
			handler.cancel(true);
		}
		handler = HttpUtil.get(mContext, ActionURL.ADVERT_DETAIL ,requestMap, new AdvertadvertHandler());
	}
	
	/**
	 * Runs only after a successful parse, so advert is set. Each getter's value goes straight into
	 * its text view.
	 */
	public void updateUI(){
		advertPositionTxt.setText(advert.getPosition());
		beginDateTxt.setText(advert.getStartTime());
		endDateTxt.setText(advert.getEndTime());
		advertContentTxt.setText(advert.getSlogan());
		eventContentTxt.setText(advert.getName());
		totalGoldTxt.setText(advert.getTotalCount());
		singleGoldTxt.setText(advert.getSingleGold());
		nowGold.setText(advert.getNowCount());
		url.setText(advert.getUrl());
    	
		// The same placeholder is used while loading and on failure, so the button never shows an
		// empty image.
		fb.configLoadfailImage(R.drawable.merchant_image_default);
        fb.configLoadingImage(R.drawable.merchant_image_default);
        // The advert's img value is taken as a relative path and appended to a fixed base address.
        fb.display(adverImg, "http://merchant.example/m-manager/" + advert.getImg());
		
		
	}

	private class AdvertadvertHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			// Status 0 is success. -1 and -3 show the server's errMsg. Any other status is ignored
			// without feedback.
			switch (status) {
			case 0:
				JSONObject result = object.optJSONObject("result");
				String adDetail = result.optString("adDetail");
				// The advert arrives as a JSON string inside result.adDetail and is parsed a
				// second time into an Advert.
				advert = JsonUtil.fromJson(adDetail, Advert.class);
				updateUI();
				break;
			case -1:
			case -3:
				showToast(errMsg);
				break;
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			// Shows the generic failure toast only when HttpUtil has not already shown one for
			// this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				showToast("获取详情失败");
			}
		}
	}
	
	
}

/*
 * Withdrawal screen: onCreate takes the cached user and builds a list whose header holds the
 * balance, the selected bank card and an amount field. It then sends three independent
 * asynchronous POSTs: user info to refresh the balance, the bank card list (the first card becomes
 * the default), and page 1 of withdrawal records. Each response goes to its own inner
 * TextHttpResponseHandler, which updates the shared fields user, cradList, crad and listData and
 * their views. The card can be swapped through CradListAvtivity (request 1009). Submit checks the
 * amount against the balance and hands the card and the amount text to InputCradPassActivity.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.WithdrawAdapter;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Crad;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.model.Withdraw;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.widget.listView.XListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 * 
 */
public class WithdrawActivity extends BaseActivity  implements XListView.IXListViewListener ,View.OnClickListener{
	private XListView myListView;
	private WithdrawAdapter mAdapter;
	private User user;
	
	private TextView moneyTxt,nameTxt,haoTxt,text2;
	private EditText moneyEdt;
	private ImageView img;
	private Crad crad;
	/**
	 * Filled by CradListHandler by appending, never cleared, and passed whole to the card picker.
	 */
	List<Crad> cradList = new ArrayList<Crad>();
	/**
	 * The same list instance is given to WithdrawAdapter, so clear or addAll followed by
	 * notifyDataSetChanged is how rows change.
	 */
	List<Withdraw> listData = new ArrayList<Withdraw>();
	/**
	 * Sent as the pageSize parameter and also used to turn the server's total count into a page
	 * count.
	 */
	int pageSize = 10;
	/**是否正在加载列表数据*/
	public boolean mLoading = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		// Starting snapshot; UserInfoHandler replaces it with the refreshed user, so the balance
		// check on submit uses the latest value once that response arrives.
		user = MyApplication.getInstance().getUser_2();
		initViews();
		// The three requests are not chained, so their responses may arrive in any order.
		updateUserInfo();//更新用户信息
		loadDate();//获取银行卡列表
		loadFirstPageData();//获取提现列表
	}
	
	
	/**
	 * 更新用户信息，获取商家账户余额
	 */
	private void updateUserInfo() {
		if(user != null){
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			HttpUtil.post(mContext, "https://merchant.example/m-manager//app/userInfo.do", params, new UserInfoHandler());
		}
	}
	
	/**
	 * 获取银行卡列表，默认显示第一张
	 */
	private void loadDate() {
		if(user != null ){
			RequestParams params = new RequestParams();
			params.put("merchantId", user.getMerchantId());
			HttpUtil.post(mContext, "https://merchant.example/m-manager//app/payment/merchantBackCardList.do", params,  new CradListHandler());
		}
	}
	/**
	 *设置默认银行卡数据
	 */
	private void setDate() {
		// With an empty list nothing is shown and crad stays null, which the submit button treats
		// as "still loading".
		if(cradList.size()>0){
			crad = cradList.get(0);
			nameTxt.setText(crad.getBankName()+"  "+crad.getCardType());
			String bankCard = crad.getBankCard();
			// Keeps the last four characters, so a card number ending in 1234 is shown as 尾号1234.
			String substring = bankCard.substring(bankCard.length() - 4, bankCard.length());
			haoTxt.setText("尾号"+substring);
			 // The bank icon URL is ActionURL.URL_IMAGE plus the card's image path; the default
			 // image shows while loading and on error.
			 Picasso.with(mContext)
		       .load(ActionURL.URL_IMAGE+crad.getImages())
		       .placeholder(R.mipmap.item_default_image)
		       .error(R.mipmap.item_default_image)
		       .into(img);
		}
	}
	private void initViews() {
		myListView = (XListView) findViewById(R.id.myListView);
		View headView = View.inflate(this, R.layout.view_head_withdraw, null);
		headView.findViewById(R.id.card_list_rl).setOnClickListener(this);//列表点击
		// Looked up on the activity layout, not on the header view like the other controls.
		findViewById(R.id.add_crad_txt).setOnClickListener(this);//添加银行卡
		headView.findViewById(R.id.submit).setOnClickListener(this);//提现按钮
		moneyTxt = (TextView) headView.findViewById(R.id.money_txt);//可用余额
		nameTxt = (TextView) headView.findViewById(R.id.name_txt);//银行卡名称
		haoTxt = (TextView) headView.findViewById(R.id.hao_txt);//银行卡号
		moneyEdt = (EditText) headView.findViewById(R.id.money_edt);//提现金额输入框
		img = (ImageView) headView.findViewById(R.id.img);//银行图标
		text2 = (TextView) headView.findViewById(R.id.text2);
		text2.setOnClickListener(this);
		myListView.addHeaderView(headView);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The header takes list position 0, so list position 1 maps to adapter item 0.
				int realPosition = position - myListView.getHeaderViewsCount();
				final Withdraw bean = mAdapter.getItem(realPosition);
				startActivity(new Intent(mContext, WithdrawDetailActivity.class).putExtra("withdraw", bean));
			}
		});
		myListView.setXListViewListener(this);
		// mAdapter has not been created yet at this point; loadFirstPageData, called next from
		// onCreate, creates the adapter and sets it.
		myListView.setAdapter(mAdapter);
	}
	
	/**
	 * 获取提现记录
	 */
	public void loadFirstPageData() {
		// Resets the list state, empties the rows, sets the current page to 1 and then requests
		// page 1.
		myListView.reset();
		if (listData != null) {
			listData.clear();
		}
		if (mAdapter == null) {
			mAdapter = new WithdrawAdapter(mContext, listData);
			myListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		myListView.setCurrentPage(1);
		loadData(1);
	}
	
	/**
	 * 根据页数获取不同的提现记录
	 * @param currentPage 页数
	 */
	public void loadData(int currentPage) {
		mLoading = true;
		// Reads the user fresh from MyApplication on each call instead of using the user field.
		User currentUser = MyApplication.getInstance().getUser_2();
		if (currentUser == null) {
			mLoading = false;
			return;
		}
		RequestParams params = new RequestParams();
		params.put("merchantId", currentUser.getMerchantId());
		params.put("pageNum", currentPage);
		params.put("pageSize", pageSize);
		MyLog.e("https://merchant.example/m-manager//app/withdraw/getWithdrawalsRecords.do"+"?"+params.toString());
		HttpUtil.post(mContext, "https://merchant.example/m-manager//app/withdraw/getWithdrawalsRecords.do", params, new ProductListHandler());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_list_rl://银行卡列表
			if(cradList == null || cradList.size() == 0 ){
				showToast("正在加载银行卡");
				return;
			}
			// Sends the full card list and the current card id; the chosen card comes back in
			// onActivityResult under request code 1009.
			startActivityForResult(new Intent(mContext, CradListAvtivity.class).putExtra("list", (Serializable)cradList).putExtra("id", crad.getId()), 1009);
			break;
		case R.id.add_crad_txt://添加银行卡
			startActivity(new Intent(mContext, AddBankCardActivity.class));
			break;
		case R.id.submit://提现
			String str = moneyEdt.getText().toString().trim();
			if(crad == null){
				showToast("正在加载银行卡");
				return;
			}
			if(TextUtils.isEmpty(str)){
				showToast("请输入提现金额");
			}else{
				// Non-numeric input such as "1.2.3" gets the same prompt as empty input.
				double money;
				try {
					money = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					showToast("请输入提现金额");
					return;
				}
				// Compares the parsed value with the balance but passes the trimmed text on as
				// "money"; finishing here means returning to withdraw creates this screen again
				// and reloads everything.
				if(user.getBalance() >= money){
					startActivity(new Intent(mContext, InputCradPassActivity.class).putExtra("crad", crad).putExtra("money", str));
					finish();
				}else{
					showToast("余额不足");
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 1009 result with RESULT_OK is handled; the "result" card replaces crad and fills
        // the header the same way setDate does.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
        	crad = (Crad) data.getSerializableExtra("result");
            if(crad != null){
            	nameTxt.setText(crad.getBankName()+"  "+crad.getCardType());
            	String bankCard = crad.getBankCard();
    			String substring = bankCard.substring(bankCard.length() - 4, bankCard.length());
    			haoTxt.setText("尾号"+substring);
    			 Picasso.with(mContext)
    		       .load(ActionURL.URL_IMAGE+crad.getImages())
    		       .placeholder(R.mipmap.item_default_image)
    		       .error(R.mipmap.item_default_image)
    		       .into(img);
            }
        }
    }

	/**
	 * 提现列表
	 *
	 */
	private class ProductListHandler extends TextHttpResponseHandler{

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			mLoading = false;
			showToast("请求数据失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if(statusCode == 200){
				try {
					JSONObject json = new JSONObject(responseString);
					// Status 0 means success; any other status shows errMsg as a toast.
					int status = json.optInt("status");
					String errMsg = json.optString("errMsg");
					if(status != 0){
						showToast(errMsg);
					}else{
						JSONObject result = json.optJSONObject("result");
						int count = result.getInt("count");
						// Rounds up: a count of 25 with pageSize 10 gives 25%10=5, so 2+1=3 pages
						// and setPageCount(4); a count of 20 gives 2 pages and setPageCount(3).
						int i =count%pageSize==0?count/pageSize:(count/pageSize+1);
						myListView.setPageCount(i+1);
						JSONArray  array = result.getJSONArray("list");
						
						List<Withdraw> tempList = new ArrayList<Withdraw>();
						for (int j = 0; j < array.length(); j++) {
							Withdraw bean = JsonUtil.fromJson(array.getString(j), Withdraw.class);
							tempList.add(bean);
						}

						// tempList is never null; an empty page leaves listData unchanged, and
						// during a pull-to-refresh the old rows are cleared before the new ones
						// are appended.
						if(tempList != null && tempList.size() != 0){
							if(myListView.isRefreshing()){
								listData.clear();
							}
							listData.addAll(tempList);
						}

						if (mAdapter == null) {
							mAdapter = new WithdrawAdapter(mContext, listData);
							myListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						
						 myListView.update(true);
					}
					mLoading = false;
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			}else{
				showToast("网络请求失败");
			}
		}
		
	}

	/**
	 *获取银行卡列表
	 *
	 */
	private class CradListHandler extends TextHttpResponseHandler{

		/**
		 * No action on failure, so cradList stays empty and the card controls keep showing their
		 * loading prompts.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if(statusCode == 200){
				try {
					JSONObject json = new JSONObject(responseString);
					int status = json.optInt("status");
					if(status == 0){
						JSONObject result = json.optJSONObject("result");
						JSONArray  array = result.getJSONArray("bankcardList");
						for (int i = 0; i < array.length(); i++) {
							Crad bean = JsonUtil.fromJson(array.getString(i), Crad.class);
							cradList.add(bean);
						}
						setDate();
					}
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			}
		}
	}
	
	/**
	 *更新用户信息
	 *
	 */
	private class UserInfoHandler extends TextHttpResponseHandler{
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if(statusCode == 200){
				try {
					JSONObject json = new JSONObject(responseString);
					int status = json.optInt("status");
					String errMsg = json.optString("errMsg");
					if(status != 0){
						Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
					}else{
						// UserUtil parses the whole response, and the user is then read back from
						// MyApplication to update both the field and the balance text.
						UserUtil.parseUser(responseString);
						user = MyApplication.getInstance().getUser_2();
						moneyTxt.setText(user.getBalance()+"元");
					}
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			
		}
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more both reload the page that XListView currently reports; this screen
		// does not advance the page itself.
		loadData(myListView.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		loadData(myListView.getCurrentPage());
	}
}

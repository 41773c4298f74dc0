/*
 * A withdrawal screen. onCreate takes the user cached in MyApplication, builds the views and
 * places the tab indicator, then sends two POSTs. UserInfoHandler re-parses the user and shows the
 * balance, and CradListHandler fills cradList and calls setDate to show the first card. The
 * selected card is kept in crad and is replaced by the card the picker returns under request code
 * 1009. Submit requires a card, an amount that parses as a number, and a balance at least that
 * amount, then hands the card and the amount text to InputCradPassActivity. Below this, a two-page
 * ViewPager of MoneyFragment is kept in step with the text2/text3 tabs and the sliding tabLine.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.fragment.MoneyFragment;
import com.quavonex.zdbmerchant.model.Crad;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TiXianActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img;

	private TextView moneyTxt,nameTxt,haoTxt;//金额,卡名称,卡号
	private EditText moneyEdt;

	/**
	 * The card shown on screen and used by submit; it stays null until the card list loads or the
	 * picker returns a card.
	 */
	private Crad crad;
	/**
	 * A snapshot taken from MyApplication and replaced after userInfo succeeds; until then, submit
	 * compares the amount against the older balance.
	 */
	private User user;
	private TextView text2, text3;
	private ViewPager pager;
	private FragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);

		user = MyApplication.getInstance().getUser_2();
		initViews();
		initCursorPos();

		updateUserInfo();
		loadDate();
	}

	private void updateUserInfo() {
		// With no cached user, neither request is sent, so crad stays null and submit keeps
		// showing the loading toast.
		if(user!=null){
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			HttpUtil.post(mContext, "https://shop-api.example/m-manager//app/userInfo.do", params, new UserInfoHandler());
		}
	}

	private void loadDate() {
		if(user!=null) {
			RequestParams params = new RequestParams();
			params.put("merchantId", user.getMerchantId());

			HttpUtil.post(mContext, "https://shop-api.example/m-manager//app/payment/merchantBackCardList.do", params, new CradListHandler());
		}
	}

	private void setDate() {
		// Only the first card is selected automatically; an empty list leaves crad and the labels
		// unchanged.
		if (cradList.size() > 0) {
			crad = cradList.get(0);
			nameTxt.setText(crad.getBankName()
					+ "  " + crad.getCardType());
			String card = crad.getBankCard();
			// Keeps the last four characters, so a card number ending in 5678 is shown as 尾号5678.
			String hao = card.substring(card.length() - 4, card.length());
			haoTxt.setText("尾号" + hao);
			Picasso.with(mContext)
					.load(ActionURL.URL_IMAGE
							+ crad.getImages())
					.placeholder(R.mipmap.item_default_image)
					.error(R.mipmap.item_default_image)
					.into(img);
		}
	}

	private void initViews() {
		findViewById(R.id.card_list_rl).setOnClickListener(this);
		findViewById(R.id.add_crad_txt).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);

		moneyTxt = (TextView) findViewById(R.id.money_txt);

		nameTxt = (TextView) findViewById(R.id.name_txt);
		haoTxt = (TextView) findViewById(R.id.hao_txt);

		moneyEdt = (EditText) findViewById(R.id.money_edt);

		img = (ImageView) findViewById(R.id.img);

		text2 = (TextView) findViewById(R.id.text2);
		text2.setOnClickListener(this);
		text3 = (TextView) findViewById(R.id.text3);
		text3.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewPager1);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageListener());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.card_list_rl:

				// The picker needs the loaded list and also gets the id of the current card; the
				// check also ensures crad is set before getId is called.
				if (cradList == null || cradList.size() == 0) {
					showToast("正在加载银行卡");
					return;
				}
				Intent in2 = new Intent(mContext, CradListAvtivity.class);
				in2.putExtra("list", (Serializable) cradList);
				in2.putExtra("id", crad.getId());
				// 1009 is the request code that onActivityResult matches.
				startActivityForResult(in2, 1009);
				break;
			case R.id.add_crad_txt:
				Intent in = new Intent(mContext, AddBankCardActivity.class);
				startActivity(in);
				break;
			case R.id.submit:

				String money = moneyEdt.getText().toString().trim();
				if (crad == null) {
					showToast("正在加载银行卡");
					return;
				}
				if (TextUtils.isEmpty(money)) {
					showToast("请输入提现金额");
					return;
				}
				// Text that does not parse, such as "abc", gets the same prompt as an empty field.
				double amount;
				try {
					amount = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					showToast("请输入提现金额");
					return;
				}
				// The comparison is inclusive: an amount of 50.0 against a balance of 50.0 goes
				// through, while 50.01 gets the insufficient-balance toast.
				if (user.getBalance() >= amount) {
					Intent toPass = new Intent(mContext, InputCradPassActivity.class);
					toPass.putExtra("crad", crad).putExtra("money", money);
					startActivity(toPass);
					// This screen finishes once the password screen starts, so going back from
					// that screen does not return here.
					finish();
				} else {
					showToast("余额不足");
				}
				break;
			case R.id.text2:
				pager.setCurrentItem(0);
				break;
			case R.id.text3:
				pager.setCurrentItem(1);
				break;
		}
	}
	/**
	 * The width of one tab, which is half the screen width; it is set in initCursorPos and used as
	 * the indicator's step in onPageSelected.
	 */
	private int oneTabWid;


	private class UserInfoHandler extends TextHttpResponseHandler{
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			if (statusCode == HttpStatus.SC_OK) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					if (status == 0) {
						// After parsing, the user is read back from MyApplication so that the
						// balance label and the later submit check use the refreshed values.
						UserUtil.parseUser(responseString);
						user = MyApplication.getInstance().getUser_2();
						moneyTxt.setText(user.getBalance()+"元");
					} else {
						Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			}
		}
	}
	/**
	 * Filled by CradListHandler and passed whole to the picker; it starts empty, so the click
	 * checks can rely on size() without a null check.
	 */
	List<Crad> cradList = new ArrayList<Crad>();

	private class CradListHandler extends TextHttpResponseHandler{
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			showToast("银行卡加载失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			if (statusCode == HttpStatus.SC_OK) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int status = jsonObject.optInt("status");
					if (status == 0) {
						JSONObject jsonObject2 = jsonObject.optJSONObject("result");
						JSONArray jsonArray = jsonObject2.getJSONArray("bankcardList");
						for (int i = 0; i < jsonArray.length(); i++) {
							Crad crad = JsonUtil.fromJson(jsonArray.getString(i), Crad.class);
							cradList.add(crad);
						}
						// Runs only for status 0, after every card has been added.
						setDate();
					}
				} catch (Exception e) {
					MyLog.e(e.getMessage());
					showToast("银行卡加载失败");
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the card picker is used; if the picker is cancelled, the current
		// card stays selected.
		if (requestCode == 1009 && resultCode == RESULT_OK) {
			crad = (Crad) data.getSerializableExtra("result");
			if (crad != null) {
				nameTxt.setText(crad.getBankName()
						+ "  " + crad.getCardType());
				String card = crad.getBankCard();
				String hao = card.substring(card.length() - 4, card.length());
				haoTxt.setText("尾号" + hao);
				Picasso.with(mContext)
						.load(ActionURL.URL_IMAGE
								+ crad.getImages())
						.placeholder(R.mipmap.item_default_image)
						.error(R.mipmap.item_default_image)
						.into(img);
			}
		}
	}

	private int bmpw = 0;
	private int offset = 0;
	private int currIndex = 0;
	private ImageView tabLine;

	private void initCursorPos() {
		tabLine = (ImageView) findViewById(R.id.tabLine);
		// The bitmap is decoded only to measure its width, so the indicator can be centred under a
		// tab.
		bmpw = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_dingdan).getWidth();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int w = displayMetrics.widthPixels / 2;
		// On a 1080-pixel screen w is 540, and with a 120-pixel bitmap the offset is (540 - 120) /
		// 2 = 210, which centres the line under the first tab.
		offset = (w - bmpw) / 2;
		oneTabWid = w;
		// 将指示线居中于第一个标签下
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		tabLine.setImageMatrix(matrix);

	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MoneyFragment fragment = new MoneyFragment();
			Bundle bundle = new Bundle();
			// Page 0 gets status 2 and page 1 gets status 3; getCount returning 2 keeps position
			// inside this array.
			int status[] = new int[]{2, 3};
			bundle.putInt("status", status[position]);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int msg) {
			// Moves the line from the previous tab's x to the new one's; on a 1080-pixel screen,
			// going from page 0 to page 1 moves it from 0 to 540, on top of the matrix offset.
			// currIndex is updated only after the start point has been read.
			Animation animation = new TranslateAnimation(oneTabWid * currIndex, oneTabWid * msg, 0, 0);
			currIndex = msg;
			// fillAfter keeps the line at its end position, because the animation moves the
			// drawing and not the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			tabLine.startAnimation(animation);


			TextView[] tvs=new TextView[]{text2,text3};
			for (int i =0;i< tvs.length;i++){
				TextView tv=tvs[i];
				// The selected page's tab is coloured index_top1 and the other tab darkgray.
				int color = (i==msg)?R.color.index_top1:R.color.darkgray;
				tv.setTextColor(TiXianActivity.this.getResources().getColor(color));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}


}

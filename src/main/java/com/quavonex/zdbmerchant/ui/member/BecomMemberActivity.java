/*
 * Builds one row per membership package passed in the "list" extra, showing its months and price.
 * Tapping a row's price button opens GoldRechargeActivity with that package's money and id. When
 * the recharge reports its success code, this screen returns RESULT_OK to its caller and closes.
 */
package com.quavonex.zdbmerchant.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Member;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.event.GoldRechargeActivity;

import java.util.List;

public class BecomMemberActivity extends BaseActivity {

	private LinearLayout memberLinear;
	private List<Member> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_becom_member);

		// MemberActivity only opens this screen once its list is non-empty, and it passes that
		// list as a Serializable.
		list = (List<Member>) getIntent().getSerializableExtra("list");

		memberLinear = (LinearLayout) findViewById(R.id.member_linear);
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_member, null);
			TextView monthTxt = (TextView) view.findViewById(R.id.month_txt);
			Button moneyBrt = (Button) view.findViewById(R.id.money_btn);
			// The int casts truncate what is shown, so money 99.9 reads as 99, yet the full 99.9
			// is what gets sent to the recharge.
			monthTxt.setText((int) list.get(i).getMonths() + "个月套餐");
			moneyBrt.setText("￥" + (int) list.get(i).getMoney());
			// Per-row final copies let each click listener send its own package rather than the
			// last one in the loop.
			final double money = list.get(i).getMoney();
			final int id = list.get(i).getId();
			moneyBrt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GoldRechargeActivity.class);
					intent.putExtra("recharge_money", money);
					intent.putExtra("recharge_id", id);
					startActivityForResult(intent, 0);
				}
			});

			memberLinear.addView(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 32423: result code sent back after a successful recharge
		if (requestCode == 0 && resultCode == GoldRechargeActivity.RESULT_RECHARGE) {
			// MemberActivity treats RESULT_OK from request 0 as completion and closes too, so the
			// whole chain unwinds.
			setResult(RESULT_OK);
			finish();
		}
	}

}

/*
 * Fetches the membership packages from the server when the screen opens, and MemberGradeHandler
 * fills list from the response. becomeMember passes that list to BecomMemberActivity, but only
 * after it has loaded. A RESULT_OK coming back is passed on to this screen's own caller, and the
 * screen closes. A "type" extra of 1 swaps which of two buttons is visible.
 */
package com.quavonex.zdbmerchant.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Member;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity {
	/**
	 * Filled only by MemberGradeHandler, so it stays empty until a status 0 response arrives;
	 * becomeMember checks its size for this.
	 */
	private List<Member> list = new ArrayList<>();
	private Button becomeMemberBtn;
	private Button becomeMemberBtn1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		// Any value other than 1, including the default 0, leaves both buttons as the layout
		// defines them.
		int type=getIntent().getIntExtra("type", 0);
		becomeMemberBtn=(Button) findViewById(R.id.becomeMemberBtn);
		becomeMemberBtn1=(Button) findViewById(R.id.becomeMemberBtn1);
		if(type==1){
			becomeMemberBtn.setVisibility(View.GONE);
			becomeMemberBtn1.setVisibility(View.VISIBLE);
		}
		loadDate();
	}

	private void loadDate() {
		HttpUtil.get(mContext, "http://merchant.example/m-manager//app/merchantComboList.do",
				null, new MemberGradeHandler(), "正在加载会员信息");
	}

	public void becomeMember(View v){
		if (list.size() > 0) {
			Intent intent = new Intent(this, BecomMemberActivity.class);
			// The cast is needed because List is not Serializable; the ArrayList behind it is.
			intent.putExtra("list", (Serializable) list);
			startActivityForResult(intent, 0);
		} else {
			showToast("网络慢，正在加载数据");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private class MemberGradeHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			// optInt returns 0 when "status" is absent, so such a response takes the success
			// branch.
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");

			switch (status) {
			case 0:
				JSONObject jo = json.optJSONObject("result");
				JSONArray array = jo.optJSONArray("list");
				// Each array element is turned back into JSON text and parsed into a Member by
				// JsonUtil, then appended; loadDate runs only in onCreate, so the list is filled
				// once.
				for (int i = 0; i < array.length(); i++) {
					Member member = JsonUtil.fromJson(array.get(i).toString(), Member.class);
					list.add(member);
				}
				break;

			default:
				showToast(errMsg);
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows its own message only when HttpUtil has not already shown one for this error,
			// avoiding two toasts.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "没有会员等级信息", Toast.LENGTH_LONG).show();
			}
		}
	}
}

/*
 * Builds and sends a merchant replacement request. The initiating merchant is the current user.
 * The receiving merchant and the source are picked in child activities and come back through
 * onActivityResult into acceptType and wayType. The use is picked from a popup list loaded from
 * the server; that choice either fills the amount from a member grade or, for 其它, unlocks the
 * amount and a note field. Submit runs checkEmpty, then posts all these values; on success
 * submitHandler shows a dialog that closes the activity.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Members;
import com.quavonex.zdbmerchant.model.ReplaceAccept;
import com.quavonex.zdbmerchant.model.ReplaceWay;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.view.update.CustomDialog;
import com.quavonex.zdbmerchant.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 置换
 */
public class ReplaceActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.accept_txt)
    TextView acceptTxt;//接受商家
    @Bind(R.id.start_txt)
    TextView startTxt;//发起商家
    @Bind(R.id.money_edt)
    EditText moneyEdt;//金额
    @Bind(R.id.code_edt)
    ClearEditText codeEdt;
    @Bind(R.id.way_txt)
    TextView wayTxt;//置换来源
    @Bind(R.id.submit_btn)
    Button submitBtn;//提交
    @Bind(R.id.rule_edt)
    EditText ruleEdt;

    /**
     * The current merchant from the application. userId is sent as merchantId on submit, and
     * userName fills startTxt.
     */
    User user;
    String userId;
    String userName;
    @Bind(R.id.tv_spinner)
    TextView tvSpinner;
    PopupWindow popupWindow;
    ListView mPopListView;
    MyAdapter mListViewAdapter;
    @Bind(R.id.layout_rule)
    LinearLayout layoutRule;
    /**
     * acceptType holds the chosen receiving merchant's id and wayType the chosen source type. Both
     * stay null until the matching child activity returns RESULT_OK; they are sent as thirdParty
     * and subLy.
     */
    String acceptType;
    String wayType;
    /**
     * Shared by loadData, MyAdapter and the popup's item listener, so a list row's position is an
     * index into this list.
     */
    List<Members> membersLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        // Binding must run before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        userId = user.getMerchantId();
        userName = user.getMerchantName();
        startTxt.setText(userName);
        // The amount starts read-only and only becomes editable when the 其它 entry is picked from
        // the popup.
        moneyEdt.setEnabled(false);
        acceptTxt.setOnClickListener(this);
        wayTxt.setOnClickListener(this);
        tvSpinner.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_txt:
                // The request code is matched in onActivityResult, which routes the returned extra
                // to acceptTxt.
                startActivityForResult(new Intent(mContext, ReplaceAcceptActivity.class), 2227);
                break;
            case R.id.way_txt: //更换置换来源
                startActivityForResult(new Intent(mContext, ReplaceWayActivity.class), 2228);
                break;
            case R.id.submit_btn:
                // checkEmpty shows its own toast for the first failing rule, and then nothing is
                // sent.
                if (checkEmpty()) {
                    RequestParams params = new RequestParams();
                    params.put("merchantId", userId);//发起商家id
                    params.put("money", moneyEdt.getText().toString().trim());//金额
                    params.put("thirdParty", acceptType);//接收商家id
                    params.put("subLy", wayType);//置换来源
                    // With 其它, the free text from ruleEdt is sent as subType. Otherwise the
                    // spinner label itself, e.g. 置换四星会员, is sent.
                    if (tvSpinner.getText().toString().trim().equals("其它")) {
                        params.put("subType", ruleEdt.getText().toString().trim());
                    } else {
                        params.put("subType", tvSpinner.getText().toString().trim());
                    }
                    MyLog.e("https://api.shop.example/m-manager//app/merchantSub/adMerchantSub.do?" + params.toString());
                    HttpUtil.post(mContext, "https://api.shop.example/m-manager//app/merchantSub/adMerchantSub.do",
                            params, new submitHandler());
                }
                break;
            case R.id.tv_spinner://置换
                // The first tap creates the popup and starts the member list request. Later taps
                // dismiss the existing popup, which the lines below show again, so the list is
                // fetched only once per activity.
                getPopupWindowInstance();
                // Below API 24 the window is anchored with showAsDropDown. From 24 on it is placed
                // at an absolute position under the spinner.
                if (Build.VERSION.SDK_INT < 24) {
                    popupWindow.showAsDropDown(tvSpinner);
                } else {
                    int[] location = new int[2];
                    tvSpinner.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    // The x offset is 0 from the right edge. y is the spinner's screen top plus
                    // its height: a top of 300 and a height of 48 put the window's top at 348.
                    popupWindow.showAtLocation(tvSpinner, Gravity.RIGHT | Gravity.TOP, 0, (y + tvSpinner.getHeight()));
                }
                break;
        }
    }

    /**
     * Returns false after toasting the first unmet rule, in this order: a receiver is chosen, a
     * use is chosen, and, only when the use is 其它, a non-empty note of at most 20 characters and a
     * non-empty amount. For the grade entries the amount comes from the selected member.
     */
    private boolean checkEmpty() {
        if (TextUtils.isEmpty(acceptTxt.getText().toString().trim())) {
            showToast("请选择接收商家");
            return false;
        }
        if (TextUtils.isEmpty(tvSpinner.getText().toString().trim())) {
            showToast("请选择用途说明");
            return false;
        }
        if (tvSpinner.getText().toString().trim().equals("其它")) {
            if (TextUtils.isEmpty(ruleEdt.getText().toString().trim())) {
                showToast("请输入说明");
                return false;
            }
            // Counts the chars of the trimmed note: 20 pass, 21 are rejected.
            if (ruleEdt.getText().toString().trim().length() > 20) {
                showToast("输入说明只能是20字以内");
                return false;
            }
            if (TextUtils.isEmpty(moneyEdt.getText().toString().trim())) {
                showToast("金额不能为空");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the fields, so backing out keeps the previous choice. Both
        // children return their item under the "way" key.
        if (requestCode == 2227) {
            if (resultCode == RESULT_OK) {
                ReplaceAccept replaceAccept = ((ReplaceAccept) data.getSerializableExtra("way"));
                // The id becomes the thirdParty value sent on submit, while the name is only
                // shown.
                acceptType = replaceAccept.getId();
                acceptTxt.setText(replaceAccept.getName());
            }
        } else if (requestCode == 2228) {
            if (resultCode == RESULT_OK) {
                ReplaceWay replaceWay = (ReplaceWay) data.getSerializableExtra("way");
                // The type goes to subLy on submit, while the name is only shown.
                wayType = replaceWay.getType();
                wayTxt.setText(replaceWay.getName());
            }
        }
    }

    // 获取PopupWindow实例
    private void getPopupWindowInstance() {
        // A non-null window was built already, so here it is only dismissed and the caller shows
        // it again. showPopupWindow and its request therefore run once.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            showPopupWindow();
        }
    }

    // 创建PopupWindow
    private void showPopupWindow() {
        View contentView = View.inflate(this, R.layout.spiner_window_layout, null);
        mPopListView = (ListView) contentView.findViewById(R.id.listview);
        // The width is fixed at 400 pixels and the height wraps the list; the true flag makes the
        // window focusable.
        popupWindow = new PopupWindow(contentView, 400, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
        // The list fills asynchronously, so the window can appear empty until loadData's response
        // sets the adapter.
        loadData();

        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // membersLists is the adapter's own list, so the tapped position indexes the same
                // Members.
                Members members = membersLists.get(position);
                // Grades 1 to 3 fix the amount to the member's money and lock the field. Grade 0,
                // the 其它 row appended by loadData, unlocks the amount, clears it and shows the
                // note field. Any other grade changes nothing but still closes the window.
                if (members.getGrade() == 1) {//置换三星
                    layoutRule.setVisibility(View.GONE);
                    moneyEdt.setEnabled(false);
                    tvSpinner.setText("置换三星会员");
                    moneyEdt.setText(members.getMoney());
                } else if (members.getGrade() == 2) {//置换四星
                    layoutRule.setVisibility(View.GONE);
                    moneyEdt.setEnabled(false);
                    tvSpinner.setText("置换四星会员");
                    moneyEdt.setText(members.getMoney());
                } else if (members.getGrade() == 3) {//置换五星
                    layoutRule.setVisibility(View.GONE);
                    moneyEdt.setEnabled(false);
                    tvSpinner.setText("置换五星会员");
                    moneyEdt.setText(members.getMoney());
                } else if (members.getGrade() == 0) {//输入金额
                    layoutRule.setVisibility(View.VISIBLE);
                    moneyEdt.setEnabled(true);
                    moneyEdt.getText().clear();//清空金额
                    tvSpinner.setText("其它");
                }
                popupWindow.dismiss();
            }
        });
    }

    private void loadData() {
        // Posts with no parameters and expects the members under result.list in the body.
        HttpUtil.post(mContext, "http://api.shop.example/m-manager//app/member/memberList.do", null,
                new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A success callback with a status other than 200 shows nothing.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt gives 0 when status is absent, so such a body takes the status-0
                        // branch. getJSONObject then throws if result is missing, which lands in
                        // the catch.
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONArray jsonArray = result.getJSONArray("list");
                            // Cleared before refilling so a repeat load does not duplicate rows;
                            // the same list object stays bound to the adapter.
                            membersLists.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Members members = JsonUtil.fromJson(jsonArray.get(i).toString(), Members.class);
                                membersLists.add(members);
                            }
                            // A grade-0 其它 entry is appended after the server's members, so it is
                            // the last row.
                            membersLists.add(new Members(0, "其它"));
                            // The adapter is created once and bound to the list view. Later loads
                            // only notify it, which works because it holds this same list.
                            if (mListViewAdapter == null) {
                                mListViewAdapter = new MyAdapter(mContext, membersLists);
                                mPopListView.setAdapter(mListViewAdapter);
                            } else {
                                mListViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                }
            }
        });
    }

    /**
     * Renders membersLists in the popup as one TextView row per member, reusing rows through
     * ViewHolder.
     */
    public class MyAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        Context context;
        List<Members> membersList;

        public MyAdapter(Context context, List<Members> membersList) {
            this.context = context;
            this.membersList = membersList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return membersList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the holder caching the
            // TextView is kept in the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
                holder = new ViewHolder();
                holder.gradesMember = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Members members = membersList.get(position);
            if (members != null) {
                // Grades 1 to 3 show the name prefixed with 置换, while grade 0 shows the name as
                // is, e.g. 其它.
                if (members.getGrade() == 1) {
                    holder.gradesMember.setText("置换" + members.getName());
                } else if (members.getGrade() == 2) {
                    holder.gradesMember.setText("置换" + members.getName());
                } else if (members.getGrade() == 3) {
                    holder.gradesMember.setText("置换" + members.getName());
                } else if (members.getGrade() == 0) {
                    holder.gradesMember.setText(members.getName());
                }
            }
            return convertView;
        }
    }

    public class ViewHolder {
        TextView gradesMember;
    }

    /**
     * Handles the submit response. Status 0 opens a confirmation dialog and any other status
     * toasts errMsg. Unparsable JSON or a transport failure toasts a generic error.
     */
    private class submitHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status == 0) {
                        CustomDialog customDialog = new CustomDialog(mContext);
                        // Touching outside does not close the dialog, so the user must press the
                        // button, which finishes the activity.
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setTitle("温馨提示")
                                .setMsg("申请成功，已通知接收方商家\n请耐心等待结果")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        customDialog.show();
                    } else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取失败");
                }
            }
        }
    }
}

/*
 * Shows a single balance-record entry. onCreate reads "type" and "id" from the intent and relabels
 * the screen for the type. loadDate then fetches the record by id, and setDate fills the fields
 * from it. Butter Knife binds the views right after setContentView, so every later step can use
 * them. loadDate shows a cancelable progress dialog that onFinish dismisses whatever the outcome.
 * On a status-0 reply the nested balanceRecordInfo object becomes moneyDetail and setDate runs;
 * otherwise the server's errMsg or a failure toast is shown. The problem link opens the phone
 * dialer.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.MoneyDetail;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 资金流水详情
 */
public class MoneyDetailActivity extends BaseActivity {


    /**
     * These fields are package-private rather than private because the generated
     * MoneyDetailActivity$$ViewBinder assigns them directly.
     */
    @Bind(R.id.money_txt)
    TextView moneyTxt;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.account_number_txt)
    TextView accountNumberTxt;
    @Bind(R.id.account_number_lin)
    LinearLayout accountNumberLin;
    @Bind(R.id.way_txt)
    TextView wayTxt;
    @Bind(R.id.way_lin)
    LinearLayout wayLin;
    @Bind(R.id.date_txt)
    TextView dateTxt;
    @Bind(R.id.date_lin)
    LinearLayout dateLin;
    @Bind(R.id.number_txt)
    TextView numberTxt;
    @Bind(R.id.number_lin)
    LinearLayout numberLin;
    @Bind(R.id.status_txt)
    TextView statusTxt;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.type_number_txt)
    TextView typeNumberTxt;
    @Bind(R.id.account_number_type)
    LinearLayout accountNumberType;

    /**
     * Entry kind from the intent, 0 when absent; only 1, 2 and 3 change the labels in onCreate.
     */
    private int type;
    /**
     * Record id sent to the server; it defaults to 0 and is sent even when the extra is missing.
     */
    private int id;

    /**
     * Created in loadDate and dismissed in the handler's onFinish.
     */
    ProgressDialog dialog;
    /**
     * Stays null until a status-0 reply is parsed; setDate does nothing while it is null.
     */
    MoneyDetail moneyDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        ButterKnife.bind(this);

        this.type = getIntent().getIntExtra("type", 0);
        this.id = getIntent().getIntExtra("id", 0);

        // Type 1 changes only the status text. Types 2 and 3 also rename the name and type labels
        // and hide the payment-method row. Any other value keeps the layout's text. setDate later
        // sets wayLin's visibility from the record's payment type, so this hiding lasts past
        // loading only when paymentType is 0.
        switch (type) {
            case 1:
                statusTxt.setText("交易成功");
                break;
            case 2:
                statusTxt.setText("提现成功");
                nameTxt.setText("提现账号");
                typeTxt.setText("提现类型");
                wayLin.setVisibility(View.GONE);
                break;
            case 3:
                statusTxt.setText("退款成功");
                nameTxt.setText("退款原因");
                typeTxt.setText("退款类型");
                wayLin.setVisibility(View.GONE);
                break;
        }

        loadDate();
    }

    private void loadDate() {
        // Indeterminate and cancelable: the back key closes the dialog, but the request keeps
        // running and its callbacks still fire.
        dialog = ProgressDialog.show(mContext, "", "获取中...", true, true);
        String url = "https://merchant.example/m-manager//app/balanceRecordDetails.do";
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        MyLog.e(url + "?" + requestParams.toString());
        HttpUtil.get(mContext, url, requestParams, new TextHttpResponseHandler() {
            // The library calls onFinish after either onSuccess or onFailure, so the dialog is
            // dismissed on every outcome.
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                showToast("获取失败");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject response = new JSONObject(responseString);
                        // optInt gives 0 and optString gives "" for missing keys, so a reply
                        // lacking "status" takes the success branch.
                        int status = response.optInt("status");
                        String errMsg = response.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = response.optJSONObject("result");
                            // If result or balanceRecordInfo is absent, the null dereference on
                            // this or the next line lands in the catch below, which only logs.
                            JSONObject array = result.optJSONObject("balanceRecordInfo");
                            moneyDetail = JsonUtil.fromJson(array.toString(), MoneyDetail.class);
                            setDate();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    private void setDate() {
        if (moneyDetail != null) {
            // The pattern gives two decimals and at least one integer digit. Because the test is
            // strictly greater than zero, 5 shows as "+5.00", -12.5 as "-12.50" and 0 as "0.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (0 < moneyDetail.getChangeBalance()) {
                moneyTxt.setText("+" + decimalFormat.format(moneyDetail.getChangeBalance()));
            } else
                moneyTxt.setText(decimalFormat.format(moneyDetail.getChangeBalance()));

            // TextUtils.isEmpty treats null as empty, so a null or blank username hides the whole
            // row.
            if (!TextUtils.isEmpty(moneyDetail.getUsername())) {
                accountNumberTxt.setText(moneyDetail.getUsername());
            } else
                accountNumberLin.setVisibility(View.GONE);

            // paymentType 0 hides the row and 1 to 5 show a method name. Any other value shows the
            // row with whatever wayTxt already holds.
            switch (moneyDetail.getPaymentType()) {
                case 0:
                    wayLin.setVisibility(View.GONE);
                    break;
                case 1:
                    wayLin.setVisibility(View.VISIBLE);
                    wayTxt.setText("微信服务号支付");
                    break;
                case 2:
                    wayLin.setVisibility(View.VISIBLE);
                    wayTxt.setText("支付宝支付");
                    break;
                case 3:
                    wayLin.setVisibility(View.VISIBLE);
                    wayTxt.setText("银联支付");
                    break;
                case 4:
                    wayLin.setVisibility(View.VISIBLE);
                    wayTxt.setText("微信平台支付");
                    break;
                case 5:
                    wayLin.setVisibility(View.VISIBLE);
                    wayTxt.setText("余额支付");
                    break;
                default:
                    wayLin.setVisibility(View.VISIBLE);
                    break;
            }

            // Case order does not affect matching: 11, 12 and 13 still hit their own labels even
            // though default comes before them. Unlisted codes such as 6 or 7 show the same text
            // as 1. Type 0 hides the whole row.
            switch (moneyDetail.getType()) {
                case 0:
                    accountNumberType.setVisibility(View.GONE);
                    break;
                case 1:
                    typeNumberTxt.setText("商家充值");
                    break;
                case -1:
                    typeNumberTxt.setText("申请提现");
                    break;
                case 2:
                    typeNumberTxt.setText("验券收益");
                    break;
                case 3:
                    typeNumberTxt.setText("免费券过期");
                    break;
                case 4:
                    typeNumberTxt.setText("出售免费券");
                    break;
                case 5:
                    typeNumberTxt.setText("免费券下架");
                    break;
                case 8:
                    typeNumberTxt.setText("提现失败-平台审核不通过");
                    break;
                case 9:
                    typeNumberTxt.setText("提现失败-银行卡信息错误");
                    break;
                case 10:
                    typeNumberTxt.setText("后台充值");
                    break;
                default:
                    typeNumberTxt.setText("商家充值");
                    break;
                case 11:
                    typeNumberTxt.setText("用户扫码支付");
                    break;
                case 12:
                    typeNumberTxt.setText("出售商品");
                    break;
                case 13:
                    typeNumberTxt.setText("微信收款");
                    break;
            }

            // createTime is shown as received, with no reformatting.
            if (!TextUtils.isEmpty(moneyDetail.getCreateTime())) {
                dateTxt.setText(moneyDetail.getCreateTime());
            } else
                dateLin.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(moneyDetail.getTransactionNumber())) {
                numberTxt.setText(moneyDetail.getTransactionNumber());
            } else
                numberLin.setVisibility(View.GONE);
        }
    }

    /**
     * 拨打电话
     */
    @OnClick(R.id.problem_txt)
    public void problemTxtOnClick(View view) {
        try {
            final String phone = "4000-000-000";
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}

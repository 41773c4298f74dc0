/*
 * Lets a merchant pick a membership tier from a server list and pay for the upgrade. onCreate
 * binds the views, shows the stored user's name, current tier and logo, then posts for the tier
 * list, which fills the list object MyAdapter also holds. Tapping a row records its money, grade
 * and position. The submit button checks that a tier is chosen and the agreement box is ticked,
 * then opens a payment dialog whose option buttons set payWay and whose submit button calls
 * submit. After an Alipay success callback or a UnionPay success result, the chosen grade is
 * stored on the application's user and a dialog offers to close the screen.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Members;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.pay.alipay.AliPayUtil;
import com.quavonex.zdbmerchant.util.UPMPUtil;
import com.quavonex.zdbmerchant.pay.weixin.WeiXinUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.view.dialog.MemberUpdateDialog;
import com.quavonex.zdbmerchant.view.dialog.PaymentDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 会员升级
 */
public class MembersUpdateActivity extends BaseActivity {

    @Bind(R.id.iv_productImg)
    ImageView ivProductImg;
    @Bind(R.id.grades)
    ImageView ivGrades;
    @Bind(R.id.member_name)
    TextView memberName;
    @Bind(R.id.member_grades)
    TextView grades;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    /**
     * MyAdapter keeps this same list object, so entries added in loadData appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<Members> list = new ArrayList<Members>();
    MyAdapter adapter;

    @Bind(R.id.xuan_cb)
    CheckBox xuanCb;
    /**
     * Index of the chosen row in list, or -1 before any tap. MyAdapter compares each row's
     * position with it so only that row's box is checked.
     */
    private int selectPosition = -1;
    /**
     * Price text of the chosen tier. verify treats null or empty as no selection, and the text is
     * passed unchanged to each payment helper.
     */
    String selectMoney;
    int selectGrade;//选择的等级
    User user;

    public static final int PAY_UNION = 1;//银联支付
    public static final int PAY_ALI = 2;//支付宝支付
    public static final int PAY_WEIXIN = 3;//微信支付
    /**
     * 0 means no payment method chosen yet. The dialog's option buttons set it to one of the PAY_
     * constants, and submit switches on it.
     */
    int payWay = 0;
    PaymentDialog paymentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_update);
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        // Only the header display is guarded by the null check. The list setup below runs even
        // when no user is stored.
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            memberName.setText(user.getMerchantName());
            //根据用户等级显示相应地等级名称
            if (user.getIsMember() == 1) {
                if (user.getGrade() == 1) {
                    grades.setText("当前会员等级：三星会员");
                    ivGrades.setImageResource(R.mipmap.icon_silver_member);
                } else if (user.getGrade() == 2) {
                    grades.setText("当前会员等级：四星会员");
                    ivGrades.setImageResource(R.mipmap.icon_gold_members);
                } else if (user.getGrade() == 3) {
                    grades.setText("当前会员等级：五星会员");
                    ivGrades.setImageResource(R.mipmap.icon_diamond_membership);
                }
            } else if (user.getIsMember() == 2) {
                grades.setText("当前会员等级：普通会员");
                ivGrades.setImageResource(R.mipmap.icon_regular_members);
            }

            setAvatar();
        }

        // The adapter exists before loadData is called, so when the response arrives the success
        // handler takes the notifyDataSetChanged branch.
        adapter = new MyAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list view position into an index in list by removing header rows. With
                // no headers, tapping the third row gives 2 - 0 = 2.
                int pos = position - listView.getHeaderViewsCount();
                selectMoney = list.get(pos).getMoney();
                selectGrade = list.get(pos).getGrade();
                selectPosition = pos;
                // Redraws the rows so getView re-checks only the box whose position equals
                // selectPosition.
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void setAvatar() {
        // Corner radius in pixels is 40 dp scaled by screen density. For example, on a density-2.0
        // screen it is 80.
        float density = getResources().getDisplayMetrics().density;
        int corners = (int) (40 * density);
        ImageLoader imageLoader = ImageLoader.getInstance();
        //头像
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ivProductImg.getDrawable())
                .showImageOnFail(R.mipmap.img_default_avatar)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(corners)).build();
        // The URL is the image base address followed by the merchant's logo path. While loading,
        // the view keeps its current drawable, and on failure it shows the default avatar.
        imageLoader.displayImage(ActionURL.URL_IMAGE + user.getMerchantLogo(), ivProductImg, options);
    }


    private void loadData() {
        // Posts with no parameters. The reply is read as JSON with status, errMsg and result.list,
        // where status 0 means success.
        HttpUtil.post(mContext, "http://merchant.example/m-manager//app/member/memberList.do", null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only HTTP 200 is parsed. Other codes that reach onSuccess produce no message.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int status = json.optInt("status");
                        String errMsg = json.optString("errMsg");
                        // getJSONObject throws when result is absent, even if status is nonzero.
                        // In that case errMsg is not shown and the exception is only printed.
                        JSONObject obj = json.getJSONObject("result");
                        if (status == 0) {
                            List<Members> dataList = new ArrayList<Members>();
                            JSONArray array = obj.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                Members member = JsonUtil.fromJson(array.get(i).toString(), Members.class);
                                dataList.add(member);
                            }
                            // Appends rather than replaces, so each call adds the parsed tiers
                            // after any entries already in the list.
                            list.addAll(dataList);
                            if (adapter == null) {
                                adapter = new MyAdapter(mContext, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @OnClick(R.id.submit_btn)
    public void onClick() {
        // Payment starts only when both checks in verify pass. verify stops at the first failing
        // check and shows that check's toast.
        if (verify()) {
            buyPay();
        }
    }

    //验证
    public boolean verify() {
        if (TextUtils.isEmpty(selectMoney)) {
            showToast("请选择升级到的等级");
            return false;
        }
        if (!xuanCb.isChecked()) {
            showToast("请接受商户会员升级服务合作协议");
            return false;
        }
        return true;
    }

    int imgId;

    private void buyPay() {

        // A new dialog is built on each submit tap and kept in paymentDialog, so the payment
        // callbacks can dismiss it later.
        paymentDialog = new PaymentDialog(mContext);
        user = MyApplication.getInstance().getUser_2();
        paymentDialog.setAliPay(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payWay = PAY_ALI;
            }
        })
                .setUnionPay(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWay = PAY_UNION;
                    }
                })
                .setWeixinPay(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWay = PAY_WEIXIN;
                    }
                })
                .setSubmitButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a method only records it. Payment begins here, and with no
                        // method chosen only a toast is shown.
                        if (payWay == 0) {
                            showToast("请选择支付方式");
                            return;
                        }
                        submit();

                    }
                }).show();
    }

    private void submit() {
        // Each branch passes 1 and selectMoney to its helper. Only the Alipay branch handles its
        // result inline, while the UnionPay result is read in onActivityResult.
        switch (payWay) {
            case PAY_ALI:
                AliPayUtil aliPay = new AliPayUtil(MembersUpdateActivity.this, 1, selectMoney, new AliPayUtil.Callback() {
                    @Override
                    public void onComplete(int statusCode) {
                        // A status code of 0 counts as success. Any other code leaves the payment
                        // dialog as it is and shows nothing.
                        if (statusCode == 0) {
                            paymentDialog.dismiss();
                            MyApplication application = MyApplication.getInstance();
                            User user = application.getUser_2();
                            // Copies the chosen grade onto the application's user object, then
                            // stores that object back with setUser.
                            user.setGrade(selectGrade);
                            application.setUser(user);
                            final MemberUpdateDialog updateDialog = new MemberUpdateDialog(mContext);
                            // imgId is a field, so a selectGrade outside 1–3 leaves whatever value
                            // was set earlier, which is 0 on first use.
                            if (selectGrade == 1) {
                                imgId = R.mipmap.img_diamond_membership_upgrade;
                            } else if (selectGrade == 2) {
                                imgId = R.mipmap.img_gold_medal_upgrade;
                            } else if (selectGrade == 3) {
                                imgId = R.mipmap.img_masonry_upgrade;
                            }
                            updateDialog.setImg(imgId)
                                    .setPositiveButton("返回会员中心", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updateDialog.dismiss();
                                            // Dismissing the success dialog also finishes this
                                            // activity, returning to the previous screen.
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                });
                break;
            case PAY_UNION:
                // Hands amount, 1 and "00" to the UnionPay helper. Its outcome comes back later
                // through onActivityResult.
                UPMPUtil.pay(MembersUpdateActivity.this, 1, selectMoney, "00");
                break;
            case PAY_WEIXIN:
                WeiXinUtil weixin = new WeiXinUtil(MembersUpdateActivity.this);
                weixin.pay(1, selectMoney);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the UnionPay parser, whatever the request code. Failure
        // and cancel do nothing, so the payment dialog stays as it was.
        UPMPUtil.getResultByUPMP(MembersUpdateActivity.this, data, new UPMPUtil.Listener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                // Follows the same success steps as the Alipay branch: dismiss the payment dialog,
                // store the chosen grade, then show the image for that grade.
                paymentDialog.dismiss();
                MyApplication application = MyApplication.getInstance();
                User user = application.getUser_2();
                user.setGrade(selectGrade);
                application.setUser(user);
                //支付成功之后，显示成功的对话框，并跳转到会员中心
                final MemberUpdateDialog updateDialog = new MemberUpdateDialog(mContext);
                if (selectGrade == 1) {
                    imgId = R.mipmap.img_diamond_membership_upgrade;
                } else if (selectGrade == 2) {
                    imgId = R.mipmap.img_gold_medal_upgrade;
                } else if (selectGrade == 3) {
                    imgId = R.mipmap.img_masonry_upgrade;
                }
                updateDialog.setImg(imgId)
                        .setPositiveButton("返回会员中心", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateDialog.dismiss();
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Row adapter over the list object the activity fills. It reads the enclosing activity's
     * selectPosition to mark the chosen row.
     */
    public class MyAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        Context context;
        List<Members> membersList;//等级信息

        public MyAdapter(Context context, List<Members> list) {
            this.context = context;
            this.membersList = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return membersList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position, not the Members entry. The activity's click handler reads list
            // directly instead of calling this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows. A row is inflated and its child views cached in a ViewHolder tag only
            // when no old view is passed in.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_member, parent, false);
                holder = new ViewHolder();
                holder.gradesMember = (TextView) convertView.findViewById(R.id.grades_txt);
                holder.money = (TextView) convertView.findViewById(R.id.money_txt);
                holder.time = (TextView) convertView.findViewById(R.id.time_txt);
                holder.select = (CheckBox) convertView.findViewById(R.id.toggleBtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //显示数据
            Members member = membersList.get(position);
            // A null entry leaves a recycled row showing the contents of whatever row it held
            // before.
            if (member != null) {
                holder.money.setText(member.getMoney());
                // A grade outside 1–3 leaves the label text from the row this view last showed.
                if (member.getGrade() == 1) {
                    holder.gradesMember.setText("三星会员");
                }
                if (member.getGrade() == 2) {
                    holder.gradesMember.setText("四星会员");
                }
                if (member.getGrade() == 3) {
                    holder.gradesMember.setText("五星会员");
                }
                // effectiveTime is a number of months. 12 shows 元/年, 1 shows 元/月, and any other
                // value such as 6 shows 元/6个月.
                if (member.getEffectiveTime() == 12) {
                    holder.time.setText("元/年");
                } else if (member.getEffectiveTime() == 1) {
                    //传入值等于1用元/月表示
                    holder.time.setText("元/月");
                } else {
                    holder.time.setText("元/" + member.getEffectiveTime() + "个月");
                }
                // Both branches set the box, so a recycled view never keeps the checked state of
                // an earlier row.
                if (selectPosition == position) {
                    holder.select.setChecked(true);
                } else {
                    holder.select.setChecked(false);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView looks them up once per inflated row instead of on every
     * redraw.
     */
    public class ViewHolder {
        //会员等级
        TextView gradesMember;
        //等级对应的价钱
        TextView money;
        //对应的时长
        TextView time;
        CheckBox select;
    }
}

/*
 * Builds the merchant form for applying to issue a coupon, keeping a live preview card in step
 * with what is typed and posting the finished request to the server. The category code in
 * couponsType (picked in another screen, or fixed to "5" by the launching intent) and the kind in
 * isActivityType (1, 2 or 3, from the radio buttons) together decide which input rows
 * checkFreeSale shows and which text watchers inputData attaches. Both must be set before any
 * type-specific rows or watchers appear, so either choice can come first. Picking an image uploads
 * it at once and keeps the returned path in img, and results from the picker screens fill
 * arrivedNumber and checkMerchantId. Submitting runs checkEmpty and calls submit only when every
 * required field is present.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.ConsumerCoupons;
import com.quavonex.zdbmerchant.model.CouponsType;
import com.quavonex.zdbmerchant.model.CouponsWelfare;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.DensityUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.view.datechoose.MyDatePickerDialog;
import com.quavonex.zdbmerchant.view.dialog.UnitInputDialog;
import com.quavonex.zdbmerchant.widget.AutoButton;
import com.quavonex.zdbmerchant.widget.ClearEditText;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发行券申请页面
 */
public class SendCouponsApplyActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.submit_btn)
    Button submitBtn;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    /**
     * Coloured body of the preview card. checkFreeSale shows it for every category except "3",
     * which shows imgLogo in its place.
     */
    @Bind(R.id.other_coupon)
    LinearLayout otherCoupon;
    /**
     * Preview of the coupon name. The name watcher copies nameEdt into it, and thirdString appends
     * the quantity and unit once all three are filled.
     */
    @Bind(R.id.couponName_txt)
    TextView couponNameTxt;
    @Bind(R.id.merchantName_txt)
    TextView merchantNameTxt;//发行商家
    /**
     * Made visible or hidden only through the autoButton toggle listener and the reward handling
     * in onActivityResult, always together with isReward.
     */
    @Bind(R.id.layoutReward)
    LinearLayout layoutReward;//单张券悬赏


    @Bind(R.id.name_edt)
    ClearEditText nameEdt;
    @Bind(R.id.discount_txt)
    TextView discountTxt;

    @Bind(R.id.price_txt)
    TextView priceTxt;
    @Bind(R.id.price_type)
    TextView priceType;
    /**
     * Issue count. It is required for every category and kind, and submit sends it as sumNumber.
     */
    @Bind(R.id.number_edt)
    ClearEditText numberEdt;
    /**
     * startTxt must be filled before the end date picker opens, and both dates are later read back
     * from these views by checkEmpty and submit.
     */
    @Bind(R.id.start_txt)
    TextView startTxt;//有效期
    @Bind(R.id.end_txt)
    TextView endTxt;
    @Bind(R.id.date_txt)
    TextView dateTxt;
    /**
     * Used as the preview picture for category "3" and as the target for the uploaded image,
     * whatever the category.
     */
    @Bind(R.id.img)
    ImageView imgLogo;

    @Bind(R.id.img_txt)
    TextView imgTxt;
    @Bind(R.id.regular_edt)
    ClearEditText regularEdt;

    /**
     * freeType and freeTypeMin are shown for kinds 1 and 3 and hidden for kind 2; checkFreeSale
     * recolours their images per category.
     */
    @Bind(R.id.freeType)
    ImageView freeType;
    @Bind(R.id.free_type)
    ImageView freeTypeMin;
    /**
     * couponType holds the large value on the preview card and couponType1 its subtitle. The
     * watchers in inputData rewrite both, and checkFreeSale blanks them when the category changes.
     */
    @Bind(R.id.coupon_type)
    TextView couponType;
    @Bind(R.id.coupon_type1)
    TextView couponType1;
    @Bind(R.id.currentPrice_txt)
    TextView currentPriceTxt;
    @Bind(R.id.lineCurrent)
    View lineCurrent;
    /**
     * Filled by loadTips from the server, and hidden again as soon as a kind is clicked or the
     * category screen is opened.
     */
    @Bind(R.id.tips)
    TextView tips;

    /**
     * Price and value inputs are grouped by kind: freeEdt is used with kinds 1 and 3, while
     * saleEdt and currentPriceSaleEdt are used with kind 2. The discount inputs serve category "1"
     * and the knock inputs serve category "2".
     */
    @Bind(R.id.currentPrice_sale_edt)
    ClearEditText currentPriceSaleEdt;
    @Bind(R.id.sale_edt)
    ClearEditText saleEdt;
    @Bind(R.id.saleDiscount_edt)
    ClearEditText saleDiscountEdt;
    @Bind(R.id.currentPrice_discount_edt)
    ClearEditText currentPriceDiscountEdt;

    /**
     * nameKnockEdt1 is the spend threshold and nameKnockEdt2 the amount taken off. Together they
     * build both the preview text and the name that submit sends for category "2".
     */
    @Bind(R.id.name_knock_edt1)
    ClearEditText nameKnockEdt1;
    @Bind(R.id.name_knock_edt2)
    ClearEditText nameKnockEdt2;
    @Bind(R.id.currentPrice_knock_edt)
    ClearEditText currentPriceKnockEdt;

    @Bind(R.id.freeDiscount_edt)
    ClearEditText freeDiscountEdt;
    @Bind(R.id.free_edt)
    ClearEditText freeEdt;

    @Bind(R.id.welfare_txt)
    TextView welfareTxt;
    @Bind(R.id.unit_edt)
    ClearEditText unitEdt;
    @Bind(R.id.unit_txt)
    TextView unitTxt;
    /**
     * Read only for category "3" with kind 2, where checkEmpty requires it and submit sends it as
     * arrivedNum.
     */
    @Bind(R.id.number_sale_edt)
    ClearEditText numberCouponEdt;//可抵扣券数量
    /**
     * Opens the offsetting coupon picker. The chosen name is shown here and its id is stored in
     * arrivedNumber.
     */
    @Bind(R.id.offsetting_txt)
    TextView offsettingTxt;

    @Bind(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @Bind(R.id.layoutName)
    LinearLayout layoutName;
    @Bind(R.id.layout_discount)
    LinearLayout layoutDiscount;
    @Bind(R.id.layoutNameKnock)
    LinearLayout layoutNameKnock;
    @Bind(R.id.layoutFreeDiscount)
    LinearLayout layoutFreeDiscount;
    @Bind(R.id.layout_price)
    LinearLayout layoutPrice;
    @Bind(R.id.layoutFree)
    LinearLayout layoutFree;
    @Bind(R.id.layout_offsetting)
    LinearLayout layoutOffsetting;
    @Bind(R.id.layout_unit)
    LinearLayout layoutUnit;
    @Bind(R.id.layoutSaleKnock)
    LinearLayout layoutSaleKnock;
    @Bind(R.id.layoutSale)
    LinearLayout layoutSale;
    @Bind(R.id.layoutSaleDiscount)
    LinearLayout layoutSaleDiscount;
    @Bind(R.id.layoutWelfare)
    LinearLayout layoutWelfare;
    @Bind(R.id.layoutBottom)
    LinearLayout layoutBottom;
    /**
     * Shown only for category "1" with kind 1 or 3; the other branches of checkFreeSale make it
     * invisible.
     */
    @Bind(R.id.zhekou)
    TextView zhekou;
    @Bind(R.id.coupon_top)
    ImageView couponTop;
    /**
     * radio_up and radio_down set useType to 1 or 2 through onClick, and only category "3"
     * requires or sends that choice.
     */
    @Bind(R.id.radio_group_goods)
    RadioGroup radioGroupGoods;
    @Bind(R.id.radio_up)
    RadioButton radioUp;
    @Bind(R.id.radio_down)
    RadioButton radioDown;
    @Bind(R.id.layoutRewardTitle)
    LinearLayout layoutRewardTitle;
    @Bind(R.id.reward_edt)
    ClearEditText rewardEdt;
    /**
     * Reward switch. Its listener in initView keeps isReward and the visibility of layoutReward in
     * step with the toggle state.
     */
    @Bind(R.id.autoButton)
    AutoButton autoButton;

    /**
     * Id of the chosen offsetting coupon. An empty string means none was chosen and keeps it out
     * of the request; it is reset whenever a new category is picked.
     */
    String arrivedNumber = "";
    /**
     * Last date picked in the date dialog, in year-month-day form with a zero-padded month and
     * day.
     */
    String date;
    /**
     * Logged-in merchant, read once in initView. It supplies the merchant name shown on the card
     * and the merchant id sent with every submit.
     */
    User user;
    /**
     * Replaced each time showPopupWindow runs; the pop_ cases in onClick dismiss it after a unit
     * is chosen.
     */
    PopupWindow mPopup;
    /**
     * Captured once in initView, so the date picker always opens on the day this screen was
     * created.
     */
    Calendar calendar;
    /**
     * Progress dialog shown while the image uploads and dismissed in the upload handler's
     * onFinish.
     */
    ProgressDialog dialog;
    /**
     * Comma-separated ids of the merchants chosen for a welfare coupon, each followed by a comma.
     * Empty means none were picked, and submit then falls back to the merchant's own id.
     */
    String checkMerchantId = "";

    /**
     * Intent extra key. A value of 2 fixes the category to "5" and locks the category picker.
     */
    public static final String FLAG = "flag";
    @Bind(R.id.radio_free)
    RadioButton radioFree;
    @Bind(R.id.radio_sale)
    RadioButton radioSale;
    @Bind(R.id.radio_head)
    RadioButton radioHead;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;


    /**
     * Set by onClick: 1 for radio_free, 2 for radio_sale and 3 for radio_head. Kinds 1 and 3 share
     * every input row and request field.
     */
    int isActivityType = 0;//券种类，0为未选择
    /**
     * 1 comes from radio_up and 2 from radio_down. It is only checked and sent for category "3";
     * every other category sends 1.
     */
    int useType = 0;//提货渠道，0为未选择
    int flag = 0;// 2为福利券
    int isReward = 0;//是否悬赏  0没有 1有
    /**
     * Category code string. It stays null until a category is picked or fixed by FLAG, and most
     * methods return early or skip their type-specific work while it is null.
     */
    String couponsType;
    /**
     * Server path returned by the image upload. checkEmpty refuses to submit while it is empty,
     * and the preview loads it appended to ActionURL.URL_IMAGE.
     */
    String img;

    /**
     * Replaced as a whole by the list returned from the welfare merchant screen, and then
     * flattened into checkMerchantId.
     */
    ArrayList<CouponsWelfare> merchantList=new ArrayList<>();//福利券适用商家

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coupons_apply);
        // Binding must happen before initView, because initView and every later method use the
        // annotated view fields.
        ButterKnife.bind(this);
        initView();
        // The tips request runs independently of the form, and its result only sets the text of
        // the tips view.
        loadTips();
    }

    //下载添加券温馨提示
    private void loadTips() {
        // Posts with no parameters. Failure shows a toast and leaves the tips text unchanged.
        HttpUtil.post(mContext, "http://api.example/m-manager//app/mCoupons/getAddComment.do", null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("下载温馨提示失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any success code other than 200 is ignored without feedback.
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int status = obj.optInt("status");
                        String errMsg = obj.optString("errMsg");
                        JSONObject result = obj.optJSONObject("result");
                        if (status == 0) {
                            // getString throws when "context" is missing, and the catch below
                            // swallows that so the tips keep their previous text.
                            String tipText = result.getString("context");
                            tips.setText(tipText);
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

    private void initView() {
        calendar = Calendar.getInstance();
        user = MyApplication.getInstance().getUser_2();
        merchantNameTxt.setText(user.getMerchantName());
        // The toggle is the only place that sets isReward to 1, and checkEmpty and submit read
        // that flag to decide whether a reward amount is required and sent.
        autoButton.setOnToggleChanged(new AutoButton.OnToggleChanged() {
            @Override
            public void onToggleChanged(boolean on) {
                if (on) {
                    layoutReward.setVisibility(View.VISIBLE);
                    isReward = 1;
                } else {
                    layoutReward.setVisibility(View.GONE);
                    isReward = 0;
                }
            }
        });

        // A missing extra reads as 0, which leaves the category open for the merchant to pick.
        flag = getIntent().getIntExtra(FLAG, 0);
        // Welfare mode: the category is fixed to "5" and typeTxt is disabled, so it no longer
        // opens the category screen. Because no kind is chosen yet, checkTypeName only switches
        // the name rows here.
        if (flag == 2) {
            couponsType = "5";
            typeTxt.setText("福利券");
            typeTxt.setEnabled(false);
            radioSale.setVisibility(View.GONE);
            checkTypeName(couponsType);
        } else {
            typeTxt.setEnabled(true);
            // radioSale is hidden in both branches, so at this point only radio_free and
            // radio_head can be tapped.
            radioSale.setVisibility(View.GONE);
        }
        // At this call couponsType is null unless welfare mode set it. In that case only the name
        // and knock watchers are attached here, and checkFreeSale adds the rest later.
        inputData();

    }

    private void inputData() {
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every name change updates the preview, and thirdString then overwrites it with
                // the name plus quantity and unit when those are filled.
                couponNameTxt.setText(nameEdt.getText());
                thirdString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameKnockEdt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the threshold while it is typed; the watcher on nameKnockEdt2 later
                // replaces this with the full two-line text.
                couponType1.setText("满" + nameKnockEdt1.getText());
                couponType.setText("减");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameKnockEdt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reduction only counts once a threshold exists; otherwise the toast fires and
                // the typed amount is discarded.
                if (!TextUtils.isEmpty(nameKnockEdt1.getText().toString().trim())) {
                    String str = "满" + nameKnockEdt1.getText() + "元立减" + nameKnockEdt2.getText() + "元";
                    // Example: threshold 100 and reduction 20 give "满100元立减20元". Splitting on "元"
                    // drops the trailing empty piece and yields "满100" and "立减20", which are
                    // rebuilt as "满100元\n立减20元\n" to print on two lines.
                    String[] strs = str.split("元");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < strs.length; i++) {
                        stringBuffer.append(strs[i] + "元" + "\n");
                    }
                    couponType1.setText(stringBuffer.toString());
                    priceTxt.setText("¥" + nameKnockEdt2.getText());
                } else {
                    showToast("请先输入满多少元才立减");
                    nameKnockEdt2.getText().clear();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The name and knock watchers above are attached for every category, while everything
        // below needs a category code.
        if (couponsType == null) {
            return;
        }

        // Categories "4", "5", "6" and "9" share the same amount inputs, so they share one set of
        // watchers.
        if(couponsType.equals("4")||couponsType.equals("5")||couponsType.equals("6")||couponsType.equals("9")){
            layoutDiscount.setVisibility(View.GONE);
            layoutPrice.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                freeEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Example: freeEdt holding 50 gives "¥50". The span runs from index 1, so
                        // only the digits are drawn at 30dp and the currency sign keeps its normal
                        // size.
                        String couponsPrice = "¥" + freeEdt.getText();
                        Spannable spanString = new SpannableString(couponsPrice);
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 30));
                        spanString.setSpan(span, 1, couponsPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        couponType.setText(spanString);
                        // Category "4" matches none of these, so its subtitle keeps whatever text
                        // it had before.
                        if(couponsType.equals("5")){
                            couponType1.setText("福利券");
                        }else if(couponsType.equals("6")){
                            couponType1.setText("代金券");
                        }else if(couponsType.equals("9")){
                            couponType1.setText("通用券");
                        }
                        priceTxt.setText("");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }else if(isActivityType ==2){
                // With kind 2 the face value goes to priceTxt and the selling price to
                // currentPriceTxt, which the radio_sale case makes visible.
                saleEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        priceTxt.setText("¥" + saleEdt.getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                currentPriceSaleEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currentPriceTxt.setText("¥" + currentPriceSaleEdt.getText());

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }else  if (couponsType.equals("1")) {
            // Category "1" is shown as a discount, so the preview is built from the discount
            // inputs rather than from a price.
            layoutDiscount.setVisibility(View.GONE);
            layoutPrice.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                freeDiscountEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty field, including the one left behind when an input over 10 is
                        // cleared, is skipped, so the clear does not loop back into the checks.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                // Example: "8.5" formats to "8.5" and becomes "8.5折". The whole
                                // part "8" gets 40dp, ".5" gets 25dp and the final "折" gets 15dp.
                                // A whole number such as "8" becomes "8.0折", so the decimal point
                                // the span indices rely on is always there.
                                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                String p = decimalFormat.format(Double.parseDouble(freeDiscountEdt.getText().toString()));//format 返回的是字符串
                                p=p+"折";
                                Spannable spanString = new SpannableString(p);
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40));
                                spanString.setSpan(span, 0, p.lastIndexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 25));
                                spanString.setSpan(span2, p.lastIndexOf("."), p.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 15));
                                spanString.setSpan(span3, p.length() - 1, p.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // A discount above 10 is rejected: the field is cleared and both
                                // preview texts are blanked. A value of exactly 10 is accepted.
                                if (Float.parseFloat(s.toString()) > 10) {
                                    showToast("请输入正确的折扣");
                                    freeDiscountEdt.getText().clear();
                                    discountTxt.setText("");
                                    couponType.setText(freeDiscountEdt.getText().toString());
                                    couponType1.setText("");
                                } else {
                                    discountTxt.setText("");
                                    couponType.setText(spanString);
                                    couponType1.setText("全店消费让利");
                                }
                            } catch (NumberFormatException e) {//如果输入框里面输入的不是数字就会抛出这样的异常
                                showToast("请输入折扣");
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (isActivityType == 2) {
                // Kind 2 takes the same limit of 10. Whatever is left in the field, even after
                // clearing, is mirrored into discountTxt.
                saleDiscountEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                if (Float.parseFloat(s.toString()) > 10) {
                                    showToast("请输入正确的折扣");
                                    saleDiscountEdt.getText().clear();
                                    discountTxt.setText(saleDiscountEdt.getText());
                                }
                            } catch (NumberFormatException e) {
                                showToast("请输入折扣");
                            }
                            discountTxt.setText(saleDiscountEdt.getText());
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Mirrors the selling price typed for a discount coupon into currentPriceTxt.
                currentPriceDiscountEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currentPriceTxt.setText("¥" + currentPriceDiscountEdt.getText());

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        } else if (couponsType.equals("2")) {
            // Category "2" only needs a selling price watcher here, attached whatever the kind;
            // its threshold and reduction watchers were added above.
            layoutDiscount.setVisibility(View.GONE);
            layoutPrice.setVisibility(View.GONE);
            currentPriceKnockEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentPriceTxt.setText("¥" + currentPriceKnockEdt.getText());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (couponsType.equals("3")) {
            layoutDiscount.setVisibility(View.GONE);
            // Only category "3" shows layoutPrice; every other branch hides it.
            layoutPrice.setVisibility(View.VISIBLE);
            unitEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the quantity is cleared the preview falls back to the bare name,
                    // because thirdString only writes once all three parts are present.
                    if (!TextUtils.isEmpty(unitEdt.getText())) {
                        thirdString();
                    } else {
                        couponNameTxt.setText(nameEdt.getText());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // For category "3" the value goes to priceTxt as plain text, without the enlarged span
            // the other categories use.
            if (isActivityType == 1 || isActivityType == 3) {
                freeEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        priceTxt.setText("¥" + freeEdt.getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (isActivityType == 2) {
                saleEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        priceTxt.setText("¥" + saleEdt.getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                currentPriceSaleEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currentPriceTxt.setText("¥" + currentPriceSaleEdt.getText());

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }


    }

    /**
     * Bound by ButterKnife for the listed views, and also set directly as the listener for the
     * unit popup items, which is why the pop_ cases are handled here too.
     */
    @OnClick({R.id.offsetting_txt, R.id.type_txt, R.id.start_txt, R.id.end_txt, R.id.img_txt, R.id.submit_btn,
            R.id.radio_free, R.id.radio_sale, R.id.radio_head, R.id.radio_up, R.id.radio_down, R.id.unit_txt,
            R.id.welfare_txt})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The kind is recorded even without a category, and checkTypeName applies the layout
            // later once a category arrives.
            case R.id.radio_free:
                isActivityType = 1;
                couponTop.setBackgroundResource(R.mipmap.img_vourchers_free);
                freeType.setVisibility(View.VISIBLE);
                freeTypeMin.setVisibility(View.VISIBLE);
                currentPriceTxt.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                if (couponsType == null) {
                    return;
                }
                checkFreeSale();
                break;
            case R.id.radio_sale:
                // Same pattern as radio_free, but with the sale artwork and the selling price
                // shown on the card.
                isActivityType = 2;
                couponTop.setBackgroundResource(R.mipmap.img_vourchers_top);
                freeType.setVisibility(View.GONE);
                freeTypeMin.setVisibility(View.GONE);
                currentPriceTxt.setVisibility(View.VISIBLE);
                tips.setVisibility(View.GONE);
                if (couponsType == null) {
                    return;
                }
                checkFreeSale();
                break;
            case R.id.radio_head:
                // Kind 3 looks the same as kind 1 on the card and is handled together with it
                // everywhere else.
                isActivityType = 3;
                couponTop.setBackgroundResource(R.mipmap.img_vourchers_free);
                freeType.setVisibility(View.VISIBLE);
                freeTypeMin.setVisibility(View.VISIBLE);
                currentPriceTxt.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                if (couponsType == null) {
                    return;
                }
                checkFreeSale();
                break;
            case R.id.radio_up:
                useType = 1;
                break;
            case R.id.radio_down:
                useType = 2;
                break;
            case R.id.submit_btn:
                // submit runs only after every required field passes, so it can assume the inputs
                // it reads are present.
                if (checkEmpty()) {
                    submit();
                }
                break;
            case R.id.type_txt:
                // Request codes 2311, 2312, 2315 and 13 each route their result to a matching
                // branch in onActivityResult.
                startActivityForResult(new Intent(mContext, SendCouponsTypeActivity.class), 2311);
                tips.setVisibility(View.GONE);
                break;
            case R.id.offsetting_txt:
                startActivityForResult(new Intent(mContext, SendCouponsPurposeActivity.class), 2312);
                break;
            case R.id.welfare_txt:
                startActivityForResult(new Intent(mContext, SendCouponsWelfareActivity.class), 2315);
                break;
            case R.id.start_txt:
                showDatePickDlg(1);
                break;
            case R.id.end_txt:
                // An end date is only offered once a start date exists, because the end picker
                // compares against startTxt.
                if (TextUtils.isEmpty(startTxt.getText().toString().trim())) {
                    showToast("请先选择开始时间");
                    return;
                }
                showDatePickDlg(2);
                break;
            case R.id.img_txt:
                // Asks the picker for a single image; its cropped file path comes back under
                // "cropPhoto" for request code 13.
                Intent intent = new Intent(this, PhotoPickActivity.class);
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("EXTRA_MAX", 1);
                intent.putExtra("WIDTH_FLAG", 201);
                intent.putExtra("HEIGHT_FLAG", 200);
                startActivityForResult(intent, 13);
                break;
            case R.id.unit_txt:
                showPopupWindow();
                break;
            // Each preset unit writes its character into unitTxt, rebuilds the preview name and
            // closes the popup. mPopup is always set here, because these items exist only inside
            // the popup.
            case R.id.pop_ge:
                unitTxt.setText("个");
                thirdString();
                mPopup.dismiss();
                break;
            case R.id.pop_fen:
                unitTxt.setText("份");
                thirdString();
                mPopup.dismiss();
                break;
            case R.id.pop_jian:
                unitTxt.setText("件");
                thirdString();
                mPopup.dismiss();
                break;
            case R.id.pop_tao:
                unitTxt.setText("套");
                thirdString();
                mPopup.dismiss();
                break;
            case R.id.pop_ba:
                unitTxt.setText("把");
                thirdString();
                mPopup.dismiss();
                break;

            // Free-form units go through a dialog, which writes unitTxt itself when confirmed.
            case R.id.pop_other:
                showInputDialog();
                mPopup.dismiss();
                break;

        }
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_unit, null);
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so the popup spans the full
        // width and is as tall as its content.
        mPopup = new PopupWindow(view, -1, -2);
        mPopup.setOutsideTouchable(true);
        // A background drawable is what lets outside touches dismiss the popup together with
        // setOutsideTouchable.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        // Every item reports to this activity's onClick, where the pop_ cases handle it.
        view.findViewById(R.id.pop_ge).setOnClickListener(this);
        view.findViewById(R.id.pop_fen).setOnClickListener(this);
        view.findViewById(R.id.pop_jian).setOnClickListener(this);
        view.findViewById(R.id.pop_tao).setOnClickListener(this);
        view.findViewById(R.id.pop_ba).setOnClickListener(this);
        view.findViewById(R.id.pop_other).setOnClickListener(this);
        // Below API 24 it drops down under unitTxt. From 24 on it is placed at x 0, directly below
        // unitTxt's on-screen bottom edge, using its screen y plus its height.
        if (Build.VERSION.SDK_INT < 24) {
            mPopup.showAsDropDown(unitTxt);
        } else {//7.0系统以上
            int[] a = new int[2];
            unitTxt.getLocationOnScreen(a);
            int screenx = a[0];
            int screeny = a[1];

            mPopup.showAtLocation(unitTxt, Gravity.NO_GRAVITY, 0, screeny + unitTxt.getHeight());
        }


    }

    private void showInputDialog() {
        UnitInputDialog inputDialog = new UnitInputDialog(mContext);
        inputDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the typed unit from the dialog's messageTxt field. An empty entry shows a
                // toast instead of accepting it.
                String unit = inputDialog.messageTxt.getText().toString();
                if (!TextUtils.isEmpty(unit)) {
                    unitTxt.setText(unit);
                    thirdString();
                    inputDialog.dismiss();
                } else {
                    showToast("请输入商品数量单位");
                }
            }
        }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
        // Clearing these flags lets the dialog's text field take focus and bring up the soft
        // keyboard, which the next call then asks to show.
        inputDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Example: name "咖啡", quantity "2" and unit "杯" give "咖啡(2杯)". If any part is empty the
     * preview is left unchanged.
     */
    private void thirdString() {
        if (!TextUtils.isEmpty(nameEdt.getText().toString()) && !TextUtils.isEmpty(unitEdt.getText().toString()) && !TextUtils.isEmpty(unitTxt.getText().toString()))
            couponNameTxt.setText(nameEdt.getText() + "(" + unitEdt.getText() + unitTxt.getText() + ")");
    }


    /**
     * 选择免单和优惠券后的布局
     */
    private void checkFreeSale() {
        // The text size is reset first, because category "2" raises it to 40 and later switches
        // back to another category must undo that.
        couponType.setTextSize(15);
        //折扣券
        if (couponsType.equals("1")) {
            // Each category block below sets the card colour and artwork, then shows only the
            // input rows that match the current kind. The blocks are separate ifs, but only one
            // can match a given code.
            otherCoupon.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            otherCoupon.setBackgroundResource(R.color.color1);
            freeTypeMin.setImageResource(R.mipmap.icon_free_brown);
            freeType.setImageResource(R.mipmap.btn_free_to_receive_brown);
            couponType.setText("");
            couponType1.setText("");
            layoutWelfare.setVisibility(View.GONE);
            layoutUnit.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                layoutFree.setVisibility(View.GONE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.VISIBLE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.VISIBLE);

            } else if (isActivityType == 2) {
                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
            }
        }
        //满减券
        if (couponsType.equals("2")) {
            // Category "2" takes its amounts from the knock inputs, so every amount row here is
            // hidden for both kinds.
            otherCoupon.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            otherCoupon.setBackgroundResource(R.color.color2);
            freeTypeMin.setImageResource(R.mipmap.icon_free_orange);
            freeType.setImageResource(R.mipmap.btn_free_to_receive_orange);
            couponType.setTextSize(40);
            couponType.setText("");
            couponType1.setText("");
            layoutWelfare.setVisibility(View.GONE);
            layoutUnit.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                layoutFree.setVisibility(View.GONE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);
            } else if (isActivityType == 2) {
                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
            }
        }
        if (couponsType.equals("3")) {
            // Category "3" swaps the coloured body for the picture and shows the quantity and unit
            // row. Its artwork is only recoloured for kinds 1 and 3.
            otherCoupon.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);
            layoutWelfare.setVisibility(View.GONE);
            layoutUnit.setVisibility(View.VISIBLE);
            if (isActivityType == 1 || isActivityType == 3) {
                freeTypeMin.setImageResource(R.mipmap.icon_free_green);
                freeType.setImageResource(R.mipmap.btn_free_to_receive_green);
                layoutFree.setVisibility(View.VISIBLE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);
            } else if (isActivityType == 2) {

                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.VISIBLE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }
        if(couponsType.equals("4")){
            // Category "4" keeps the existing preview texts instead of blanking them like the
            // other categories.
            otherCoupon.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            otherCoupon.setBackgroundResource(R.color.color4);
            freeTypeMin.setImageResource(R.mipmap.icon_free_yellow);
            freeType.setImageResource(R.mipmap.btn_free_to_receive_yellow);
            layoutWelfare.setVisibility(View.GONE);
            layoutUnit.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                layoutFree.setVisibility(View.VISIBLE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);
            } else if (isActivityType == 2){

                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.VISIBLE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);
            }
        }
        //福利券
        if (couponsType.equals("5")) {
            otherCoupon.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            otherCoupon.setBackgroundResource(R.color.color5);
            freeTypeMin.setImageResource(R.mipmap.icon_free_blue);
            freeType.setImageResource(R.mipmap.btn_free_to_receive_blue);
            couponType.setText("");
            couponType1.setText("");
            // In welfare mode the merchant picker row stays hidden; otherwise it is shown for
            // category "5" whatever the kind.
            if (flag == 2) {
                layoutWelfare.setVisibility(View.GONE);
            } else {
                layoutWelfare.setVisibility(View.VISIBLE);
            }
            layoutUnit.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                layoutFree.setVisibility(View.VISIBLE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);

            } else if (isActivityType == 2) {
                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
                zhekou.setVisibility(View.INVISIBLE);
            }
        }
        //代金券
        if (couponsType.equals("6")) {
            // Category "6" uses the same colour and artwork as category "4".
            otherCoupon.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            otherCoupon.setBackgroundResource(R.color.color4);
            freeTypeMin.setImageResource(R.mipmap.icon_free_yellow);
            freeType.setImageResource(R.mipmap.btn_free_to_receive_yellow);
            couponType.setText("");
            couponType1.setText("");
            layoutWelfare.setVisibility(View.GONE);
            layoutUnit.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                layoutFree.setVisibility(View.VISIBLE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);
            } else if (isActivityType == 2) {

                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
            }
        }
        //通用券
        if(couponsType.equals("9")){
            // Category "9" shows the sale row for kind 2, like categories "3" and "4".
            otherCoupon.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            otherCoupon.setBackgroundResource(R.color.color6);
            freeTypeMin.setImageResource(R.mipmap.icon_free_purple);
            freeType.setImageResource(R.mipmap.btn_free_to_receive_purple);
            couponType.setText("");
            couponType1.setText("");
            layoutWelfare.setVisibility(View.GONE);
            layoutUnit.setVisibility(View.GONE);
            if (isActivityType == 1 || isActivityType == 3) {
                layoutFree.setVisibility(View.VISIBLE);
                layoutOffsetting.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.GONE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                zhekou.setVisibility(View.INVISIBLE);

            } else if (isActivityType == 2) {
                layoutFree.setVisibility(View.GONE);
                layoutFreeDiscount.setVisibility(View.GONE);
                layoutSale.setVisibility(View.VISIBLE);
                layoutSaleDiscount.setVisibility(View.GONE);
                layoutSaleKnock.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }

        // Re-runs the watcher setup now that both the category and the kind are known, so the
        // matching amount fields start driving the preview.
        inputData();
    }

    //必填项检查
    private boolean checkEmpty() {
        // Checks run in a fixed order and stop at the first failure, so the merchant sees one
        // toast at a time: kind, category, name, reward, category amounts, count, dates, image and
        // remark.
        if (isActivityType == 0) {
            showToast("请选择券种类");
            return false;
        }
        if (TextUtils.isEmpty(typeTxt.getText().toString().trim())) {
            showToast("请选择券类别");
            return false;
        }
        // Category "2" needs no typed name, because submit builds it from the threshold and
        // reduction amounts.
        if (!couponsType.equals("2") && TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
            showToast("请输入券名称");
            return false;
        }

        // The reward amount is only required while the reward toggle is on.
        if (isReward == 1&&TextUtils.isEmpty(rewardEdt.getText().toString().trim())) {
            showToast("请输入单张券悬赏金额");
            return false;
        }

        if (couponsType.equals("1")) {
            if (isActivityType == 1 || isActivityType == 3) {
                if (TextUtils.isEmpty(freeDiscountEdt.getText().toString().trim())) {
                    showToast("请输入券折扣");
                    return false;
                }
            } else if (isActivityType == 2) {
                if (TextUtils.isEmpty(saleDiscountEdt.getText().toString().trim())) {
                    showToast("请输入券折扣");
                    return false;
                }
                if (TextUtils.isEmpty(currentPriceDiscountEdt.getText().toString().trim())) {
                    showToast("请输入现售价");
                    return false;
                }
            }
        } else if (couponsType.equals("2")) {
            if (isActivityType == 1 || isActivityType == 3) {
                if (TextUtils.isEmpty(nameKnockEdt1.getText().toString().trim()) || TextUtils.isEmpty(nameKnockEdt2.getText().toString().trim())) {
                    showToast("请输入满多少元立减多少元");
                    return false;
                }
            } else if (isActivityType == 2) {
                if (TextUtils.isEmpty(nameKnockEdt1.getText().toString().trim()) || TextUtils.isEmpty(nameKnockEdt2.getText().toString().trim())) {
                    showToast("请输入满多少元立减多少元");
                    return false;
                }
                if (TextUtils.isEmpty(currentPriceKnockEdt.getText().toString().trim())) {
                    showToast("请输入现售价");
                    return false;
                }
            }
        } else if (couponsType.equals("3")) {
            // Only category "3" asks for a pick-up channel and a quantity with its unit.
            if (useType == 0) {
                showToast("请选择提货渠道");
                return false;
            }
            if (TextUtils.isEmpty(unitEdt.getText().toString().trim())) {
                showToast("请输入商品数量");
                return false;
            }
            if (TextUtils.isEmpty(unitTxt.getText().toString().trim())) {
                showToast("请选择数量单位");
                return false;
            }

            if (isActivityType == 1 || isActivityType == 3) {
                if (TextUtils.isEmpty(freeEdt.getText().toString().trim())) {
                    showToast("请输入券价值");
                    return false;
                }
            } else if (isActivityType == 2) {
                if (TextUtils.isEmpty(saleEdt.getText().toString().trim())) {
                    showToast("请输入券价值");
                    return false;
                }
                if (TextUtils.isEmpty(currentPriceSaleEdt.getText().toString().trim())) {
                    showToast("请输入现售价");
                    return false;
                }
                // The offsetting count is required only for category "3" with kind 2, matching the
                // only branch where submit sends arrivedNum.
                if (TextUtils.isEmpty(numberCouponEdt.getText().toString().trim())) {
                    showToast("请输入可抵券数量");
                    return false;
                }
            }
        }else if(couponsType.equals("4")||couponsType.equals("5")||couponsType.equals("6")||couponsType.equals("9")){
            // Categories "4", "5", "6" and "9" need only a value, plus a selling price when the
            // kind is 2.
            if (isActivityType == 1 || isActivityType == 3) {
                if (TextUtils.isEmpty(freeEdt.getText().toString().trim())) {
                    showToast("请输入券价值");
                    return false;
                }
            } else if (isActivityType == 2) {
                if (TextUtils.isEmpty(saleEdt.getText().toString().trim())) {
                    showToast("请输入券价值");
                    return false;
                }
                if (TextUtils.isEmpty(currentPriceSaleEdt.getText().toString().trim())) {
                    showToast("请输入现售价");
                    return false;
                }
            }
        }
        // The checks from here on apply to every category.
        if (TextUtils.isEmpty(numberEdt.getText().toString().trim())) {
            showToast("请输入发行数量");
            return false;
        }

        if (TextUtils.isEmpty(startTxt.getText().toString().trim())) {
            showToast("请选择有效期开始时间");
            return false;
        }
        if (TextUtils.isEmpty(endTxt.getText().toString().trim())) {
            showToast("请选择有效期结束时间");
            return false;
        }

        // img is only filled after a successful upload, so a picked image that failed to upload
        // still blocks submission.
        if (TextUtils.isEmpty(img)) {
            showToast("请上传商品图片");
            return false;
        }

        if (TextUtils.isEmpty(regularEdt.getText().toString().trim())) {
            showToast("请输入备注信息");
            return false;
        }
        return true;
    }

    /**
     * 日期选择框
     */
    protected void showDatePickDlg(int startEnd) {
        // startEnd 1 edits the start date and 2 edits the end date. The dialog opens on the date
        // captured in calendar.
        MyDatePickerDialog datePickeDialog = new MyDatePickerDialog(SendCouponsApplyActivity.this,new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, so it is increased by one. Example: month 2 and day 7
                // become "-03-07".
                date = year + "-" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-"
                        + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
                if (startEnd == 1) {
                    // A new start is kept only when no end exists yet or TimeCompare accepts it
                    // against the current end; otherwise the earlier start stays.
                    if (!TextUtils.isEmpty(endTxt.getText().toString().trim()) && !TimeUtil.TimeCompare(date, endTxt.getText().toString().trim())) {
                        showToast("结束时间不能小于开始时间");
                    } else {
                        startTxt.setText(date);
                    }
                } else if (startEnd == 2) {
                    // A new end is kept only when TimeCompare accepts it against the start, which
                    // onClick guarantees is already set.
                    if(!TimeUtil.TimeCompare(startTxt.getText().toString().trim(),date)){
                        showToast("结束时间不能小于开始时间");
                    }else{
                        endTxt.setText(date);
                    }

                }
                // The preview line appears only when both dates are set, and it is rebuilt after
                // every pick.
                if (!TextUtils.isEmpty(startTxt.getText().toString().trim()) && !TextUtils.isEmpty(endTxt.getText().toString().trim()))
                    dateTxt.setText("有效期：" + startTxt.getText().toString().trim() + "至" + endTxt.getText().toString().trim());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickeDialog.show();
    }

    //提交申请
    private void submit() {
        RequestParams params = new RequestParams();
        // isActivityType is sent as is; checkEmpty has already ruled out 0.
        params.put("isActivityType", isActivityType);//券种类
        params.put("merchantId", user.getMerchantId());
        params.put("cTypeType", couponsType);
        params.put("sumNumber", numberEdt.getText().toString());
        params.put("startTime", startTxt.getText().toString());
        params.put("enTime", endTxt.getText().toString());
        params.put("regular", regularEdt.getText().toString());
        params.put("img", img);
        // reward is always sent as 0 or 1, and the amount follows only when it is 1.
        params.put("reward",isReward);
        if(isReward == 1)params.put("rewardInput",rewardEdt.getText().toString());//单张券悬赏金额
        // Categories other than "3" never ask for a pick-up channel and always send 1.
        if (couponsType.equals("3")) {
            params.put("useType", useType);//提货渠道
        } else {
            params.put("useType", 1);
        }
        // Example: threshold 100 and reduction 20 send the name "满100元立减20元".
        if (couponsType.equals("2")) {
            params.put("name", "满" + nameKnockEdt1.getText().toString() + "元立减" + nameKnockEdt2.getText().toString() + "元");
        } else {
            params.put("name", nameEdt.getText().toString());
        }

        if (couponsType.equals("1")) {
            if (isActivityType == 1 || isActivityType == 3) {
                // The discount is sent as a fraction of 10. Example: 8.5 is sent as 0.85. Kinds 1
                // and 3 send a selling price of 0.
                params.put("valuePrice", Double.parseDouble(freeDiscountEdt.getText().toString()) / 10);
                params.put("presentPrice", 0);
            } else if (isActivityType == 2) {
                params.put("valuePrice", Double.parseDouble(saleDiscountEdt.getText().toString()) / 10);//券折扣
                params.put("presentPrice", currentPriceDiscountEdt.getText().toString());//现售价
            }
        } else if (couponsType.equals("2")) {
            if (isActivityType == 1 || isActivityType == 3) {
                // For category "2" the value sent is the reduction amount, and only kind 2 adds a
                // real selling price.
                params.put("valuePrice", nameKnockEdt2.getText().toString());//立减金额
                params.put("presentPrice", 0);
            } else if (isActivityType == 2) {
                params.put("valuePrice", nameKnockEdt2.getText().toString());//立减金额
                params.put("presentPrice", currentPriceKnockEdt.getText().toString());//现售价
            }
        } else if (couponsType.equals("3")) {
            if (isActivityType == 1 || isActivityType == 3) {
                params.put("valuePrice", freeEdt.getText().toString());
                params.put("presentPrice", 0);
            } else if (isActivityType == 2) {
                params.put("valuePrice", saleEdt.getText().toString());
                params.put("presentPrice", currentPriceSaleEdt.getText().toString());//现售价
                // The offsetting count is sent only in this branch, matching the check in
                // checkEmpty.
                params.put("arrivedNum", numberCouponEdt.getText().toString());//可抵扣券数量
            }
        }else if(couponsType.equals("4")||couponsType.equals("6")||couponsType.equals("9")){
            // Categories "4", "6" and "9" send the value, with a selling price of 0 for kinds 1
            // and 3.
            if (isActivityType == 1 || isActivityType == 3) {
                params.put("valuePrice", freeEdt.getText().toString());
                params.put("presentPrice", 0);
            } else if (isActivityType == 2) {
                params.put("valuePrice", saleEdt.getText().toString());
                params.put("presentPrice", currentPriceSaleEdt.getText().toString());//现售价
            }
        }else if(couponsType.equals("5")){
            // Welfare coupons with kind 1 or 3 send no presentPrice. They send the chosen merchant
            // ids with isSub 2, or the merchant's own id with isSub 1 when none were chosen.
            if (isActivityType == 1 || isActivityType == 3) {
                params.put("valuePrice", freeEdt.getText().toString());//券价值
                if (!TextUtils.isEmpty(checkMerchantId)) {
                    params.put("fuliMerchantId", checkMerchantId);//福利券适用商家
                    params.put("isSub", 2);
                } else {
                    params.put("fuliMerchantId", user.getMerchantId());
                    params.put("isSub", 1);
                }
            } else if (isActivityType == 2) {
                params.put("valuePrice", saleEdt.getText().toString());
                params.put("presentPrice", currentPriceSaleEdt.getText().toString());//现售价
            }
        }

        // arrivedNumber comes from the offsetting coupon picker and is sent only when one was
        // chosen.
        if (!TextUtils.isEmpty(arrivedNumber)) {
            params.put("arrivedNumber", arrivedNumber);
        }
        //福利券发行
        if (couponsType.equals("5")) {
            // Category "5" posts to the welfare endpoint and every other category to the general
            // coupon endpoint. Both replies are handled by TypeHandler.
            HttpUtil.post(mContext, "https://api.example/m-manager//app/fuli/addMerchantCoupons.do", params, new TypeHandler());
            MyLog.e("https://api.example/m-manager//app/fuli/addMerchantCoupons.do?" + params.toString());
        } else {
            HttpUtil.post(mContext, "https://api.example/m-manager//app/mCoupons/addMerchantCoupons.do", params, new TypeHandler());
            MyLog.e("https://api.example/m-manager//app/mCoupons/addMerchantCoupons.do?" + params.toString());
        }
    }

    /**
     * Handles the reply to both submit endpoints.
     */
    private class TypeHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("请求失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Only a 200 reply is parsed; any other success code gives no feedback.
            if (statusCode == 200) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    int status = obj.optInt("status");
                    String errMsg = obj.optString("errMsg");
                    // On success it opens the coupon list and finishes this screen, so the back
                    // button does not return to the submitted form.
                    if (status == 0) {
                        showToast("发布成功");
                        startActivity(new Intent(mContext, ConsumerCouponsActivity.class));
                        SendCouponsApplyActivity.this.finish();
                    } else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the form stays open.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311) {
            if (resultCode == RESULT_OK) {
                // A new category invalidates the chosen offsetting coupon, and the value typed for
                // the previous category is cleared as well.
                arrivedNumber = "";
                CouponsType type = (CouponsType) data.getSerializableExtra("type");
                // The result carries a CouponsType, and its code becomes the new couponsType.
                couponsType = type.getcTypeType();
                freeEdt.getText().clear();
                if (couponsType == null) {
                    return;
                }
                // Both groups show radio_free and radio_head and keep radio_sale hidden. Any other
                // code leaves the radio buttons as they were.
                if(couponsType.equals("1")||couponsType.equals("2")||couponsType.equals("5")||couponsType.equals("6")){
                    radioFree.setVisibility(View.VISIBLE);
                    radioHead.setVisibility(View.VISIBLE);
                    radioSale.setVisibility(View.GONE);
                }else if(couponsType.equals("3")||couponsType.equals("9")||couponsType.equals("10")){
                    radioFree.setVisibility(View.VISIBLE);
                    radioHead.setVisibility(View.VISIBLE);
                    radioSale.setVisibility(View.GONE);
                }
                if (couponsType == null) {
                    return;
                }
                // Only types 1, 2, 3 and 6 offer a reward. The toggle is restored from isReward,
                // so it shows the earlier choice when switching between these types.
                if(couponsType.equals("1")||couponsType.equals("2")||couponsType.equals("3")||couponsType.equals("6")){
                    layoutRewardTitle.setVisibility(View.VISIBLE);
                    if(isReward == 1){
                        layoutReward.setVisibility(View.VISIBLE);
                        autoButton.setToggleState(true);
                    }else{
                        layoutReward.setVisibility(View.GONE);
                        autoButton.setToggleState(false);
                    }
                }else{
                    layoutRewardTitle.setVisibility(View.GONE);
                    layoutReward.setVisibility(View.GONE);
                    isReward = 0;
                    autoButton.setToggleState(false);
                }
                // The name shown in typeTxt is also what checkEmpty tests to confirm a category
                // was picked.
                typeTxt.setText(type.getcTypeName());


                // Switches the name rows and, once a kind is chosen, rebuilds the layout and
                // watchers for the new category.
                checkTypeName(type.getcTypeType());
            }

        } else if (requestCode == 2312) {
            if (resultCode == RESULT_OK) {
                arrivedNumber = "";
                ConsumerCoupons type = (ConsumerCoupons) data.getSerializableExtra("type");
                // Stores the chosen coupon's id, which submit sends as arrivedNumber.
                arrivedNumber = type.getMcId();
                offsettingTxt.setText(type.getMcName());
            }
        } else if (requestCode == 2315) {
            if (resultCode == RESULT_OK) {
                // Example: merchants with ids 3 and 7 give checkMerchantId "3,7," and the hint
                // "已选择 2 个商家".
                merchantList = (ArrayList<CouponsWelfare>) data.getExtras().getSerializable("welfare");
                checkMerchantId = "";
                for (int i = 0; i < merchantList.size(); i++) {
                    checkMerchantId += merchantList.get(i).getId() + ",";
                }
                welfareTxt.setHint("已选择 " + merchantList.size() + " 个商家");
                // Picking welfare merchants limits the kind to 1. radio_head is hidden and
                // radio_free is checked, and the kind is set directly because toggle does not run
                // the click handler.
                radioHead.setVisibility(View.GONE);
                isActivityType =1;
                radioFree.toggle();
            }
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // The cropped image path comes back under "cropPhoto" and is uploaded straight away.
            String url = data.getExtras().getString("cropPhoto");
            loadPicture(url);
        }

    }

    /**
     * 选择券种类型
     */
    private void checkTypeName(String name) {
        // Category "2" shows the threshold and reduction inputs in place of the name; the other
        // listed codes show the name field. Codes not listed, such as "10", change nothing.
        if (name.equals("1")) {
            layoutName.setVisibility(View.VISIBLE);
            layoutNameKnock.setVisibility(View.GONE);
            // With no kind chosen only the name rows change, and the rest waits until a kind is
            // clicked.
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();

        } else if (name.equals("2")) {
            layoutName.setVisibility(View.GONE);
            layoutNameKnock.setVisibility(View.VISIBLE);
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();
        } else if (name.equals("3")) {
            layoutName.setVisibility(View.VISIBLE);
            layoutNameKnock.setVisibility(View.GONE);
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();
        }else if(name.equals("4")){
            layoutName.setVisibility(View.VISIBLE);
            layoutNameKnock.setVisibility(View.GONE);
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();
        }else if(name.equals("5")){
            layoutName.setVisibility(View.VISIBLE);
            layoutNameKnock.setVisibility(View.GONE);
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();

        }else if(name.equals("6")){
            layoutName.setVisibility(View.VISIBLE);
            layoutNameKnock.setVisibility(View.GONE);
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();
        }else if(name.equals("9")){
            layoutName.setVisibility(View.VISIBLE);
            layoutNameKnock.setVisibility(View.GONE);
            if (isActivityType == 0) {
                return;
            }
            checkFreeSale();
        }

    }

    //上传图片
    private void loadPicture(String cropUrl) {
        File file = new File(cropUrl);
        // A missing or empty file is rejected before any dialog or request is made.
        if (!file.exists() || file.length() <= 0) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The last argument makes the progress dialog cancelable, so the merchant can dismiss
            // it while the upload continues.
            dialog = ProgressDialog.show(SendCouponsApplyActivity.this, "", "图片上传中,请稍后...", true, true);
            RequestParams par = new RequestParams();
            // The upload is tagged with the mode name "couponPhoto" and an empty fkId, and the
            // image goes as a file part named "pic".
            par.put("modeName", "couponPhoto");
            par.put("fkId", "");
            par.put("pic", file);
            MyLog.e("https://api.example/m-manager//app/uploadPic.do?" + par.toString());
            HttpUtil.post(mContext, "https://api.example/m-manager//app/uploadPic.do", par, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        try {
                            JSONObject obj = new JSONObject(responseString);
                            int status = obj.optInt("status");
                            String errMsg = obj.optString("errMsg");
                            // On status 0 the returned relative path is stored in img and shown in
                            // imgLogo, with the default image as placeholder and on error.
                            if (status == 0) {
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                JSONObject result = obj.getJSONObject("result");
                                img = result.optString("url");
                                Picasso.with(mContext).load(ActionURL.URL_IMAGE + img).placeholder(R.mipmap.img_zhidaobao_default).error(R.mipmap.img_zhidaobao_default).into(imgLogo);
                            } else {
                                Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            MyLog.e(e.getMessage());
                        }
                    } else {
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure, so the progress dialog is
                    // always closed.
                    super.onFinish();
                    dialog.dismiss();
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Only calls the base class; nothing is refreshed when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}

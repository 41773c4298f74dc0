/*
 * Collects a merchant's store details on one form and sends them to the server in two chained POST
 * requests. The first request carries the merchant info, and only when its JSON status is 0 does
 * submit1 send the store request with slogan, summary and the storefront and product images.
 * Values come from launch extras (category, name, logo URL) or, when the flag extra is 1, are
 * prefilled from the cached user by loadDate. Child screens for pictures (request 2223) and the
 * map marker (request 2225) return their values through onActivityResult into shared fields that
 * both submit methods read later. The flag field also picks the create or update endpoint in each
 * request, and both handlers dismiss the same dialog field.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Category;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.view.address.SelectAreaWheelPopW;
import com.quavonex.zdbmerchant.view.address.SelectAreaWheelPopWOnClick;
import com.quavonex.zdbmerchant.widget.AutoButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Screen that lets a merchant fill in and submit store details; its click handling, child-screen
 * results and network callbacks all work on the instance fields declared below.
 */
public class AddStoreMessageActivity extends BaseActivity implements View.OnClickListener{

    private TextView typeTxt,addressTxt,addressDingWeiTxt,touxiangTxt,merchantPhone;
    /**
     * Image and identity values filled by loadDate or by the picture screen's result, and sent
     * unchanged by submit and submit1.
     */
    private String firstImage,firstProduct,twoProduct,blicenseImg,idImg,idCode;
    private User user;
    AutoButton autoButton,autoButtonLine;
    double latitude,longitude;
    /**
     * Intent extra keys that callers use to pass the logo URL, merchant name and category id into
     * onCreate.
     */
    public static final String URL_LOGO="logo",NAME="name",CATE_ID="categoryId";
    /**
     * merchantNum is set only from the user's code or the picture screen's blicenseCode result,
     * never from merchantNumEdt, and submit requires it.
     */
    private String urlImg,merchantName,categoryId,merchantNum;
    ProgressDialog dialog;
    InputMethodManager imm;
    private List<Category> categoryList=new ArrayList<Category>();
    private EditText merchantNameEdt1,phoneNumberEdt,linkEdt,emailEdt,zhekouEdt,yearsEdt,addressEdt,sloganEdt,summaryEdt,merchantNumEdt;

    SelectAreaWheelPopW popW=new SelectAreaWheelPopW();
    /**
     * flag is 1 when editing an existing merchant and 0 for a new application; isEntity and isLine
     * are 0/1 values mirrored from the two toggle buttons.
     */
    int min=10,flag,isEntity=0,isLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_message);
        // A missing flag extra defaults to 0, so a plain launch is treated as a new application.
        flag=getIntent().getIntExtra("flag",0);
        categoryId=getIntent().getStringExtra(CATE_ID);
        merchantName=getIntent().getStringExtra(NAME);
        urlImg =getIntent().getStringExtra(URL_LOGO);

        // initViews must run before loadDate, because it sets user and finds the views that
        // loadDate writes into.
        initViews();
        if (flag==1){
            loadDate();
        }
        categoryList= CategoryUtil.getCategoryList(mContext);
    }
    private void loadDate() {
        // With no cached user nothing is prefilled and the form starts empty apart from the launch
        // extras.
        if (user!=null){
            merchantNum=user.getCode();
            yearsEdt.setText(user.getPlantingDuration());
            // The limit of 4 keeps everything after the third space in the last element, so "A B C
            // No 5 Rd" splits into A, B, C and "No 5 Rd".
            String[] strings = user.getMerchantAddress().split(" ", 4);
            // Dropping the last element leaves the province, city and district parts, which are
            // rejoined below with a trailing space each ("A B C ") to match what the area picker
            // writes.
            String[] strings1 = Arrays.copyOf(strings, strings.length-1);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i <strings1.length ; i++) {
                stringBuffer.append(strings1[i]+" ");
            }

            addressTxt.setText(stringBuffer.toString()+"");
            // If the stored address has no space, strings1 is empty, the area text stays blank and
            // the whole address goes into the detail field.
            addressEdt.setText(strings[strings.length-1]+"");
            latitude=user.getLatitude();
            longitude=user.getLongitude();
            // Coordinates of exactly 0,0 count as no marker; onClick compares the label text set
            // here to choose the map flow, so both labels must match those comparisons exactly.
            if (latitude==0&&longitude==0){
                addressDingWeiTxt.setText("添加地图标记");
            }else {
                addressDingWeiTxt.setText("已添加地图标记");
            }
            linkEdt.setText(user.getContactPerson());
            phoneNumberEdt.setText(user.getTelephone());
            emailEdt.setText(user.getOtherContacts());
            // profitsValue is stored as a fraction and shown as a percentage; 0.5 gives 50.0,
            // which equals its int form and shows as "50", while 0.125 gives 12.5 and shows as
            // "12.5".
            double favorableValue=user.getProfitsValue()*100;
            int favorableValue1= (int) favorableValue;
            zhekouEdt.setText(favorableValue==favorableValue1?favorableValue1+"":favorableValue+"");
            typeTxt.setText(user.getCategoryName());
            touxiangTxt.setText("已上传");
            summaryEdt.setText(user.getSummary());
            sloganEdt.setText(user.getGeneralizeSlogan());
            firstImage=user.getFirstImage();
            firstProduct=user.getFirstProduct();
            twoProduct=user.getTwoProduct();
            blicenseImg=user.getBlicenseImg();
            idImg=user.getIdImg();
            idCode=user.getIdCode();
            isEntity=user.getIsEntity();
            isLine=user.getIsNetworkShop();
            // Values other than 0 or 1 leave each toggle in its layout default while the field
            // keeps the raw value.
            if (isEntity==0){
                autoButton.setToggleState(false);
            }else if (isEntity==1){
                autoButton.setToggleState(true);
            }
            if (isLine==0){
                autoButtonLine.setToggleState(false);
            }else if (isLine==1){
                autoButtonLine.setToggleState(true);
            }

        }
    }
    private void initViews() {
        // The cached user is read here rather than in loadDate, because merchantPhone below and
        // submit both depend on it.
        user= MyApplication.getInstance().getUser_2();
        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The area wheel popup is set up with this activity before showPopw uses it in onClick.
        popW.getInstance(AddStoreMessageActivity.this);
        typeTxt= (TextView) findViewById(R.id.type_txt);
        typeTxt.setOnClickListener(this);

        addressTxt= (TextView) findViewById(R.id.addressTxt);
        addressTxt.setOnClickListener(this);
        touxiangTxt= (TextView) findViewById(R.id.touxiang_txt);
        touxiangTxt.setOnClickListener(this);
        merchantNameEdt1= (EditText) findViewById(R.id.merchantNameEdt1);
        phoneNumberEdt= (EditText) findViewById(R.id.phoneNumberEdt);
        merchantNumEdt= (EditText) findViewById(R.id.merchantNum);
        linkEdt= (EditText) findViewById(R.id.linkEdt);
        zhekouEdt= (EditText) findViewById(R.id.zhekou_edt);
        yearsEdt= (EditText) findViewById(R.id.years_edt);
        emailEdt= (EditText) findViewById(R.id.email_edt);
        addressDingWeiTxt= (TextView) findViewById(R.id.addressdingwei);
        addressDingWeiTxt.setOnClickListener(this);
        addressEdt= (EditText) findViewById(R.id.addressEdt);
        sloganEdt= (EditText) findViewById(R.id.sloganEdt);
        summaryEdt= (EditText) findViewById(R.id.summaryEdt);

        findViewById(R.id.submit).setOnClickListener(this);

        autoButton = (AutoButton)findViewById(R.id.autoButton);
        autoButtonLine= (AutoButton) findViewById(R.id.autoButton_line);
        merchantPhone= (TextView) findViewById(R.id.merchant_phone);
        merchantPhone.setText(user.getUsername());
        // Both toggle listeners overwrite the prefilled isEntity and isLine whenever the user
        // flips a switch, so submit sends the current switch state.
        autoButton.setOnToggleChanged(new AutoButton.OnToggleChanged() {

            @Override
            public void onToggleChanged(boolean on) {
                if (on){
                    isEntity=1;
                }else {
                    isEntity=0;
                }

            }
        });
        autoButtonLine.setOnToggleChanged(new AutoButton.OnToggleChanged() {
            @Override
            public void onToggleChanged(boolean on) {
                if (on){
                    isLine=1;
                }else {
                    isLine=0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.submit:
                submit();
                break;
            case R.id.touxiang_txt:
                // Passes the current image and id values, with merchantNum as blicenseCode, so the
                // picture screen starts from what is already known; its result comes back as
                // request 2223.
                startActivityForResult(new Intent(AddStoreMessageActivity.this,AddStoreUpdatePictureActivity.class)
                        .putExtra("firstImage",firstImage)
                .putExtra("firstProduct",firstProduct)
                .putExtra("twoProduct",twoProduct)
                .putExtra("blicenseImg",blicenseImg)
                .putExtra("blicenseCode",merchantNum)
                .putExtra("idCode",idCode)
                        .putExtra("idImg",idImg),2223);
                break;
            case R.id.addressTxt:
                // Hides the soft keyboard before the wheel popup is shown.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                popW.showPopw(v, new SelectAreaWheelPopWOnClick() {
                    @Override
                    public void sureOnClick(int provinceID, int cityID, int districtID, String name, String cityName, String districtName) {
                        // Writes province, city and district each followed by a space; submit
                        // trims the trailing space and requires at least three space-separated
                        // parts.
                        addressTxt.setText(name+" "+cityName+" "+districtName+" ");
                    }

                    @Override
                    public void cancleOnClick() {

                    }
                });
                break;
            case R.id.addressdingwei:
                // The branch is chosen by the label text: with no marker yet, both the area and
                // the detail address are required and sent with flag 1 so the map screen can
                // locate them.
                if (addressDingWeiTxt.getText().toString().trim().equals("添加地图标记")){
                    if (TextUtils.isEmpty(addressTxt.getText().toString().trim())){
                        showToast("请选择省-市-区");
                        return;
                    }
                    if (TextUtils.isEmpty(addressEdt.getText().toString().trim())){
                        showToast("请填写详细地址");
                        return;
                    }
                        startActivityForResult(new Intent(AddStoreMessageActivity.this,AddStoreMapMarkerActivity.class)
                                .putExtra("city",addressTxt.getText().toString().trim())
                                .putExtra("address",addressEdt.getText().toString().trim())
                                .putExtra("flag",1),2225);
                }else if (addressDingWeiTxt.getText().toString().trim().equals("已添加地图标记")){
                        // With a marker already set, the stored coordinates are sent with flag 2
                        // instead of the address text.
                        startActivityForResult(new Intent(AddStoreMessageActivity.this,AddStoreMapMarkerActivity.class)
                                .putExtra("latitude",latitude)
                                .putExtra("longitude",longitude)
                                .putExtra("flag",2),2225);

                }else if (flag==1){
                    startActivityForResult(new Intent(AddStoreMessageActivity.this, AddStoreMapMarkerActivity.class)
                            .putExtra("latitude",latitude)
                            .putExtra("longitude",longitude)
                            .putExtra("flag",2),2225);
                }
                break;
        }
    }
    private void submit() {
        String years=yearsEdt.getText().toString().trim();
        String addressTxtStr=addressTxt.getText().toString().trim();
        String addressEdtStr=addressEdt.getText().toString().trim();

        String linkEdtStr=linkEdt.getText().toString().trim();
        String phoneNumberEdtStr=phoneNumberEdt.getText().toString().trim();
        String emailEdtStr=emailEdt.getText().toString().trim();
        String zhekou=zhekouEdt.getText().toString().trim();//折扣
        // Checks run in this order and the first empty value shows its toast and stops, so nothing
        // is sent until all of them pass.
        if (TextUtils.isEmpty(phoneNumberEdtStr)){
            showToast("请填写客服热线");
            return;}
        if (TextUtils.isEmpty(linkEdtStr)){
            showToast("请填写客服专员名字");
            return;
        }
        if (TextUtils.isEmpty(emailEdtStr)){
            showToast("请填写用户留言");
            return;
        }
        if (TextUtils.isEmpty(merchantNum)){
            showToast("请填写企业代码");
            return;
        }
        if (TextUtils.isEmpty(addressTxtStr)){
            showToast("请填写注册地址");
            return;
        }
        if (TextUtils.isEmpty(addressEdtStr)){
            showToast("请填写详细地址");
            return;
        }
        // Guards against an area typed or returned without the picker's format; "A B C" passes
        // with three parts, while "A B" has two and is rejected.
        if (addressTxtStr.split("\\s+").length<3){
            showToast("请选择正确的地址");
            return;
        }

        // Opens a cancelable progress dialog that AddStoreMessageHandler.onFinish dismisses when
        // the first request ends.
        dialog=ProgressDialog.show(mContext, "","正在提交...", true, true);
        RequestParams requestParams=new RequestParams();
        requestParams.put("merchantId",user.getMerchantId());
        requestParams.put("name", merchantName);
        requestParams.put("code", merchantNum);
        requestParams.put("contactPerson", linkEdtStr);
        requestParams.put("favorable", "1");
        // profitsValue is sent as the fixed value 0.1, which string concatenation renders as
        // "0.1".
        double zhekouDouble=0.1;
        requestParams.put("profitsValue",zhekouDouble+"");
        requestParams.put("logoImgUrl", urlImg);
        requestParams.put("telephone", phoneNumberEdtStr);
        requestParams.put("categoryId", categoryId);
        // Area and detail address are joined with one space, the same form that loadDate splits
        // apart with its limit of 4.
        requestParams.put("address", addressTxtStr+" "+addressEdtStr);
        requestParams.put("otherContacts", emailEdtStr);
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        requestParams.put("blicense",blicenseImg);
        requestParams.put("isEntity",isEntity);
        requestParams.put("isNetworkShop",isLine);
        requestParams.put("idImg",idImg);
        requestParams.put("idCode",idCode);
        // flag 0 posts to the apply endpoint and any other value to the update endpoint; both use
        // AddStoreMessageHandler, which chains into submit1.
        if (flag==0){
            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/merchantApply.do", requestParams, new AddStoreMessageHandler());
            MyLog.e("https://merchant.example/m-manager//app/merchantApply.do");
        }else {
            HttpUtil.post(mContext,"https://merchant.example/m-manager//app/updateMerchant.do",requestParams,new AddStoreMessageHandler());
            MyLog.e("https://merchant.example/m-manager//app/updateMerchant.do");
        }
    }
    /**
     * Runs only after the first request returns status 0, so if its checks fail the merchant info
     * has already been saved but the store request is never sent.
     */
    private void submit1() {
        String slogan = sloganEdt.getText().toString();
        String summary = summaryEdt.getText().toString();
        if (TextUtils.isEmpty(summary)){
            showToast("请填写商户简介");
            return;
        }
        if (TextUtils.isEmpty(slogan)){
            showToast("请填写宣传口号");
            return;
        }
        if (TextUtils.isEmpty(firstImage)){
            showToast("请上传门面图");
            return;
        }
        if (TextUtils.isEmpty(firstProduct)){
            showToast("请上传商品展示图1");
            return;
        }
        if (TextUtils.isEmpty(twoProduct)){
            showToast("请上传商品展示图2");
            return;
        }
        RequestParams requestParams=new RequestParams();
        requestParams.put("generalize",slogan);
        requestParams.put("summary",summary);
        requestParams.put("merchantId",user.getMerchantId());
        requestParams.put("firstImage",firstImage);
        requestParams.put("firstProduct",firstProduct);
        requestParams.put("twoProduct",twoProduct);
        if (flag==1){
            requestParams.put("merchantId",user.getMerchantId());
        }
        // flag 0 creates the store and any other value updates it; both responses go to
        // AddStoreHandler.
        if (flag==0){//创建门店
            HttpUtil.post(mContext,"https://merchant.example/m-manager//app/createStore.do",requestParams,new AddStoreHandler());
        }else {//更新门店
            HttpUtil.post(mContext,"https://merchant.example/m-manager//app/merchantShop/updateMerchantShop.do",requestParams,new AddStoreHandler());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1552 replaces the area text with the returned address.
        if (requestCode==1552){
            if (resultCode==RESULT_OK){
                addressTxt.setText(data.getStringExtra("address"));
            }
        }else if (requestCode==2223){
            // Every image and id field, plus merchantNum, is replaced by the returned extras, so
            // any extra the picture screen leaves out becomes null.
            if (resultCode==RESULT_OK){
                firstImage=data.getStringExtra("firstImage");
                firstProduct=data.getStringExtra("firstProduct");
                twoProduct=data.getStringExtra("twoProduct");
                idCode=data.getStringExtra("idCode");
                idImg=data.getStringExtra("idImg");
                blicenseImg=data.getStringExtra("blicenseImg");
                merchantNum=data.getStringExtra("blicenseCode");
                touxiangTxt.setText("已上传");
            }
        }else if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String ss = extras.getString("cropPhoto");
                loadPicture(ss);
            }
        }else if (requestCode == 2225) {
            if (resultCode == RESULT_OK) {
                // Missing coordinates default to 0, which loadDate treats as no marker; the label
                // is switched so the next click takes the flag-2 branch.
                latitude=data.getDoubleExtra("latitude",0);
                longitude=data.getDoubleExtra("longitude",0);
                addressDingWeiTxt.setText("已添加地图标记");
            }
        }
    }
    private void  loadPicture(String filePath){
        final File file=new File(filePath);
        // Uploads only when the file exists and is non-empty; otherwise a toast is shown and
        // urlImg keeps its old value.
        if (file.exists() && file.length() > 0) {
            // RequestParams.put with a File declares FileNotFoundException, which this try
            // absorbs.
            try {
                dialog=ProgressDialog.show(AddStoreMessageActivity.this, "","图片上传中,请稍后...", true, true);
                RequestParams requestParams = new RequestParams();
                requestParams.put("merchantId", user.getMerchantId());
                requestParams.put("image", file);
                HttpUtil.post(mContext, "https://merchant.example/m-manager//app/updateLogo.do", requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(mContext,"上传失败",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                int status = jsonObject.optInt("status");
                                String message = jsonObject.optString("errMsg");
                                // On status 0 the returned url replaces urlImg, which submit later
                                // sends as logoImgUrl.
                                if (status==0){
                                    Toast.makeText(mContext,"上传成功",Toast.LENGTH_LONG).show();
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    urlImg =result.optString("url");
                                    touxiangTxt.setText("已上传");
                                }else {
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                MyLog.e(e.getMessage());
                            }
                        }else {
                            Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismisses the upload dialog opened above whether the request succeeded
                        // or failed.
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(mContext,"文件不存在",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the merchant-info response; a zero status starts the second request, and any other
     * status shows the server's errMsg.
     */
    private class AddStoreMessageHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("网络请求失败");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                // Parsing errors are only logged, so a malformed body leaves the user without a
                // toast.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("errMsg");
                    if (status==0){
                        submit1();
                    }else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            }else {
                showToast("网络请求失败");
            }
        }
        @Override
        public void onFinish() {
            super.onFinish();
            // This runs as submit1 starts the store request, so the dialog closes before the
            // second response arrives.
            dialog.dismiss();
        }
    }

    /**
     * Handles the store response; on status 0 it updates the cached user from the response, opens
     * MyActivity and closes this screen.
     */
    private class AddStoreHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("商家认证失败");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("errMsg");

                    if (status==0){
                        // Parsing runs before the new screen starts, so MyActivity can read the
                        // updated user data.
                        UserUtil. parseUser(responseString);
                        startActivity(new Intent(AddStoreMessageActivity.this,MyActivity.class));
                        showToast("提交审核成功");
                        finish();
                    }else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            }else {
                showToast("网络请求失败");
            }
        }
        @Override
        public void onFinish() {
            super.onFinish();
            // The dialog field still holds the dialog from submit, which AddStoreMessageHandler
            // has already dismissed.
            dialog.dismiss();
        }
    }

}

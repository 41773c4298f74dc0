/*
 * Shows one withdrawal record passed in the starting Intent: the amount, masked card, holder name,
 * bank name, and a vertical timeline of progress steps. onCreate binds the views, reads the record
 * and hands it to setData. setData formats the header fields and chooses a fixed chain of steps
 * from the record's status code into list. Only once list is complete does it inflate one row per
 * step through statusView, which reads list.size() to hide the connector lines at the two ends.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Withdraw;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailActivity extends BaseActivity {

    /**
     * Intent extra key. Callers must put a Serializable Withdraw under it, because onCreate casts
     * the extra and setData dereferences it without a null check.
     */
    public static final String WITHDRAW="withdraw";

    @Bind(R.id.money_txt)
    TextView moneyTxt;
    @Bind(R.id.status_txt)
    TextView statusTxt;
    @Bind(R.id.card_txt)
    TextView cardTxt;
    @Bind(R.id.blank_txt)
    TextView blankTxt;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.layout_status)
    LinearLayout layoutStatus;

    Withdraw withdraw;
    /**
     * Timeline steps in display order, filled by setData and read by statusView to find the last
     * row. It is never cleared, so a second setData call would append a second set of steps.
     */
    List<BeanData> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdr_detail);
        ButterKnife.bind(this);

        withdraw= (Withdraw) getIntent().getSerializableExtra(WITHDRAW);
        setData(withdraw);
    }

    private void setData(Withdraw model){
        // Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        moneyTxt.setText(df.format(model.getTotalMoney()));

        String account=model.getBankAccount();
        // Only the last four characters follow the fixed mask, e.g. "ABCD1234" becomes "**** ****
        // **** 1234". An account shorter than four characters makes substring throw.
        cardTxt.setText("**** **** **** "+account.substring(account.length()-4,account.length()));
        nameTxt.setText(model.getCardName());
        blankTxt.setText(model.getBankName());

        // Each status code maps to a fixed chain of steps that grows as the withdrawal advances.
        // Status 2 shows the same single step as 1, and codes outside 1 to 10 add no steps,
        // leaving the timeline empty.
        if(model.getStatus()==1){ //提交审核
            list.add(new BeanData("提交审核",model.getCreateTime(),"",0));
        }else if(model.getStatus()==2){
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
        }else if(model.getStatus()==3){ //审核通过
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核通过", model.getTsTime(),"",0));
        }else if(model.getStatus()==6){ //审核不通过
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核不通过", model.getCheckTime(),model.getCheckMsg(),0));
            list.add(new BeanData("已退款", model.getCheckTime(),"",0));
        }else if(model.getStatus()==7){ //审核不通过
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核不通过", model.getTsTime(),model.getTcMsg(),0));
            list.add(new BeanData("已退款", model.getTsTime(),"",0));
        }else if(model.getStatus()==4){ //提交银行处理
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核通过", model.getTsTime(),"",0));
            list.add(new BeanData("提交银行处理",model.getCbTime(),"",0));
        }else if(model.getStatus()==5){  //银行处理成功
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核通过", model.getTsTime(),"",0));
            list.add(new BeanData("提交银行处理", model.getCbTime(),"",0));
            list.add(new BeanData("银行处理成功",model.getBankTime(),"",0));
        }else if(model.getStatus()==8 || model.getStatus()==9){  //银行处理失败
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核通过", model.getTsTime(),"",0));
            list.add(new BeanData("提交银行处理", model.getCbTime(),"",0));
            list.add(new BeanData("银行处理失败",model.getBankTime(),"",0));
            list.add(new BeanData("已退款", model.getBankTime(),"",1));
        }else if(model.getStatus()==10){  //银行处理失败
            list.add(new BeanData("提交审核", model.getCreateTime(),"",0));
            list.add(new BeanData("审核通过", model.getTsTime(),"",0));
            list.add(new BeanData("提交银行处理", model.getCbTime(),"",0));
            list.add(new BeanData("银行处理失败",model.getBankTime(),"",0));
            list.add(new BeanData("已退款", model.getBankTime(),"",0));
        }
        // Rows are added only after the whole list is built, because statusView compares each
        // index with list.size() to find the last row.
        for(int i=0;i<list.size();i++){
            BeanData data=list.get(i);
            layoutStatus.addView(statusView(data,i));
        }
    }


    private View statusView(BeanData data, int i) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.view_withdraw,null);
        TextView lineTop= (TextView) view.findViewById(R.id.line_top);
        TextView lineBottom= (TextView) view.findViewById(R.id.line_bottom);
        View line=view.findViewById(R.id.line);
        TextView statuStxt= (TextView) view.findViewById(R.id.status_txt);
        TextView faiTxt= (TextView) view.findViewById(R.id.fail_txt);
        TextView timeTxt= (TextView) view.findViewById(R.id.createTimeTxt);

        // The first row hides its upper connector and the last row hides both lower ones. A
        // one-step list hides all three, e.g. status 1 gives a single row with no lines.
        if(i==0){
            lineTop.setVisibility(View.INVISIBLE);
        }else{
            lineTop.setVisibility(View.VISIBLE);
        }

        if(i==list.size()-1){
            lineBottom.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }else{
            lineBottom.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        if(data.getStatus()==1){
            statuStxt.setTextColor(getResources().getColor(R.color.gray));
        }else {
            statuStxt.setTextColor(getResources().getColor(R.color.darkgray));
        }

        statuStxt.setText(data.getStatusName());
        // Keeps characters 5 to 15 of the time text, so a "yyyy-MM-dd HH:mm:ss" value yields
        // "MM-dd HH:mm" and then "MM月dd日HH:mm". A null time, or one shorter than 16 characters,
        // makes this throw.
        String myTime=data.getCreateTime().substring(5,16);
        timeTxt.setText(myTime.replace("-","月").replace(" ","日"));

        // Only a step that has a message shows the fail text, such as the rejection step of status
        // 6 or 7. Otherwise GONE removes its space from the row.
        if(!TextUtils.isEmpty(data.getFailName())){
            faiTxt.setVisibility(View.VISIBLE);
            faiTxt.setText(data.getFailName());
        }else{
            faiTxt.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * One timeline row holding the step label, the time text, an optional message, and the color
     * flag that statusView reads.
     */
    class BeanData{
        String statusName;
        String createTime;
        String failName;
        int status;

        public BeanData( String statusName, String createTime, String failName, int status) {
            this.statusName = statusName;
            this.createTime = createTime;
            this.failName = failName;
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFailName() {
            return failName;
        }

        public void setFailName(String failName) {
            this.failName = failName;
        }
    }
}

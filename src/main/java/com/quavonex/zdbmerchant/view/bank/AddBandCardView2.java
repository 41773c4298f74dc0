/*
 * The second step collects the holder's name, ID number and phone for the card described by a
 * Crad1, and passes them to the hosting AddBankCardActivity. The header shows the card's bank name
 * and card type. On save, checkEdit tests the fields in a fixed order and stops at the first
 * failure with a toast. Only when every check passes are the three trimmed values written into the
 * activity's fields and showImgCode(0) called.
 */
package com.quavonex.zdbmerchant.view.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.AddBankCardActivity;
import com.quavonex.zdbmerchant.model.Crad1;
import com.quavonex.zdbmerchant.util.StringUtils;

@SuppressLint("NewApi")
public class AddBandCardView2 extends LinearLayout{
	private Context context;
	Crad1 crad;
	private TextView card_info_txt;
	private EditText nameEdt;
	private EditText idCardEdt;
	private EditText phoneNumEdt;
	private Button saveBtn;
	public AddBandCardView2(Context context,Crad1 crad) {
		super(context);
		this.context = context;
		this.crad = crad;
		initView();
	}
	public void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.view_add_band_crad2,null);
		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Uses this view's findViewById rather than the inflated view's. It still finds the text
		// view because the inflated view was added as a child on the line before.
		card_info_txt = (TextView) findViewById(R.id.card_info_txt);
		// String concatenation joins the two values with one space, and a null value shows as the
		// text "null".
		card_info_txt.setText(crad.getBankName()+" "+crad.getCardType());
		idCardEdt = (EditText) view.findViewById(R.id.id_card_edt);
		phoneNumEdt = (EditText) view.findViewById(R.id.phone_num_edt);
		nameEdt = (EditText) view.findViewById(R.id.name_edt);
		// Each field gets its own instance of the same watcher, whose callbacks all have empty
		// bodies, so typing triggers nothing here.
		nameEdt.addTextChangedListener(new MyEditTextChangeListener());
		phoneNumEdt.addTextChangedListener(new MyEditTextChangeListener());
		idCardEdt.addTextChangedListener(new MyEditTextChangeListener());
		saveBtn = (Button) view.findViewById(R.id.save);
		saveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three values are stored on the activity before showImgCode(0) runs, so they
				// are already set during that call.
				if(checkEdit()){
					((AddBankCardActivity)context).name = nameEdt.getText().toString().trim();
					((AddBankCardActivity)context).idCard = idCardEdt.getText().toString().trim();
					((AddBankCardActivity)context).phone = phoneNumEdt.getText().toString().trim();
					((AddBankCardActivity)context).showImgCode(0);
				}
			}
		});
	}
	/**
	 * A TextWatcher whose three callbacks do nothing.
	 */
	public class MyEditTextChangeListener implements TextWatcher {

	    @Override
	    public void afterTextChanged(Editable s) {


	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}

	}
	
	/**
	 * Returns true only when all fields pass. The empty checks come before the format checks, so
	 * an empty ID shows the fill-in prompt, not the invalid-format one. For example, with name
	 * "Li" and an empty ID, the ID toast appears and returns false, and the phone is never
	 * examined.
	 */
	private boolean checkEdit(){
		if(TextUtils.isEmpty(nameEdt.getText().toString().trim())){
			Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(idCardEdt.getText().toString().trim())){
			Toast.makeText(context, "请填写身份证号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(phoneNumEdt.getText().toString().trim())){
			Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!StringUtils.isIDCard(idCardEdt.getText().toString().trim())){
			Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!StringUtils.isMobile(phoneNumEdt.getText().toString().trim())){
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}

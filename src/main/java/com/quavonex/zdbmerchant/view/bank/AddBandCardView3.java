/*
 * The third step shows a masked phone number, accepts a verification code and runs a 60-second
 * resend countdown. count() starts a Timer whose task posts a falling number to a Handler once a
 * second. The handler updates the countdown text. At zero it cancels the timer and shows a resend
 * link that calls showImgCode(1) on the host AddBankCardActivity. Save stores the trimmed code on
 * the activity and calls sendNum3(), and detaching from the window stops the timer and clears
 * queued messages.
 */
package com.quavonex.zdbmerchant.view.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.AddBankCardActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class AddBandCardView3 extends LinearLayout{
	private Context context;
	private String phone;
	private EditText codeEdt;
	private TextView phoneTxt;
	private TextView countTxt;
	private TextView getCodeTxt;
	private Button saveBtn;
	private Timer timer;
	public AddBandCardView3(Context context,String phone) {
		super(context);
		this.phone = phone;
		this.context = context;
		this.invalidate();
		initView();
	}
	public void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.view_add_band_crad3,null);
		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		codeEdt = (EditText)view.findViewById(R.id.code_edt);
		phoneTxt = (TextView) view.findViewById(R.id.phone_txt);
		// Keeps the first three and last four characters with four asterisks between them, so
		// "13812345678" shows as "138****5678". The phone must be non-null and at least four
		// characters long, or substring throws.
		phoneTxt.setText(phone.substring(0, 3)+"****"+phone.substring(phone.length()-4,phone.length()));
		countTxt = (TextView) view.findViewById(R.id.count_txt);
		getCodeTxt = (TextView) view.findViewById(R.id.get_code_txt);
		saveBtn = (Button) view.findViewById(R.id.save);
		saveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AddBankCardActivity)context).code = codeEdt.getText().toString().trim();
				((AddBankCardActivity)context).sendNum3();
			}
		});
		// Runs from the constructor's initView, so the countdown and its "sent" toast begin as
		// soon as the view is built, and timer is never null afterwards.
		count();
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so messages
	 * posted from the Timer thread are handled on that thread, where the views can be touched.
	 */
	Handler handler  = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.what carries the seconds left (60, 59, …). The first value of 0 or less takes
			// the else branch.
			if(msg.what>0){
				countTxt.setText(msg.what+"秒后重发");
			}else{
				countTxt.setVisibility(View.GONE);
				getCodeTxt.setText("重新获取");
				getCodeTxt.setVisibility(View.VISIBLE);
				// Stops further ticks. Otherwise values of -1, -2, … would keep re-running this
				// branch every second.
				timer.cancel();
				getCodeTxt.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						((AddBankCardActivity)context).showImgCode(1);
					}
				});
			}
		};
	};
	public void count(){
		Toast.makeText(context, "发送验证码成功", Toast.LENGTH_SHORT).show();
		countTxt.setVisibility(View.VISIBLE);
		getCodeTxt.setVisibility(View.GONE);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			// Read and decremented only on the Timer's thread. The post-decrement sends 60 first,
			// and with no delay and a 1000 ms period, 0 is sent about 60 seconds after the start.
			int i = 60;
			@Override
			public void run() {
				Message message = new Message();
				message.what = i--;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing pending messages as well keeps already-queued ticks from touching the views
		// after detach.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
	}
}

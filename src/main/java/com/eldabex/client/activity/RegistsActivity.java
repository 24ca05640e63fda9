/*
 * Registers a new account. The phone number is checked and then used to request an SMS code.
 * checkInfo validates every field before regAccount sends the password, phone, code and the
 * et_tjr_phoneNum text. LoginPresenter answers through loadingResult with integer codes: 2 starts
 * the 120-second resend countdown, and 3 returns the account to the caller and closes the screen.
 * onDestroy cancels the countdown so its ticks stop touching the button.
 */
package com.eldabex.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldabex.client.interfaces.IBaseView;
import com.eldabex.client.presenter.LoginPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

public class RegistsActivity extends BaseActivity implements OnClickListener , IBaseView{
	private EditText edtPhonenum,edtYanzhengma,edtPasswnew,edtPasswagain, et_tjr_phoneNum;
	private Button btnback,btnGetyanzhengma,btnSend;
	/**
	 * Keeps the number used for the last code request; registration rereads the field instead of
	 * using this.
	 */
	private String Phonenum=null;
	private LoginPresenter preseter;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regists_yanzhengma);
		// Runs for 120000 ms with 1000 ms ticks. It starts only when loadingResult receives code
		// 2.
		timeCount=new TimeCount(120000, 1000);
		init();
		preseter=new LoginPresenter(this, this);

	}
	private void init() {
		et_tjr_phoneNum = (EditText) findViewById(R.id.et_tjr_phoneNum);
		edtPhonenum=(EditText) findViewById(R.id.edt_regist_phonenum);
		edtPhonenum.setOnClickListener(this);
		edtYanzhengma=(EditText) findViewById(R.id.edt_regist_yanzhengma);
		edtYanzhengma.setOnClickListener(this);
		edtPasswnew=(EditText) findViewById(R.id.et_input_ps);
		edtPasswnew.setOnClickListener(this);
		edtPasswagain=(EditText) findViewById(R.id.et_suer_ps);
		edtPasswagain.setOnClickListener(this);
		btnback=(Button) findViewById(R.id.btn_back);
		btnback.setOnClickListener(this);
		btnGetyanzhengma=(Button) findViewById(R.id.btn_regist_getyanzhengma);
		btnGetyanzhengma.setOnClickListener(this);
		btnSend=(Button) findViewById(R.id.btn_regist_next);
		btnSend.setOnClickListener(this);
	}
	/**
	 * While counting, the code button is grey, cannot be clicked, and shows the seconds left.
	 * onFinish turns it green, makes it clickable again and relabels it.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetyanzhengma.setBackgroundColor(Color.parseColor("#B6B6D8"));
			btnGetyanzhengma.setClickable(false);
			// Integer division truncates, so 59999 ms left shows 59秒.
			btnGetyanzhengma.setText(millisUntilFinished/1000+"秒");

		}

		@Override
		public void onFinish() {
			btnGetyanzhengma.setText("重新获取");
			btnGetyanzhengma.setClickable(true);
			btnGetyanzhengma.setBackgroundColor(Color.parseColor("#4EB84A"));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_regist_getyanzhengma:
			// The empty check comes first so a blank field gets its own toast rather than the
			// malformed-number one.
			if(TextUtils.isEmpty(edtPhonenum.getText().toString().trim())){
				showShortToast("请填写电话号码！");
				return;
			}
			if(!StringUtils.isPhone(edtPhonenum.getText().toString().trim())){
				showShortToast("电话号码有误！");
				return;
			}else{
				Phonenum=edtPhonenum.getText().toString().trim();
				preseter.getCodeSMS(Phonenum);
			}
			break;
		case R.id.btn_regist_next:
			// checkInfo returns true when something is wrong, so registration proceeds only on
			// false.
			if(!checkInfo(edtPasswnew.getText().toString().trim(), edtPasswagain.getText().toString().trim(), edtPhonenum.getText().toString().trim(), edtYanzhengma.getText().toString().trim())){
				regist();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 检测填写信息，有误时提示并返回true
	 */
	private boolean checkInfo(String passwd, String passwdAgain, String phone,
			String yanzhengma) {
		// Only the first failing check shows a toast. For example, two matching five-character
		// passwords stop at the length check.
		if(StringUtils.isEmpty(phone)){
			showShortToast("请输入电话号码");
		}else if(!StringUtils.isPhone(phone)){
			showShortToast("手机号码错误");
		}else if(StringUtils.isEmpty(yanzhengma)){
			showShortToast("请输入验证码");
		}else if(StringUtils.isEmpty(passwd)||StringUtils.isEmpty(passwdAgain)){
			showShortToast("请输入密码");
		}else if(passwd.length()<6||passwdAgain.length()<6){
			showShortToast("密码长度过低");
		}else if(!passwd.equals(passwdAgain)){
			showShortToast("两次输入的密码不一致");
		}else{
			return false;
		}
		return true;
	}

	private void regist() {
		String password=edtPasswnew.getText().toString().trim();
		String account=edtPhonenum.getText().toString().trim();
		String checkno=edtYanzhengma.getText().toString().trim();
		// Sent as salesman without any check, so a blank field sends an empty string.
		String salesman = et_tjr_phoneNum.getText().toString().trim();
		preseter.regAccount(password, account, checkno , salesman);
	}
	
	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}
	@Override
	public void loadingResult(int result) {
		// Codes other than 2 and 3 are ignored here, so failures show only whatever the presenter
		// reports through showToast.
		switch (result) {
		case 2:
			timeCount.start();
			Toast.makeText(getApplicationContext(), "验证码已发送，请耐心等待", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
			Bundle bundle=new Bundle();
			// The phone is read from the field at success time, not from Phonenum, and goes back
			// under the key account.
			bundle.putString("account", edtPhonenum.getText().toString().trim());
			ActivityUtil.goBackWithResult(RegistsActivity.this, 1, bundle);
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public void showProgress() {
		showProgressDialog();
	}
	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
	}
	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no later tick or onFinish writes to the button.
		timeCount.cancel();
		super.onDestroy();
	}
}

/*
 * Runs the password-reset flow: the user enters a phone number, asks LoginPresenter for an SMS
 * code, then submits a new password with that code. onClick validates the input and calls the
 * presenter, which reports back through the IBaseView callbacks. Result 2 starts a two-minute
 * countdown that locks the code button, and result 4 opens LoginActivity and closes this screen.
 * The number accepted when the code was requested is kept in Phonenum, and a submit is refused
 * unless the field still holds that same number.
 */
package com.eldabex.car.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldabex.client.activity.BaseActivity;
import com.eldabex.client.activity.LoginActivity;
import com.eldabex.client.interfaces.IBaseView;
import com.eldabex.client.presenter.LoginPresenter;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

/**
 * @Title: FindBackPasswYanZhengMaActivity.java
 * @Description: 找回密码需要的信息，手机号、收到的验证码、密码、确认密码
 * 1.提交验证码是否填写
 * 2.提交手机号是否填写
 * 3.用户名和密码为空判断
 * 4.密码长度判断
 */
public class FindBackPasswYanZhengMaActivity extends BaseActivity implements View.OnClickListener,IBaseView {
	private EditText edtPhonenum, edtYanzhengma, edtPasswnew, edtPasswagain;
	private Button btnSend;
	private Button btnback;
	private Button btnGetyanzhengma;
	private Button btnpostsp;
	/** 倒计时 */
	private TimeCount timeCount;

	private LoginPresenter preseter;
	/**
	 * Stays null until a code is requested, so a submit made before any request always fails
	 * checkInfo's number comparison.
	 */
	private String Phonenum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findbackpassw_yanzhengma);

		// This is 120000 ms in total, ticking once per second, so the button counts down from
		// about 119.
		timeCount = new TimeCount(2 * 60 * 1000, 1000);

		init();

		preseter = new LoginPresenter(this, this);
	}

	private void init() {
		edtPhonenum = (EditText) findViewById(R.id.edt_regist_phonenum);//手机号码
		edtYanzhengma = (EditText) findViewById(R.id.edt_regist_yanzhengma);//验证码
		edtYanzhengma.setOnClickListener(this);

		edtPasswnew = (EditText) findViewById(R.id.et_input_ps); //新密码
		edtPasswnew.setOnClickListener(this);

		edtPasswagain = (EditText) findViewById(R.id.et_suer_ps);//再次输入密码
		edtPasswagain.setOnClickListener(this);

		btnback = (Button) findViewById(R.id.btn_back);
		btnback.setOnClickListener(this);

		btnGetyanzhengma = (Button) findViewById(R.id.btn_regist_getyanzhengma);//获取验证码
		btnGetyanzhengma.setOnClickListener(this);
		//提交密码
		btnpostsp = (Button) findViewById(R.id.postsp);
		btnpostsp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back://返回关闭
				FindBackPasswYanZhengMaActivity.this.finish();
				break;
			case R.id.btn_regist_getyanzhengma://点击获取验证码
				//判断手机号码是否为空
				if (TextUtils.isEmpty(edtPhonenum.getText().toString().trim())) {
					showShortToast("请填写电话号码！");
					return;
				}else{
					//判断是否是手机号码
					if(!StringUtils.isPhone(edtPhonenum.getText().toString().trim())){
						showShortToast("电话号码有误！");
						return;
					}
				}
				// The number is stored only after both checks pass, so an invalid number never
				// becomes the reference that checkInfo compares against.
				Phonenum = edtPhonenum.getText().toString().trim();
				//请求发送验证码
				preseter.getSMS(Phonenum);
				break;
			case R.id.postsp: //提交密码
				//检验提交信息是否合理，合理则提交服务器
				if (!checkInfo(edtPasswnew.getText().toString().trim(),edtPasswagain.getText().toString().trim(),
						edtPhonenum.getText().toString().trim(),edtYanzhengma.getText().toString().trim())) {
					FindBackPassw();
				}
				break;
		}
	}

	/**
	 * 检验提交信息，有误时提示并返回true
	 */
	private boolean checkInfo(String passwd,String passwdAgain,String phone,String yanzhengma) {
		// The checks run in order and stop at the first failure, each with its own toast: phone
		// present and valid, code present, both passwords present, each at least 6 characters, the
		// two equal, and the phone equal to Phonenum. For example, "12345" typed twice fails the
		// length check before equality is compared.
		if (StringUtils.isEmpty(phone)) {
			showShortToast("请输入电话号码");
			return true;
		}else{//判断手机号是否合法性
			if(!StringUtils.isPhone(phone)){
				showShortToast("电话号码有误！");
				return true;
			}
		}
		if (StringUtils.isEmpty(yanzhengma)) {
			showShortToast("请输入验证码");
			return true;
		}
		if (StringUtils.isEmpty(passwd)|| StringUtils.isEmpty(passwdAgain)) {
			showShortToast("请输入密码");
			return true;
		}
		if(passwd.length()<6 || passwdAgain.length()<6){//密码过低，请输入6-12位密码！
			showShortToast("密码长度过低,请输入6-12位密码！");
			return true;
		}
		if (!passwd.equals(passwdAgain)) {
			showShortToast("两次输入的密码不一致");
			return true;
		}
		// equals returns false for a null Phonenum, so this also catches the case where no code
		// was requested.
		if(!phone.equals(Phonenum)){
			showShortToast("两次输入的手机号码不一致");
			return true;
		}
		return false;
	}
	
	/**
	 * 提交找回密码的信息
	 */
	private void FindBackPassw() {
		// The fields are read again rather than passed in, and the trimmed values match what
		// checkInfo validated.
		String password = edtPasswnew.getText().toString().trim();
		String account = edtPhonenum.getText().toString().trim();
		String checkno = edtYanzhengma.getText().toString().trim();
		if (StringUtils.isEmpty(password) || StringUtils.isEmpty(account) ||StringUtils.isEmpty(checkno)) {
			showToast("手机号与密码不能为空");
			return;
		}
		// Arguments are in the order password, phone number, code.
		preseter.reSetpwd(password, account,checkno);
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

	@Override
	public void loadingResult(int result) {
		// Any result code other than 2 or 4 is ignored here.
		switch (result) {
			case 2://获取验证码成功开始计时操作
				// The timer's ticks disable the code button, so no new code can be requested until
				// onFinish.
				timeCount.start();
				Toast.makeText(getApplicationContext(), "验证码已发送，请耐心等待",Toast.LENGTH_SHORT).show();
				break;
			case 4://密码修改成功，跳转登录页面
				Toast.makeText(getApplicationContext(), "密码修改成功",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				// Finishing removes the reset form, so going back from the login screen does not
				// return to it.
				finish();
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
		// Cancelling stops pending ticks, so they no longer update the button after this activity
		// is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's text, colour and clickability so a new code can be requested.
			btnGetyanzhengma.setText("重新获取验证码");
			btnGetyanzhengma.setClickable(true);
			btnGetyanzhengma.setBackgroundColor(Color.parseColor("#4EB84A"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetyanzhengma.setBackgroundColor(Color.parseColor("#B6B6D8"));
			btnGetyanzhengma.setClickable(false);
			// Integer division floors the remaining time; for example, 119500 ms shows 119.
			btnGetyanzhengma.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
}

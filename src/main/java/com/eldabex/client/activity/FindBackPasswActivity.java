/*
 * Resets a forgotten password with an SMS code. The get-code button checks the phone, records it
 * in Phonenum and asks LoginPresenter.getCodeSMS; result 2 then starts a 120-second TimeCount that
 * locks the button. The submit button runs checkInfo, which returns true on failure, and only a
 * false result reaches FindBackPassw and reSetpwd; result 4 opens LoginActivity and closes this
 * screen.
 */
package com.eldabex.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldabex.client.interfaces.IBaseView;
import com.eldabex.client.presenter.LoginPresenter;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

/**
 * 通过验证码找回密码的页面（获取验证码、重置密码）
 */
public class FindBackPasswActivity extends BaseActivity implements View.OnClickListener, IBaseView {
	private Button btnback;
	private EditText edtPhonenum;
	private EditText edtYanzhengma;
	private EditText edtPasswnew;
	private EditText edtPasswagain;
	private Button btnGetyanzhengma;
	private Button btnpostsp;
	private LoginPresenter preseter;
	/**
	 * Created once in onCreate with 120000 ms total and a 1000 ms tick, then started on each
	 * successful code request and cancelled in onDestroy.
	 */
	private TimeCount timeCount;//计时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findbackpassw_yanzhengma);
		timeCount = new TimeCount(120000, 1000); // 构造CountDownTimer对象
		init();
		preseter = new LoginPresenter(this, this);
	}

	private void init() {
		edtPhonenum = (EditText) findViewById(R.id.edt_regist_phonenum);
		edtYanzhengma = (EditText) findViewById(R.id.edt_regist_yanzhengma);
		edtYanzhengma.setOnClickListener(this);
		edtPasswnew = (EditText) findViewById(R.id.et_input_ps);
		edtPasswnew.setOnClickListener(this);
		edtPasswagain = (EditText) findViewById(R.id.et_suer_ps);
		edtPasswagain.setOnClickListener(this);
		btnback = (Button) findViewById(R.id.btn_back);
		btnback.setOnClickListener(this);
		btnGetyanzhengma = (Button) findViewById(R.id.btn_regist_getyanzhengma);
		btnGetyanzhengma.setOnClickListener(this);
		btnpostsp = (Button) findViewById(R.id.postsp);
		btnpostsp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_regist_getyanzhengma:// 获取验证码
			if (TextUtils.isEmpty(edtPhonenum.getText().toString().trim())) {
				showShortToast("请填写电话号码！");
			} else if (!StringUtils.isPhone(edtPhonenum.getText().toString()
					.trim())) {
				showShortToast("电话号码有误！");
			} else {
				// Recorded as soon as the request is sent, before any result arrives; checkInfo
				// later compares the submitted phone with it.
				Phonenum = edtPhonenum.getText().toString().trim();
				preseter.getCodeSMS(Phonenum);
			}
			break;
		case R.id.postsp: // 找回密码
			if (!checkInfo(edtPasswnew.getText().toString().trim(),
					edtPasswagain.getText().toString().trim(), edtPhonenum
							.getText().toString().trim(), edtYanzhengma
							.getText().toString().trim())) {
				FindBackPassw();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Phone number the last code was requested for; it stays null until the first request, which
	 * makes checkInfo reject any submission made before then.
	 */
	private String Phonenum = null;
	// 返回true表示校验未通过
	private boolean checkInfo(String passwd, String passwdAgain, String phone,
			String yanzhengma) {
		boolean flag = true;
		if (StringUtils.isEmpty(phone)) {
			showShortToast("请输入电话号码");
		} else if (!StringUtils.isPhone(phone)) {
			showShortToast("电话号码有误！");
		} else if (StringUtils.isEmpty(yanzhengma)) {
			showShortToast("请输入验证码");
		} else if (StringUtils.isEmpty(passwd) || StringUtils.isEmpty(passwdAgain)) {
			showShortToast("请输入密码");
		} else {
			// Only a minimum of six characters is enforced on both entries here; no upper limit is
			// checked.
			if ((passwd.length() < 6) || (passwdAgain.length() < 6)) {
				showShortToast("密码长度过低,请输入6-12位密码！");
			} else {
				if (!passwd.equals(passwdAgain)) {
					showShortToast("两次输入的密码不一致");
				} else {
					// Blocks submission when the phone field no longer matches the number the code
					// was requested for, so editing the number forces a fresh code.
					if (StringUtils.isEmpty(Phonenum)
							|| !Phonenum.equals(phone)) {
						showShortToast("手机号码改变，请重新获取验证码");
					} else {
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * 找回密码接口
	 */
	private void FindBackPassw() {
		String password = edtPasswnew.getText().toString().trim();
		String account = edtPhonenum.getText().toString().trim();
		String checkno = edtYanzhengma.getText().toString().trim();
		if (StringUtils.isEmpty(password) || StringUtils.isEmpty(account) || StringUtils.isEmpty(checkno)) {
			showToast("手机号与密码不能为空");
		} else {
			preseter.reSetpwd(password, account, checkno);
		}
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

	/**
	 * 自定义获取验证码的计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button with a retry label and green background when the countdown
			// ends.
			btnGetyanzhengma.setText("重新获取");
			btnGetyanzhengma.setClickable(true);// 设置按钮状态 ：可点击
			btnGetyanzhengma.setBackgroundColor(Color.parseColor("#4EB84A"));// 恢复按钮的颜色;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			
			// Runs once per tick, greying and disabling the button and showing whole seconds left;
			// 45300 ms remaining shows "45秒" because of integer division.
			btnGetyanzhengma.setBackgroundColor(Color.parseColor("#B6B6D8"));
			btnGetyanzhengma.setClickable(false);
			btnGetyanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void loadingResult(int result) {
		// Only codes 2 and 4 are handled; any other result leaves the screen as it is. The toasts
		// use the application context so they can still show after finish.
		switch (result) {
		case 2:// 获取验证码返回状态码
			timeCount.start();
			Toast.makeText(getApplicationContext(), "验证码已发送，请耐心等待",
					Toast.LENGTH_SHORT).show();
			break;
		case 4: // 找回密码返回状态码
			Toast.makeText(getApplicationContext(), "密码修改成功",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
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
		// Cancelling stops pending ticks from touching btnGetyanzhengma after the activity is
		// gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

}

/*
 * Login screen that checks the entered account and password, stores the account in the "person"
 * preferences and passes both to LoginPresenter. A result of 1 opens MainActivity. An agreement
 * toggle is stored in the same preferences under "Agree" and blocks login while it is off. The
 * registration screen can return an account name through request code 1, which is then filled into
 * the phone field. A version reply from VersionPresenter may open an update dialog, and the
 * MyHandler messages then create and advance its download progress dialog.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldabex.client.Entity.VersionEntity;
import com.eldabex.client.ExitApplication;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IBaseView;
import com.eldabex.client.interfaces.IVersionView;
import com.eldabex.client.presenter.LoginPresenter;
import com.eldabex.client.presenter.VersionPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.UpdateApk;
import com.landelio.client.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		IBaseView, IVersionView {
	
	/**
	 * Bounds for the download progress dialog; MyHandler only shows values from MIN_PROGRESS up to
	 * MAX_PROGRESS - 2.
	 */
	private static final int MIN_PROGRESS = 0;
	private static final int MAX_PROGRESS = 100;
	
	private EditText phonenb;
	private EditText passw;
	private LoginPresenter preseter;
	private VersionPresenter versionPresenter;
	private String User, Passw;
	private SharedPreferences sharedPreferences = null;
	private TextView tv_login_agressment;
	private ImageView iv_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A user who is already logged in is sent straight to MainActivity, but the rest of
		// onCreate still runs and builds this layout.
		if (MyApplication.getInstance() != null && MyApplication.getInstance().isLogin()) {
			handleLoginSucess();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		ExitApplication.getInstance().addActivity(this);
		init();
		// Created after init; login clicks depend on this presenter being set.
		preseter = new LoginPresenter(this, this);
	}

	/**
	 * 检查版本更新
	 */
	private void checkVersion() {
		// Created on the first call and reused for later checks.
		if(versionPresenter == null){
			versionPresenter = new VersionPresenter(this,this);
		}
		versionPresenter.queryLastVersion();
	}
	
	private void init() {
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.to_regist).setOnClickListener(this);
		findViewById(R.id.to_forgetpassword).setOnClickListener(this);
		phonenb = (EditText) findViewById(R.id.phone_nb);
		passw = (EditText) findViewById(R.id.passw);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		iv_agree.setOnClickListener(this);
		tv_login_agressment = (TextView) findViewById(R.id.tv_login_agressment);
		tv_login_agressment.setOnClickListener(this);
		
		sharedPreferences = this.getSharedPreferences("person",Context.MODE_PRIVATE);
		// Defaults to true, so the agreement shows as accepted until the user turns it off.
		boolean agree = sharedPreferences.getBoolean("Agree", true);
		if (sharedPreferences != null) {
			// Fills in the last saved account, or leaves the field empty if none was stored.
			phonenb.setText(sharedPreferences.getString("User", ""));
		}
		if (agree) {
			iv_agree.setBackgroundResource(R.drawable.agreen_btn_p);
		}else {
			iv_agree.setBackgroundResource(R.drawable.agreen_btn_n);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// The flag is read again from preferences on each click, so it always matches the last
			// toggle.
			if (!sharedPreferences.getBoolean("Agree", true)) {
				showToast("需要同意责任约定！");
				break;
			}
			User = phonenb.getText().toString();
			Passw = passw.getText().toString();
			if (StringUtils.isEmpty(User)) {
				showToast("请输入账号！");
				break;
			}
			if (StringUtils.isEmpty(Passw)) {
				showToast("请输入密码！");
				break;
			}
			// The checks run in order and stop at the first failure: an empty password is reported
			// before length, and a 5-character password fails here at the length check.
			if (User.length() > 32) {
				showToast("请检查您的电话号码输入是否正确！");
				break;
			}
			if (Passw.length() < 6) {
				showToast("密码有误！");
				break;
			}
			// The account is saved before the login request, so it is filled in next time even if
			// login fails.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("User", User);
			editor.commit();
			// The account is trimmed before sending, while the password is sent exactly as typed.
			preseter.login(phonenb.getText().toString().trim(), passw.getText()
					.toString());

			break;
		case R.id.iv_agree:
			// Each tap flips the stored flag and swaps the icon to match it.
			boolean agree = sharedPreferences.getBoolean("Agree", true);
			SharedPreferences.Editor agreeEditor = sharedPreferences.edit();
			if (agree) {
				agreeEditor.putBoolean("Agree", false);
				agreeEditor.commit();
				iv_agree.setBackgroundResource(R.drawable.agreen_btn_n);
			}else {
				agreeEditor.putBoolean("Agree", true);
				agreeEditor.commit();
				iv_agree.setBackgroundResource(R.drawable.agreen_btn_p);
			}
			break;
		case R.id.tv_login_agressment: //责任约定
			ActivityUtil.next(this, LoginAgreementActivity.class);
			break;
		case R.id.to_forgetpassword: //找回密码
			ActivityUtil.next(this, FindBackPasswActivity.class);
			break;
		case R.id.to_regist://去注册页面
			Intent intent = new Intent(this, RegistsActivity.class);
			// Request code 1 is the only code that onActivityResult acts on.
			startActivityForResult(intent, 1);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (passw != null) {
			// The password field is cleared on every resume, including on return from registration
			// or password recovery.
			passw.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and the presence of extras are checked; the result code is not.
		if (requestCode == 1 && data != null && data.getExtras() != null) {
			String s = data.getExtras().getString("account");
			phonenb.setText(StringUtils.isEmpty(s) ? "" : s);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadingResult(int result) {
		// Any other result value leaves the user on this screen.
		if (result == 1) {
			handleLoginSucess();
		}
	}
	
	private void handleLoginSucess() {
		ActivityUtil.next(this, MainActivity.class);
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
	public void showToast(String tips) {
		showShortToast(tips);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key shuts down the app through ExitApplication instead of only closing this
			// screen.
			ExitApplication.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void LoadingResult(VersionEntity entity) {
		// An update is offered only when the server's version number is strictly greater than the
		// installed version code.
		if (entity != null && entity.getVersionno() > UpdateApk.getVerCode(this)) {
			UpdateApk.showUpdateDialog(entity.getDownloadurl(), entity.getVersionname(), this, entity.getIsautoupdate(),new MyHandler());
		}
	}
	
	/**
	 * Message 1 carries the isautoupdate Integer and opens the dialog; message 2 carries a
	 * progress Integer. Message 2 uses progressDialog, so message 1 must arrive first.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int isautoupdate = (Integer) msg.obj;
				showMyProgressDialog(isautoupdate);
				break;
			case 2:
				int mProgress = (Integer) msg.obj;
				// For example, 50 is shown as is, while 99, 100 or a negative value resets the bar
				// to 0 and dismisses the dialog.
				if (mProgress < (MAX_PROGRESS - 1) && mProgress >= MIN_PROGRESS) {
					progressDialog.setProgress(mProgress);
				} else {
					progressDialog.setProgress(MIN_PROGRESS);
					// Dismissing fires the listener set in showMyProgressDialog, which exits the
					// app when isautoupdate is 1.
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private ProgressDialog progressDialog;

	public void showMyProgressDialog(final int isautoupdate) {
		// Each call builds a new dialog and replaces the field. An isautoupdate value of 1 makes
		// the dialog impossible to cancel by touch or back.
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setMessage("下载进度：");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (isautoupdate == 1) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMax(MAX_PROGRESS);
		progressDialog.setProgress(MIN_PROGRESS);
		progressDialog.show();
		// The listener is attached after show(), so it is in place only once the dialog is already
		// visible.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isautoupdate == 1) {
					// 如果是强制更新，对话框关闭时退出应用程序
					ExitApplication.getInstance().exit();
				}
			}
		});
	}
}

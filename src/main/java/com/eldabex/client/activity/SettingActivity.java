/*
 * Settings screen that sends each tapped row to a stub toast, another screen, a phone dialog, a
 * version check or a confirmed logout. A version check goes through VersionPresenter, and its
 * answer arrives in LoadingResult. When the server has a newer version, the update dialog opens
 * with a fresh MyHandler. That handler turns download messages into a horizontal progress dialog,
 * which it creates on the start message, so progress messages are expected only after that
 * message.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.client.Entity.VersionEntity;
import com.eldabex.client.ExitApplication;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IVersionView;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.presenter.VersionPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.CallDialog;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.utils.UpdateApk;
import com.eldabex.client.widget.CustomDialog;
import com.eldabex.jchat.activity.LoginUtils;
import com.landelio.client.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener,IVersionView {

	private LinearLayout ll_personal_exit;
	private Button ll_back;
	private LinearLayout ll_personal_checknew;
	private TextView tv_personal_checknew;
	private LinearLayout ll_personal_opinion;
	private LinearLayout ll_personal_evaluate;
	private LinearLayout ll_personal_collect;
	private LinearLayout ll_personal_call;
	private LinearLayout ll_personal_changePassword;
	
	/**
	 * Created on the first update check and reused for later taps.
	 */
	private VersionPresenter versionPresenter;
	private static final int MIN_PROGRESS = 0;// 最小进度
	private static final int MAX_PROGRESS = 100;// 最大进度
	private ProgressDialog progressDialog;
	private MyHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		SystemBarTintManagerUtil.setStatusBar(this,R.color.orange_top, true);
		
		initView();
	}
	private void initView() {
		ll_back=(Button) findViewById(R.id.tv_back);
		ll_personal_exit = (LinearLayout) findViewById(R.id.ll_personal_exit);
		ll_personal_checknew = (LinearLayout) findViewById(R.id.ll_personal_checknew);
		ll_personal_opinion = (LinearLayout) findViewById(R.id.ll_personal_opinion);
		ll_personal_evaluate = (LinearLayout) findViewById(R.id.ll_personal_evaluate);
		ll_personal_collect = (LinearLayout) findViewById(R.id.ll_personal_collect);
		tv_personal_checknew = (TextView) findViewById(R.id.tv_personal_checknew);
		ll_personal_call = (LinearLayout) findViewById(R.id.ll_personal_call);
		ll_personal_changePassword = (LinearLayout) findViewById(R.id.ll_personal_changePassword);
		
		ll_back.setOnClickListener(this);
		ll_personal_exit.setOnClickListener(this);
		ll_personal_checknew.setOnClickListener(this);
		ll_personal_opinion.setOnClickListener(this);
		ll_personal_evaluate.setOnClickListener(this);
		ll_personal_collect.setOnClickListener(this);
		ll_personal_call.setOnClickListener(this);
		ll_personal_changePassword.setOnClickListener(this);
		
		// The label shows the installed version name after the fixed text.
		tv_personal_checknew.setText("检查更新"+UpdateApk.getVerName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.ll_personal_collect:
			Toast.makeText(getApplicationContext(),"我的收藏", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_personal_evaluate:
			Toast.makeText(getApplicationContext(), "收到评价",Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_personal_opinion:
			ActivityUtil.next(this, PersonalOpinion.class);
			break;
		case R.id.ll_personal_call:
			CallDialog.callDialog(this, "4000000000");
			break;
		case R.id.ll_personal_checknew:
			checkVersion();
			break;
		case R.id.ll_personal_changePassword:
			ActivityUtil.next(this, ChangePasswordActivity.class);
			break;
		case R.id.ll_personal_exit:
			exitApp();
			break;
		default:
			break;
		}
	}
	/**
	 * Asks for confirmation first. Only the positive button logs out: first from the chat account,
	 * then through LogOutPresenter. The negative button just closes the dialog.
	 */
	private void exitApp() {
		new CustomDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确认退出？")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 退出操作
								ExitJchat();
								LogOutPresenter presenter =new LogOutPresenter(SettingActivity.this);
								presenter.LogOut();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();	
	}
	private void ExitJchat(){
		String myTargetid = MyApplication.getInstance().getAccount();
		// When no account is stored, chat logout is skipped, so an empty account never reaches
		// LoginUtils.
		if(!StringUtils.isEmpty(myTargetid)){
			LoginUtils ul = new LoginUtils(this, "", myTargetid, true, "");
			ul.Logout();
		}
	}
	private void checkVersion() {
		if(versionPresenter==null){
			versionPresenter = new VersionPresenter(this, this);
		}
		versionPresenter.queryLastVersion();
	}

	@Override
	public void LoadingResult(VersionEntity entity) {
		if (entity != null) {
			// Compares the server version number with the local version code. Equal shows a toast,
			// larger opens the update dialog, and a smaller number or a null entity does nothing.
			if (entity.getVersionno() == UpdateApk.getVerCode(SettingActivity.this)) {
				// 当前已是最新版本
				Toast.makeText(
						this,
						"当前为最新版本" + UpdateApk.getVerCode(SettingActivity.this),
						Toast.LENGTH_LONG).show();
			} else if (entity.getVersionno() > UpdateApk.getVerCode(SettingActivity.this)) {
				// A new MyHandler is passed in on each check; its messages drive the progress
				// dialog built by showMyProgressDialog.
				UpdateApk.showUpdateDialog(entity.getDownloadurl(),
						entity.getVersionname(), SettingActivity.this,entity.getIsautoupdate(),new MyHandler());
			}
		}
	}
	/**
	 * Builds a new dialog on each call and stores it in progressDialog, which the progress branch
	 * of MyHandler then updates.
	 */
	public void showMyProgressDialog(final int isautoupdate){
		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setMessage("下载进度：");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// When isautoupdate is 1, back and outside taps cannot cancel the dialog, and dismissing
		// it closes the whole application through ExitApplication. Any other value leaves it
		// cancellable, with no exit.
		if (isautoupdate == 1) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setCancelable(true);
		}
		// Progress uses a 0 to 100 scale. MyHandler treats any value outside 0 to 98 as the end of
		// the download.
		progressDialog.setMax(MAX_PROGRESS);
		progressDialog.setProgress(MIN_PROGRESS);
		progressDialog.show();

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isautoupdate == 1) {
					ExitApplication.getInstance().exit();
				}
			}
		});	
	}
	//处理更新下载的进度消息
		@SuppressLint("HandlerLeak")
		private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 carries the isautoupdate flag as an Integer and opens the dialog.
				// Message 2 carries the percentage as an Integer.
				switch (msg.what) {
				case 1:// 开始下载
					int isautoupdate = (Integer) msg.obj;
					showMyProgressDialog(isautoupdate);
					break;
				case 2:// 下载中
					int mProgress = (Integer) msg.obj;
					// Values 0 to 98 update the bar, while 99, 100 or a negative value count as
					// finished. For example, 98 sets the bar, but 99 resets it to 0 and dismisses
					// the dialog; with isautoupdate 1 that dismissal also exits the app.
					if(mProgress < MAX_PROGRESS-1 && mProgress >= MIN_PROGRESS){
						progressDialog.setProgress(mProgress);
					} else {
						//下载完毕
						progressDialog.setProgress(0);
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}
}

/*
 * Hosts the app's four-page tabbed screen and runs startup work around it: tab wiring, a first-run
 * help overlay, push tags, a broadcast receiver, a version check and a chat login. The radio
 * buttons and the pager keep each other in sync: a tab click moves the pager, and a page change
 * checks the matching tab. A timer posts to myHandler two seconds after setup to widen the pager's
 * offscreen limit. The version check answers through LoadingResult, which hands a MyHandler to the
 * update dialog. That handler opens the download progress dialog, then drives its progress and
 * dismissal.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.VersionEntity;
import com.eldabex.client.ExitApplication;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.MyFragmentPagerAdapter;
import com.eldabex.client.constant.PushSet;
import com.eldabex.client.fragment.MainPageFragment;
import com.eldabex.client.fragment.MyPersonalFragment;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.fragment.SendOrderFragment;
import com.eldabex.client.interfaces.IVersionView;
import com.eldabex.client.presenter.VersionPresenter;
import com.eldabex.client.utils.DptopxUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.utils.UpdateApk;
import com.eldabex.client.view.MyViewPager;
import com.eldabex.jchat.activity.LoginUtils;
import com.dorbevex.address.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, IVersionView {

	private List<Fragment> fList;
	private MyViewPager viewPager;
	private MyFragmentPagerAdapter fAdapter;
	/**
	 * Not assigned in this class; LoadingResult creates a fresh MyHandler for each update dialog
	 * instead.
	 */
	private MyHandler handler;
	private FrameLayout rl_help_setting, rl_help_my;
	private TextView iv_help_setting;
	private ImageView iv_help_my;
	/**
	 * Static so other classes can switch tabs by clicking these buttons. They are reassigned each
	 * time initView runs.
	 */
	public static RadioButton tab_rb_a, tab_rb_b, tab_rb_c, tab_rb_d;
	/**
	 * First-run flags loaded from the "person" preferences. Each defaults to true when its key has
	 * never been written.
	 */
	private boolean isFirst_MainPage = false;
	private boolean isFirst_Order = false;
	private boolean isFirst_Personal = false;
	private static final int MAX_PROGRESS = 100;
	private static final int MIN_PROGRESS = 0;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_DDID = "ddid";
	/**
	 * Public static flags shared with other screens; this class only declares them.
	 */
	public static boolean FyscIsRefring = false;
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.landelio.car.MESSAGE_RECEIVED_ACTION";
	public static boolean SendOrderIsRefring = true;
	public String hello = "hello ";
	/**
	 * Runs on the main thread, so the timer thread can change the pager safely by posting here.
	 * Message 1 raises the offscreen limit to 3, so all four pages stay alive once the first
	 * screen has loaded.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				viewPager.setOffscreenPageLimit(3);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	Timer timer = new Timer();
	/**
	 * Fires once, 2000 ms after initView schedules it, on the Timer's own thread. It therefore
	 * only posts a message and never touches views.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			android.os.Message message = new android.os.Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}
	};
	private ProgressDialog progressDialog;
	private VersionPresenter versionPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		SystemBarTintManagerUtil.setStatusBar(this, com.landelio.client.R.color.orange_top, true);

		// Registers with the app-wide activity list so that exit() can close this screen as well.
		ExitApplication.getInstance().addActivity(this);

		// initView must run first, since it creates the pager and tabs that the later steps and
		// callbacks rely on.
		initView();
		InitPreferencesData();
		setTagAndAlias();
		registerMessageReceiver();
		checkVersion();
		initJchat();
	}

	/**
	 * Creates the presenter lazily and reuses it on later calls. The result comes back through
	 * LoadingResult.
	 */
	private void checkVersion() {
		if(versionPresenter==null){
			versionPresenter=new VersionPresenter(this, this);
		}
		versionPresenter.queryLastVersion();
	}

	private void initJchat() {
		String myTargetid = MyApplication.getInstance().getAccount();
		// The chat login is skipped entirely when no account is stored.
		if (!StringUtils.isEmpty(myTargetid)) {
			LoginUtils lu = new LoginUtils(MainActivity.this, "", myTargetid,
					true, "");
			lu.isRegister();
		}
	}

	private void setTagAndAlias() {
		PushSet pushset = new PushSet(getApplicationContext());
		// For example, account "abc" registers the tag string "abc,client" and the alias "abc".
		// Nothing is registered while the account is null.
		if (MyApplication.getInstance().getAccount() != null) {
			String account = MyApplication.getInstance().getAccount();
			pushset.setTagAndAlias(account + ",client", account);
		}
	}

	@SuppressLint("InlinedApi")
	private void setPostion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			iv_help_setting = (TextView) findViewById(com.landelio.client.R.id.iv_help_setting);
			int height = getStatusBarHeight();
			int px = DptopxUtils.dip2px(MainActivity.this, 45);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, px);
			lp.rightMargin = DptopxUtils.dip2px(MainActivity.this, 20);
			lp.topMargin = height;
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv_help_setting.setLayoutParams(lp);
		}
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
	 * if the system doesn't define it.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void initView() {

		tab_rb_c = (RadioButton) findViewById(com.landelio.client.R.id.tab_rb_c);
		tab_rb_a = (RadioButton) findViewById(com.landelio.client.R.id.tab_rb_a);
		tab_rb_b = (RadioButton) findViewById(com.landelio.client.R.id.tab_rb_b);
		tab_rb_d = (RadioButton) findViewById(com.landelio.client.R.id.tab_rb_d);
		tab_rb_c.setOnClickListener(this);
		tab_rb_a.setOnClickListener(this);
		tab_rb_b.setOnClickListener(this);
		tab_rb_d.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(com.landelio.client.R.id.vp_viewpager);
		// List order sets the page indices that onClick, onPageSelected, setChecked and
		// onActivityResult all rely on: 0 main, 1 send order, 2 orders, 3 personal.
		fList = new ArrayList<Fragment>();
		fList.add(new MainPageFragment());
		fList.add(new SendOrderFragment());
		fList.add(new OrderFragment());
		fList.add(new MyPersonalFragment());
		fAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fList);
		viewPager.setAdapter(fAdapter);
		// Starts with the smallest limit so that startup builds few pages; the timer below raises
		// it to 3 after 2 seconds.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(this);
		timer.schedule(task, 2000);
	}

	private void InitPreferencesData() {
		SharedPreferences sf = getSharedPreferences("person",
				Context.MODE_PRIVATE);
		isFirst_MainPage = sf.getBoolean("isFirst_MainPage", true);
		isFirst_Order = sf.getBoolean("isFirst_Order", true);
		isFirst_Personal = sf.getBoolean("isFirst_Personal", true);
		// The help views are only looked up and wired when some first-run flag is still true.
		// Otherwise the help fields stay null.
		if (isFirst_MainPage || isFirst_Order || isFirst_Personal) {
			iv_help_setting = (TextView) findViewById(com.landelio.client.R.id.iv_help_setting);
			iv_help_my = (ImageView) findViewById(com.landelio.client.R.id.iv_help_my);
			rl_help_setting = (FrameLayout) findViewById(com.landelio.client.R.id.rl_help_setting);
			rl_help_my = (FrameLayout) findViewById(com.landelio.client.R.id.rl_help_my);
			iv_help_setting.setOnClickListener(this);
			rl_help_setting.setOnClickListener(this);
			iv_help_my.setOnClickListener(this);
			rl_help_my.setOnClickListener(this);
		}
		// Only the first step of the two-step overlay appears at launch. onClick then moves it to
		// rl_help_my and finally hides it.
		if (isFirst_MainPage) {
			rl_help_setting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses performClick instead of setCurrentItem, so the move goes through onClick exactly as a
	 * real tap does. An index outside 0..3 does nothing.
	 */
	public void setChecked(int index) {
		switch (index) {
		case 0:
			tab_rb_a.performClick();
			break;
		case 1:
			tab_rb_b.performClick();
			break;
		case 2:
			tab_rb_c.performClick();
			break;
		case 3:
			tab_rb_d.performClick();
			break;

		default:
			break;
		}
	}

	public void setViewPagerLimit() {
		viewPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in step when the user swipes between pages.
		switch (position) {
		case 0:
			tab_rb_a.setChecked(true);
			break;
		case 1:
			tab_rb_b.setChecked(true);
			break;
		case 2:
			tab_rb_c.setChecked(true);
			break;
		case 3:
			tab_rb_d.setChecked(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.landelio.client.R.id.tab_rb_a:
			viewPager.setCurrentItem(0);
			break;
		case com.landelio.client.R.id.tab_rb_b:
			viewPager.setCurrentItem(1);
			break;
		case com.landelio.client.R.id.tab_rb_c:
			viewPager.setCurrentItem(2);
			break;
		case com.landelio.client.R.id.tab_rb_d:
			viewPager.setCurrentItem(3);
			break;
		case com.landelio.client.R.id.rl_help_setting:
		case com.landelio.client.R.id.iv_help_setting:
			// The overlay goes from step one (setting) to step two (my).
			rl_help_setting.setVisibility(View.GONE);
			rl_help_my.setVisibility(View.VISIBLE);
			break;
		case com.landelio.client.R.id.rl_help_my:
		case com.landelio.client.R.id.iv_help_my:
			rl_help_my.setVisibility(View.GONE);
			isFirst_MainPage = false;
			// Saving the flag keeps the overlay from showing on later launches. Only this flag is
			// written; the order and personal flags are never changed here.
			savePreferencesData("isFirst_MainPage", false);
			break;
		}
	}

	private void savePreferencesData(String name, boolean b) {
		SharedPreferences sf = getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(name, b);
		// commit writes synchronously, so the flag is on disk before the click handler returns.
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment f = null;
		// Request codes 2001 to 2004 always go to adapter item 1, whatever page is showing. Any
		// other code goes to the page currently shown.
		if (requestCode >= 2001 && requestCode <= 2004) {
			f = fAdapter.getItem(1);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		f = fAdapter.getCurrentFragment();
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses within 3 seconds exit the app. lastBackPressTime starts at 0, so the first
		// press always only shows the toast and records the time. A second press, for example 1.5
		// s later, fails this test and exits.
		if (lastBackPressTime < System.currentTimeMillis() - 3000) {
			showLongToast("再次按返回键将退出本程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			ExitApplication.getInstance().exit();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate. A showing progress dialog is also
		// dismissed here so it isn't left attached to a destroyed window.
		unregisterReceiver(mMessageReceiver);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in registerMessageReceiver opens the news center.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				Intent intent_news = new Intent(context,
						NewsCenterActivity.class);
				startActivity(intent_news);
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// 1000 is the highest priority normally allowed, so this receiver sits at the top of the
		// ordered-broadcast chain.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void LoadingResult(VersionEntity entity) {
		if(entity!=null){
			// The update dialog is offered only when the server's version number is strictly
			// greater than the installed version code. Equal or older versions, or a null entity,
			// do nothing.
			if (entity.getVersionno() > UpdateApk.getVerCode(this)) {
				UpdateApk.showUpdateDialog(entity.getDownloadurl(),
						entity.getVersionname(), MainActivity.this,
						entity.getIsautoupdate(),new MyHandler());
			}
		}
	}
	/**
	 * When isautoupdate is 1, the dialog can't be cancelled, and any dismissal, including the one
	 * MyHandler triggers when the download ends, exits the whole app. Any other value makes the
	 * dialog cancellable, and dismissing it has no further effect.
	 */
	public void showMyProgressDialog(final int isautoupdate) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("下载进度：");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (isautoupdate == 1) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.show();
		// The listener is attached after show(), but it still fires on any later dismissal.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isautoupdate == 1) {
					ExitApplication.getInstance().exit();
				}
			}
		});
	}

	/**
	 * Receives the update flow's messages. what 1 carries the isautoupdate flag and opens the
	 * dialog, and what 2 carries a progress value. Both expect an Integer in obj.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				int isautoupdate = (Integer) msg.obj;
				showMyProgressDialog(isautoupdate);
				break;
			case 2:
				int mProgress = (Integer) msg.obj;
				// Values 0 to 98 update the bar. Any value of 99 or more, or a negative one,
				// resets the bar and closes the dialog. For example, 50 shows half, while 99
				// dismisses the dialog, which also exits the app when isautoupdate is 1.
				if (mProgress < MAX_PROGRESS - 1 && mProgress >= MIN_PROGRESS) {
					progressDialog.setProgress(mProgress);
				} else {
					progressDialog.setProgress(MIN_PROGRESS);
					progressDialog.dismiss();
				}
				break;
			}
		}
	}

	
}

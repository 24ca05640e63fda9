/*
 * Hosts the app's four main tabs (main page, send order, order list, personal) and the app-wide
 * chrome around them. onCreate tints the status bar, registers with ExitApplication, sets push
 * tags, registers a broadcast receiver, starts the Umeng update check, builds the tagged fragment
 * list for FragmentTabAdapter, and then shows the first-run help overlays. Those overlays step
 * through a chain of RelativeLayouts on click, and each finished chain writes a false flag to the
 * "person" preferences so it is not shown again. onActivityResult routes results to a fragment,
 * and a double back press within three seconds exits the whole app.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.MainFrament;
import com.eldabex.client.ExitApplication;
import com.eldabex.client.MyApplication;
import com.eldabex.client.PushSet;
import com.eldabex.client.adapter.FragmentTabAdapter;
import com.eldabex.client.fragment.MainPageFragment;
import com.eldabex.client.fragment.MyPersonalFragment;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.fragment.SendOrderFragment;
import com.eldabex.client.presenter.LogOutPresenter;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so other classes can reach this tab button without an instance; each onCreate
	 * overwrites it with the view from the newest layout.
	 */
	public static RadioButton tab_rb_c;

	// 输货首页是否刷新
	public static boolean FyscIsRefring = false;
	// 订单是否刷新
	public static boolean SendOrderIsRefring = true;
	/**
	 * First-run flags loaded from the "person" preferences; true means that help sequence has not
	 * yet been finished.
	 */
	private boolean isFirst_MainPage = false;
	private boolean isFirst_Order = false;
	private boolean isFirst_Personal = false;
	private RadioGroup rgs;
	/**
	 * Taken from the support library, so fragments added by the tab adapter are found here again
	 * by tag or container id in onActivityResult.
	 */
	public FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * List order is the order handed to FragmentTabAdapter together with the tab RadioGroup.
	 */
	public List<MainFrament> fragments = new ArrayList<MainFrament>();
	private FragmentTabAdapter tabAdapter;
	public String hello = "hello ";

	private ImageView iv_help_setting, iv_help_my, iv_help_user, iv_help_wei,
			iv_help_trans, iv_help_done;
	private RelativeLayout rl_help_setting, rl_help_my, rl_help_user,
			rl_help_wei, rl_help_trans, rl_help_done;

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.landelio.car.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_DDID = "ddid";
	public static final String KEY_TITLE = "title";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tab_rb_c = (RadioButton) findViewById(R.id.tab_rb_c);
		// Translucent window flags exist only from API 19 up, so older devices skip them and get
		// only the tint manager.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);// 通知栏所需颜色
		// Registered here so that ExitApplication.exit(), from the back key or the update dialog,
		// can close this activity too.
		ExitApplication.getInstance().addActivity(this);
		// 标签和别名
		PushSet pushset = new PushSet(getApplicationContext());
		// 集成推送SDK
		if (MyApplication.getInstance().getME() != null) {
			// Push setup is skipped when no user or no account is loaded; for account "abc" the
			// tags become "abc,client" and the alias "abc".
			if (MyApplication.getInstance().getME().getAccount() != null) {
				String account = MyApplication.getInstance().getME()
						.getAccount();

				pushset.setTagAndAlias(account + ",client", account);
			}
		}
		// Paired with unregisterReceiver in onDestroy, so it must run on every onCreate or
		// onDestroy would unregister a receiver that was never registered.
		registerMessageReceiver();
		initUmengUpdate();

		MainFrament mf_1 = new MainFrament();
		mf_1.setFragment(new MainPageFragment());
		// These tag strings are the keys used for lookup; onActivityResult relies on the exact
		// value "SendOrderFragment".
		mf_1.setFragment_tag("MainPageFragment");
		fragments.add(mf_1);
		MainFrament mf_2 = new MainFrament();
		mf_2.setFragment(new SendOrderFragment());
		mf_2.setFragment_tag("SendOrderFragment");
		fragments.add(mf_2);
		MainFrament mf_3 = new MainFrament();
		mf_3.setFragment(new OrderFragment());
		mf_3.setFragment_tag("OrderFragment");
		fragments.add(mf_3);
		MainFrament mf_4 = new MainFrament();
		mf_4.setFragment(new MyPersonalFragment());
		mf_4.setFragment_tag("MyPersonalFragment");
		fragments.add(mf_4);

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		// Built only after all four entries are in the list, with R.id.tab_content as the
		// container the fragments are placed in.
		tabAdapter = new FragmentTabAdapter(MainActivity.this, fragments,
				R.id.tab_content, rgs);
		// Runs after setContentView so the overlay views can be found.
		InitPreferencesData();

	}

	/**
	 * A missing key reads as true, so on a fresh install every help sequence counts as pending.
	 * Views are looked up and wired only when at least one sequence is pending. That also makes
	 * every view field non-null whenever onClick can be reached.
	 */
	private void InitPreferencesData() {
		SharedPreferences sf = getSharedPreferences("person",
				Context.MODE_PRIVATE);
		isFirst_MainPage = sf.getBoolean("isFirst_MainPage", true);
		isFirst_Order = sf.getBoolean("isFirst_Order", true);
		isFirst_Personal = sf.getBoolean("isFirst_Personal", true);
		if (isFirst_MainPage || isFirst_Order || isFirst_Personal) {
			iv_help_setting = (ImageView) findViewById(R.id.iv_help_setting);
			iv_help_my = (ImageView) findViewById(R.id.iv_help_my);
			iv_help_user = (ImageView) findViewById(R.id.iv_help_user);
			iv_help_wei = (ImageView) findViewById(R.id.iv_help_wei);
			iv_help_trans = (ImageView) findViewById(R.id.iv_help_trans);
			iv_help_done = (ImageView) findViewById(R.id.iv_help_done);
			rl_help_setting = (RelativeLayout) findViewById(R.id.rl_help_setting);
			rl_help_my = (RelativeLayout) findViewById(R.id.rl_help_my);
			rl_help_user = (RelativeLayout) findViewById(R.id.rl_help_user);
			rl_help_wei = (RelativeLayout) findViewById(R.id.rl_help_wei);
			rl_help_trans = (RelativeLayout) findViewById(R.id.rl_help_trans);
			rl_help_done = (RelativeLayout) findViewById(R.id.rl_help_done);

			iv_help_setting.setOnClickListener(this);
			iv_help_my.setOnClickListener(this);
			iv_help_user.setOnClickListener(this);
			iv_help_wei.setOnClickListener(this);
			iv_help_trans.setOnClickListener(this);
			iv_help_done.setOnClickListener(this);
		}
		// Only the main-page overlay is made visible here; the later steps of each chain are
		// revealed by onClick.
		if (isFirst_MainPage) {
			rl_help_setting.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Forwards the tab index to the adapter so other code can switch tabs programmatically.
	 */
	public void setChecked(int position) {
		tabAdapter.rgsChecked(position);
	}

	/**
	 * Sets up the Umeng update check with automatic popup, on any network and not only Wi-Fi, and
	 * installs a listener for the update dialog buttons.
	 */
	private void initUmengUpdate() {
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setSlotId("54357");
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.forceUpdate(this);
		// 监听回调
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				// Status 5 skips the logout while every other status logs the user out first;
				// either way the switch falls through to a full app exit.
				switch (status) {
				case 5:// 用户选择更新
					break;
				default:// 退出
					LogOutPresenter p = new LogOutPresenter(MainActivity.this);
					p.LogOut();
					break;
				}
				ExitApplication.getInstance().exit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_help_setting:
			rl_help_setting.setVisibility(View.GONE);
			rl_help_my.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_help_my:
			rl_help_my.setVisibility(View.GONE);
			isFirst_MainPage = false;
			savePreferencesData("isFirst_MainPage", false);
			break;
		case R.id.iv_help_user:
			rl_help_user.setVisibility(View.GONE);
			isFirst_Personal = false;
			savePreferencesData("isFirst_Personal", false);
			break;
		case R.id.iv_help_wei:
			rl_help_wei.setVisibility(View.GONE);
			rl_help_trans.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_help_trans:
			rl_help_trans.setVisibility(View.GONE);
			rl_help_done.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_help_done:
			rl_help_done.setVisibility(View.GONE);
			isFirst_Order = false;
			savePreferencesData("isFirst_Order", false);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes to the same "person" file that InitPreferencesData reads. commit() writes
	 * synchronously, so the flag is stored before the click returns.
	 */
	private void savePreferencesData(String name, boolean boValue) {
		SharedPreferences sf = getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(name, boValue);
		editor.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 2001 to 2004 go to the send-order fragment when it has been added;
		// otherwise, or for other codes, the result goes to whichever fragment currently fills
		// tab_content.
		if (requestCode >= 2001 && requestCode <= 2004) {
			Fragment f = fragmentManager.findFragmentByTag("SendOrderFragment");

			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		Fragment f = fragmentManager.findFragmentById(R.id.tab_content);
		f.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Time of the last warning press in milliseconds; 0 makes the first press always show the
	 * warning.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// Example: a press at t=10000 sees 0 < 7000, so it warns and stores 10000. A press at
		// 11500 sees 10000 < 8500 is false, so it exits. A press at 14000 instead sees 10000 <
		// 11000 and warns again.
		if (lastBackPressTime < System.currentTimeMillis() - 3000) {
			showLongToast("再次按返回键将退出本程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			ExitApplication.getInstance().exit();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// System-high priority puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of the same action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores any intent whose action is not MESSAGE_RECEIVED_ACTION.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String title = intent.getStringExtra(KEY_TITLE);
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String ddid = intent.getStringExtra(KEY_DDID);
			}
		}
	}

}

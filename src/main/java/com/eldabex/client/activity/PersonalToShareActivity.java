/*
 * Gets a share code from the server and lets the user send a link built from it through the system
 * share chooser. With status "1" and a non-empty ddid it calls addShare for that order and builds
 * a coupon link from the reply; otherwise it asks for the user's invite code and builds the
 * referral link. Either reply reaches showShare, which sets shareUrl, and until then the share
 * button only shows a toast.
 */
package com.eldabex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ConstantHelper;
import com.eldabex.client.interfaces.IShareView;
import com.eldabex.client.presenter.PersonalShareTelNumPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 分享页面。status "2"：推荐有奖，分享个人邀请码；status "1"：发单后分享订单ddid，分享得优惠券
 */
public class PersonalToShareActivity extends BaseActivity implements IShareView, View.OnClickListener {

	private Button back, bt_share;
	private TextView tv_title, tv_invite_code, tv_share_url;
	private PersonalShareTelNumPresenter presenter;
	/** 分享链接，取到邀请码后才有 */
	private String shareUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_share);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		back = (Button) findViewById(R.id.back);
		bt_share = (Button) findViewById(R.id.bt_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_share_url = (TextView) findViewById(R.id.tv_share_url);
		back.setOnClickListener(this);
		bt_share.setOnClickListener(this);

		presenter = new PersonalShareTelNumPresenter(this, this);
		String status = getIntent().getStringExtra("status");
		String ddid = getIntent().getStringExtra("ddid");
		// A missing status, a status other than "1", or an empty ddid falls into the referral
		// branch.
		if ("1".equals(status) && !StringUtils.isEmpty(ddid)) {
			tv_title.setText("分享得优惠券");
			presenter.addShare(ddid);
		} else {
			tv_title.setText("推荐有奖");
			presenter.getPersonalShareTelNum(MyApplication.getInstance().getUserid());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.bt_share:
			if (StringUtils.isEmpty(shareUrl)) {
				showShortToast("还没有取到分享链接");
				break;
			}
			// ACTION_SEND with text/plain lets any app that takes plain text receive it; the
			// subject is the screen title and the text is the app name followed by the link.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, tv_title.getText().toString());
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "：" + shareUrl);
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		default:
			break;
		}
	}

	private void showShare(String invitecode, String url) {
		shareUrl = url;
		tv_invite_code.setText("我的邀请码：" + invitecode);
		tv_share_url.setText(url);
	}

	@Override
	public void showToast(String content) {
		showShortToast(content);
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
	public void loadingResult(boolean bln, String flagMsg) {
		if (bln && !StringUtils.isEmpty(flagMsg)) {
			// flagMsg holds the invite code here: it is shown as the code and appended to
			// SHARE_URL, e.g. code A1 gives SHARE_URL + "A1". A failed reply leaves shareUrl
			// unset.
			showShare(flagMsg, ConstantHelper.SHARE_URL + flagMsg);
		}
	}

	@Override
	public void AddingShareResult(boolean bln, String flagMsg, String code) {
		if (bln && !StringUtils.isEmpty(flagMsg)) {
			// flagMsg is appended to SHARE_URL_COUPON and code becomes the shareid query value; a
			// failed reply or an empty flagMsg leaves shareUrl unset.
			showShare(flagMsg, ConstantHelper.SHARE_URL_COUPON + flagMsg + "&shareid=" + code);
		}
	}
}

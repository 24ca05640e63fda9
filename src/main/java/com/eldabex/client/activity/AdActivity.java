package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 广告详情页：在WebView中打开extra "des"给出的广告链接
 */
public class AdActivity extends BaseActivity {

	private Button back;
	private WebView wv_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ad);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		back = (Button) findViewById(R.id.back);
		wv_ad = (WebView) findViewById(R.id.wv_ad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		wv_ad.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开，不跳到浏览器
		wv_ad.setWebViewClient(new WebViewClient());
		String des = getIntent().getStringExtra("des");
		if (!StringUtils.isEmpty(des)) {
			wv_ad.loadUrl(des);
		}
	}

	/**
	 * 启动页打开广告后已关闭自己，所以返回时进入首页；首页已在栈中时回到原来的首页
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}

/*
 * Rating and comment screen for one order, whose id arrives as "evaddid" and is shown at the top.
 * The rating bar keeps the rating field current. Commit sends the trimmed text, the rating as a
 * string and the id to HistoryOrderPresenter.myViewCommit, and a true loadingResult finishes the
 * screen. The complaint link opens OrderHistoryComplainActivity with the same id under "ddid". The
 * progress callbacks are empty and toasts are shown long.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.presenter.HistoryOrderPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.XWEditText;
import com.landelio.client.R;

import java.util.List;

public class OrderHistoryEvaluateActivity extends BaseActivity implements IDaiJieDanView, OnClickListener {

	private Button btn_evalua_back;
	private TextView tv_order_num,tv_complain;
	private RatingBar rb_ratingBar;
	private XWEditText et_view;
	private Button bt_commit;
	
	private HistoryOrderPresenter preseter = null;
	/**
	 * Used as is if the user never moves the bar.
	 */
	private int rating = 5;
	private String ddid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_view);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
		ddid = getIntent().getStringExtra("evaddid");
		tv_order_num.setText(ddid);
		preseter = new HistoryOrderPresenter(this, this);
	}
	
	private void initView(){
		btn_evalua_back = (Button)findViewById(R.id.btn_evalua_back);
		tv_order_num = (TextView)findViewById(R.id.tv_order_num);
		rb_ratingBar = (RatingBar)findViewById(R.id.rb_ratingBar);
		et_view = (XWEditText)findViewById(R.id.et_view);
		bt_commit = (Button)findViewById(R.id.bt_commit);
		tv_complain = (TextView)findViewById(R.id.tv_complain);
		
		btn_evalua_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		tv_complain.setOnClickListener(this);
		
		rb_ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The parameter shadows the field, hence the qualified name. The cast truncates,
				// so 4.5 becomes 4.
				OrderHistoryEvaluateActivity.this.rating = (int)rating;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_commit:
			// When StringUtils.isEmpty reports the id empty, a toast is shown and nothing is sent.
			if(StringUtils.isEmpty(ddid)){
				showToast("无订单号");
				return;
			}
			String str = et_view.getText().toString().trim();
			// The rating goes as text, for example 4 becomes "4".
			preseter.myViewCommit(str, rating+"", ddid);
			break;
		case R.id.btn_evalua_back:
			onBackPressed();
			break;
		case R.id.tv_complain:
			Bundle bundle = new Bundle();
			bundle.putString("ddid", ddid);
			// Passes the id under "ddid", the key the complaint screen reads.
			ActivityUtil.next(this, OrderHistoryComplainActivity.class, bundle, 0);
			break;
		}
		
	}

	/**
	 * Unused on this screen; only loadingResult matters here.
	 */
	@Override
	public void loadingData(List<OrderDJDEntity> data) {

	}

	/**
	 * Unused on this screen.
	 */
	@Override
	public void loadingNewData(List<OrderDJDEntity> data,
			OrderStatusNumEntity entity) {
		
	}

	@Override
	public void loadingResult(boolean result) {
		if(result){
			finish();
		}
	}

	/**
	 * Left empty, so no progress dialog appears while a commit is pending.
	 */
	@Override
	public void showProgress() {
		
	}

	@Override
	public void dissmissProgress() {
		
	}

	@Override
	public void showToast(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}
}

/*
 * Lets the user rate a finished order and leave a comment. The order id comes from the "evaddid"
 * string extra and is shown in tv_order_num. The RatingBar listener stores the star count as an
 * int in rating, which starts at 5. Commit sends the text, the rating and the order id through the
 * presenter's myViewCommit, and a true loadingResult closes the screen. The complaint link opens
 * OrderHistoryComplainActivity with the same id. The progress callbacks are empty, so no dialog
 * appears here, and toasts use LENGTH_LONG.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.IDaiJieDanView;
import com.eldabex.client.presenter.HistoryOrderPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.XWEditText;
import com.landelio.client.R;

import java.util.List;

/**
 * 历史订单评价界面
 */
public class OrderHistoryEvaluateActivity extends BaseActivity implements
		IDaiJieDanView, View.OnClickListener {

	private TextView tv_order_num;
	private RatingBar rb_ratingBar;
	private XWEditText et_view;
	private Button bt_commit;
	private TextView tv_complain;//投诉建议
	private Button btn_evalua_back;
	private String ddid;//订单号
	private HistoryOrderPresenter preseter = null;
	/**
	 * Sent as is if the user never touches the bar.
	 */
	private int rating = 5;//默认为5星-------
	private OrderDJDEntity entity=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_view);
		
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		initView();
		
		// getStringExtra gives null when the key is absent; commit checks for this before calling
		// the presenter.
		ddid=getIntent().getStringExtra("evaddid");
		
		tv_order_num.setText(ddid);
		

		preseter = new HistoryOrderPresenter(this, this);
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
	 * 初始化view控件
	 */
	private void initView() {

		btn_evalua_back = (Button) findViewById(R.id.btn_evalua_back);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		rb_ratingBar = (RatingBar) findViewById(R.id.rb_ratingBar);
		et_view = (XWEditText) findViewById(R.id.et_view);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		tv_complain = (TextView) findViewById(R.id.tv_complain);//投诉建议
		
		btn_evalua_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		tv_complain.setOnClickListener(this);
		
		rb_ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating,
							boolean fromUser) {
					
						// The cast truncates, so 3.5 stars are stored as 3.
						OrderHistoryEvaluateActivity.this.rating =(int)rating;
						
					}
				});
	}
	@Override
	public void loadingData(List<OrderDJDEntity> data) {
				
		
	}
	@Override
	public void loadingData(List<OrderDJDEntity> data, int index) {
		
	}
	@Override
	public void loadingResult(boolean result) {
		
		// Only a true result closes the screen.
		if(result){
			//评价成功
			finish();
		}
	}
	/**
	 * This screen shows no progress indicator.
	 */
	@Override
	public void showProgress() {
		
		
	}
	@Override
	public void dissmissProgress() {
		
		
	}
	@Override
	public void showToast(String tips) {
		
		Toast.makeText(this, tips,Toast.LENGTH_LONG).show();
	}
	/**
	 * 点击事件-----------------------------------------
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.bt_commit:
			
			// Without an order id, only a toast is shown and the presenter is not called.
			if(StringUtils.isEmpty(ddid)){
				showToast("无订单号");
				break;
			}
			//订单号不为空
			String str=et_view.getText().toString().trim();
			// The rating travels as a decimal string, for example "4".
			preseter.myViewCommit(str,rating+"",ddid);//我要评价
			break;
		case R.id.btn_evalua_back:
			
			onBackPressed();//手机返回
			break;
		case R.id.tv_complain://投诉与建议
			Intent intent=new Intent(this,OrderHistoryComplainActivity.class);
			
			Bundle bundle=new Bundle();
			// "ddid" is the key that OrderHistoryComplainActivity reads from its extras.
			bundle.putString("ddid", ddid);//投诉的时候带着订单号
			intent.putExtras(bundle);
			startActivity(intent);		
			break;
		}
	}

}

/*
 * Shows another driver's evaluation profile, reusing the activity_evaluate_has layout. onCreate
 * reads a "jdrid" string from the extras and requests the profile through
 * EvaluatePresenter.getDriverInfo only when that id is not empty. loadingDataResult passes the
 * result to initData, which fills name, plate, order count, both rating bars and the trust value
 * and label. It then lays out the list_info items with LinearLayoutAutoLineAnother in
 * ll_container_tohim. initView hides the ll_hetome section and the complaint link and sets the
 * heading texts, so only the back button reacts to taps.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.client.Entity.EvaluateEntity;
import com.eldabex.client.Entity.EvaluateInfoItemEntity;
import com.eldabex.client.interfaces.IEvaluateView;
import com.eldabex.client.presenter.EvaluatePresenter;
import com.eldabex.client.utils.LinearLayoutAutoLineAnother;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.List;

public class OrderHistoryEvaluateInfoActivity extends BaseActivity implements IEvaluateView, View.OnClickListener {
	/** 司机名称 */
	private TextView tv_name;
	/** 汽车牌号 */
	private TextView tv_car_num;
	/** 订单数 */
	private TextView tv_order_num;
	/** 大评分 */
	private RatingBar rb_big;
	/** 概括 */
	private RatingBar rb_small;
	/** 小评分 */
	private TextView tv_samll_score;
	/** 主动向我 */
	private ViewGroup ll_container_tohim;
	private Button btn_evalua_back;
	/** 信任值 */
	private TextView tv_xrz_value;
	/** 信任度 */
	private TextView tv_xrz_name;
	/** 进度条 */
	private ProgressBar pb_xrz;
	/** 投诉 */
	private TextView tv_complain;
	/**评价对象 */
	private EvaluateEntity evaluateEntity;
	/**
	 * Created in onCreate and used only for the one getDriverInfo request.
	 */
	private EvaluatePresenter preseter = null;
	/** 被评大额数据 */
	private int rating = 5;
	/** 别人信息用的跳转 */
	private String jdrid = null;
	/** 他的评价 */
	private TextView tv_tohim_name;
	/** 他的评价 */
	private LinearLayout ll_hetome;
	/** 顶部的 他的评价 */
	private TextView tv_title;
	/** 主动向他人 */
	private ViewGroup ll_container_tome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.activity_evaluate_has);
		// 沉浸式状态栏
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		// The driver id comes as a plain string extra, not as an order entity, so there is no
		// order context on this screen.
		if (getIntent().getExtras() !=null) {
			jdrid = getIntent().getExtras().getString("jdrid");
		}
		//初始化控件
		initView();
		preseter = new EvaluatePresenter(this, this);
		// When jdrid is empty, no request is made and the screen keeps the layout's default
		// content.
		if (preseter !=null && !StringUtils.isEmpty(jdrid)) {
			preseter.getDriverInfo(jdrid);//获取信息评价对象信息
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//主动向我
		ll_container_tohim = (ViewGroup)findViewById(R.id.ll_container_tohim);
		ll_container_tome = (ViewGroup)findViewById(R.id.ll_container_tome);
		//返回
		btn_evalua_back = (Button) findViewById(R.id.btn_evalua_back);
		//名称
		tv_name = (TextView) findViewById(R.id.tv_name);
		//车牌号
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		//订单
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		//投诉
		tv_complain = (TextView) findViewById(R.id.tv_complain);
		//小评分
		tv_samll_score = (TextView)findViewById(R.id.tv_samll_score);
		//返回监听
		btn_evalua_back.setOnClickListener(this);
		//投诉
		tv_complain.setOnClickListener(this);
		//信任值数值
		tv_xrz_value = (TextView) findViewById(R.id.tv_xrz_value);
		//信任值名称
		tv_xrz_name = (TextView)findViewById(R.id.tv_xrz_name);
		//信任值进度条
		pb_xrz = (ProgressBar)findViewById(R.id.pb_xrz);
		//大评分
		rb_big = (RatingBar)findViewById(R.id.rb_big);
		//小评分
		rb_small = (RatingBar)findViewById(R.id.rb_small);
		//主动向他人
		ll_hetome = (LinearLayout)findViewById(R.id.ll_hetome);
		/**隐藏主动向他人*/
		ll_hetome.setVisibility(View.GONE);
		//他的评论
		tv_tohim_name = (TextView)findViewById(R.id.tv_tohim_name);
		// The layout is shared with the rated-order screen, so its heading texts are replaced here
		// in code.
		tv_tohim_name.setText("他的评价");
		//顶部标题
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("他的评价");

		/**投诉不用显示*/
		tv_complain.setVisibility(View.GONE);
	}

	/**
	 * 控件点击处理
	 */
	@Override
	public void onClick(View v) {
		// The complaint link is hidden in initView, so the back button is the only click handled
		// here.
		switch (v.getId()) {
			case R.id.btn_evalua_back:
				onBackPressed();
				break;
			default:
				break;
		}

	}

    /**
     * 初始化数据
     * @param evaluate2
     */
    private void initData(EvaluateEntity evaluate2) {
    	//名字
    	tv_name.setText(StringUtils.isEmpty(evaluate2.getUsername())?"":evaluate2.getUsername());
    	//车牌号
    	tv_car_num.setText(StringUtils.isEmpty(evaluate2.getCph())?"":evaluate2.getCph());
    	//订单
    	tv_order_num.setText(StringUtils.isEmpty(evaluate2.getOrdercount())?"":evaluate2.getOrdercount()+" 单");
		// An empty score shows as 0. Otherwise the text goes through Float.parseFloat, which
		// throws NumberFormatException if it is not numeric.
		if (StringUtils.isEmpty(evaluate2.getScore())) {
			rb_small.setRating(0);
			tv_samll_score.setText("0");
		}else{
			rb_small.setRating(Float.parseFloat(evaluate2.getScore()));
			tv_samll_score.setText(Float.parseFloat(evaluate2.getScore())+"");
		}
    	//大评分
		if (StringUtils.isEmpty(evaluate2.getScore())) {
			// The large bar gets the same score as the small one, so a score of "3.5" shows 3.5 on
			// both.
			rb_big.setRating(0);
		}else{
			rb_big.setRating(Float.parseFloat(evaluate2.getScore()));
		}
    	// Stays 0 when no trust score is present, which selects a progress of 0 and the lowest
    	// band.
    	float fts=0;
    	//信任值
		if (StringUtils.isEmpty(evaluate2.getTrustscore())) {
			tv_xrz_value.setText("0");
		}else{
			fts = Float.parseFloat(evaluate2.getTrustscore());
			tv_xrz_value.setText(evaluate2.getTrustscore());
		}
		// Progress is set only for values in (0, 10] and truncated, so 9.2 shows as 9. Zero,
		// negative values and values above 10 show 0.
		if (fts <= 0 || fts > 10) {
			pb_xrz.setProgress(0);
		}else{
			pb_xrz.setProgress((int) fts);
		}
		//信任度
		if (fts < 2) {
			// Bands: below 2, then below 5, below 7, up to 10; for example, 2 is normal and 7 is
			// nice. Above 10, the label is empty.
			tv_xrz_name.setText(getResources().getString(R.string.xrd_bad));
		}else if (fts < 5) {
			tv_xrz_name.setText(getResources().getString(R.string.xrd_normal));
		}else if (fts < 7) {
			tv_xrz_name.setText(getResources().getString(R.string.xrd_good));
		}else if (fts <= 10) {
			tv_xrz_name.setText(getResources().getString(R.string.xrd_nice));
		}else{
			tv_xrz_name.setText("");
		}

		//他的评论
		List<EvaluateInfoItemEntity> list_info = evaluate2.getList_info();

		// The info items go into ll_container_tohim through LinearLayoutAutoLineAnother. A null or
		// empty list leaves that container as laid out.
		if (list_info !=null && list_info.size()>0) {
			LinearLayoutAutoLineAnother  autoline_tohim = new LinearLayoutAutoLineAnother(this,ll_container_tohim,list_info);
			autoline_tohim.autoLine();
		}
    }

	/**
	 * 提示框
	 */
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
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取信息评价对象信息 数据处理
	 */
	@Override
	public void loadingDataResult(EvaluateEntity entity) {
		// Guards initData, which dereferences its argument without checking; a null result changes
		// nothing on screen.
		if (entity !=null) {
			evaluateEntity = entity;
			initData(evaluateEntity);
		}
	}

	/**
	 * Empty, since this screen sends no save or complaint request.
	 */
	@Override
	public void loadingResult(boolean result) {

	}

}

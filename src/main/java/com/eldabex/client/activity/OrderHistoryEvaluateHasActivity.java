/*
 * Shows the evaluation already given for a finished order, without any way to submit. onCreate
 * reads the OrderDJDEntity from the extras and asks EvaluatePresenter for the judged driver by
 * order id and driver id. The result comes in through loadingDataResult into initData, which fills
 * the profile, puts the same score on both rating bars and sets the trust value and label. It then
 * lays out two tag lists: list_driver into ll_container_tohim and list_cust into
 * ll_container_tome. The complaint link opens OrderHistoryComplainActivity for this order, and
 * loadingResult is empty because nothing is sent from here.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.client.Entity.EvaluateEntity;
import com.eldabex.client.Entity.EvaluateItemEntity;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.interfaces.IEvaluateView;
import com.eldabex.client.presenter.EvaluatePresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.LinearLayoutAutoLine;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.List;

public class OrderHistoryEvaluateHasActivity extends BaseActivity implements IEvaluateView, View.OnClickListener {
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
	/** 主动向他人 */
	private ViewGroup ll_container_tome;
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
	 * Created once in onCreate and used only for the single fetch there.
	 */
	private EvaluatePresenter preseter = null;
	/** 被评大额数据 */
	private int rating = 5;
	/** 上个页面传过来的数据 */
	private OrderDJDEntity entity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.activity_evaluate_has);
		// 沉浸式状态栏
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		// Without extras, entity stays null, and no request is sent.
		if (getIntent().getExtras() != null) {
			entity = (OrderDJDEntity) getIntent().getExtras().getSerializable("OrderDJDEntity");
		}
		//初始化控件
		initView();
		preseter = new EvaluatePresenter(this, this);
		if (preseter != null && entity != null) {
			// Both the order id and the driver id are sent, so the fetch is scoped to this order's
			// evaluation; the unrated screen sends only the driver id.
			preseter.getJudgeDriverInfo(entity.getDdid(),entity.getJdrid());
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//主动向我
		ll_container_tohim = (ViewGroup)findViewById(R.id.ll_container_tohim);
		//主动向他人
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
		tv_samll_score = (TextView) findViewById(R.id.tv_samll_score);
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

	}

	/**
	 * 控件点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_evalua_back:
				onBackPressed();
				break;
			//跳转到投诉界面
			case R.id.tv_complain:
				// entity.getDdid() is passed under "ddid", the same key the unrated screen uses
				// for the complaint screen.
				Bundle bundle = new Bundle();
				bundle.putString("ddid", entity.getDdid());
				ActivityUtil.next(this, OrderHistoryComplainActivity.class,bundle,0);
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
		// An empty score shows as 0; other text is parsed with Float.parseFloat, which throws on
		// non-numeric input.
		if (StringUtils.isEmpty(evaluate2.getScore())) {
			rb_small.setRating(0);
			tv_samll_score.setText("0");
		}else{
			rb_small.setRating(Float.parseFloat(evaluate2.getScore()));
			tv_samll_score.setText(Float.parseFloat(evaluate2.getScore())+"");
		}
    	//大评分
		if (StringUtils.isEmpty(evaluate2.getScore())) {
			// No change listener is set on rb_big in this class, so it only shows the stored
			// score, the same value as the small bar. For example, "4.5" puts 4.5 on both bars.
			rb_big.setRating(0);
		}else{
			rb_big.setRating(Float.parseFloat(evaluate2.getScore()));
		}
    	// Left at 0 when there is no trust score, which gives a progress of 0 and the lowest
    	// label.
    	float fts=0;
    	//信任值
		if (StringUtils.isEmpty(evaluate2.getTrustscore())) {
			tv_xrz_value.setText("0");
		}else{
			fts = Float.parseFloat(evaluate2.getTrustscore());
			tv_xrz_value.setText(evaluate2.getTrustscore());
		}
		// Progress is set only for values in (0, 10], truncated to a whole number: 6.9 shows as 6.
		if (fts <= 0 || fts > 10) {
			pb_xrz.setProgress(0);
		}else{
			pb_xrz.setProgress((int) fts);
		}
		//信任度
		if (fts < 2) {
			// Labels use the same bands as the unrated screen: below 2, below 5, below 7, up to
			// 10, and blank above 10.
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

		//主动向我
		List<EvaluateItemEntity> list_driver = evaluate2.getList_driver();

		// A null or empty list leaves the container as the layout defines it. Unlike the unrated
		// screen, it is not hidden here.
		if (list_driver !=null && list_driver.size()>0) {
			// The list is passed with the flag false; the unrated screen passes true for its tag
			// items.
			LinearLayoutAutoLine  autoline_tohim = new LinearLayoutAutoLine(this,ll_container_tohim,evaluate2.getList_driver(),false);
			autoline_tohim.autoLine();
		}

		//主动向他人
		List<EvaluateItemEntity> list_cust = evaluate2.getList_cust();

		// Customer tags go into ll_container_tome, following the same rule for null or empty lists
		// as the driver tags.
		if (list_cust !=null && list_cust.size()>0) {
			LinearLayoutAutoLine  autoline_tome = new LinearLayoutAutoLine(this,ll_container_tome,evaluate2.getList_cust(),false);
			autoline_tome.autoLine();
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
		// initData reads its argument without a null check, so this guard keeps null away from it.
		// A null result leaves the screen unchanged.
		if (entity !=null) {
			evaluateEntity = entity;
			initData(evaluateEntity);
		}
	}

	/**
	 * Left empty because this screen never calls a save or complaint request itself.
	 */
	@Override
	public void loadingResult(boolean result) {

	}




}

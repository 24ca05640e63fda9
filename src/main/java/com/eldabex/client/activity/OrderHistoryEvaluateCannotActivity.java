/*
 * Lets the user rate the driver of a finished order that has not been rated yet. onCreate takes
 * the OrderDJDEntity from the intent extras and fills the route, fare and time from it. It then
 * asks EvaluatePresenter for the driver's profile by jdrid, and the profile is handled in
 * loadingDataResult, which calls initData to fill name, scores, trust level and the tag items kept
 * in list_driver. Pressing commit collects the chosen tag ids and, after a confirmation dialog,
 * sends them with the star rating through saveJudge. A true loadingResult raises
 * HistoryOrderActivity's refresh flag and closes the screen; until a profile has arrived,
 * evaluateEntity is null and submission only shows a toast.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IEvaluateView;
import com.eldabex.client.presenter.EvaluatePresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.LinearLayoutAutoLine;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryEvaluateCannotActivity extends BaseActivity implements IEvaluateView, View.OnClickListener {
	/** 司机名称 */
	private TextView tv_name;
	/** 汽车牌号 */
	private TextView tv_car_num;
	/** 订单数 */
	private TextView tv_order_num;
	/** 大评分 */
	private RatingBar rb_big;
	/** 起点位置 */
	private TextView tv_qdwz;
	/** 终点位置 */
	private TextView tv_zdwz;
	/** 钱 */
	private TextView tv_money;
	/** 时间 */
	private TextView tv_time;
	/** 概括 */
	private RatingBar rb_small;
	/** 小评分 */
	private TextView tv_samll_score;
	/** 主动向我 */
	private ViewGroup ll_container_tohim;
	private Button btn_evalua_back;
	private Button bt_commit;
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
	 * Created in onCreate; onClick creates it again if it is null, so the confirm dialog's
	 * saveJudge call has a presenter to use.
	 */
	private EvaluatePresenter preseter = null;
	/** 被评大额数据 */
	private int rating = 5;
	/** 上个页面传过来的数据 */
	private OrderDJDEntity entity = null;
	/**
	 * Filled only by initData through addAll; getContentids reads the isIschoice flag of these
	 * same item objects when the user submits.
	 */
	private List<EvaluateItemEntity> list_driver = new ArrayList<EvaluateItemEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.activity_evaluate_cannot);
		// 沉浸式状态栏
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		// Without extras, entity stays null: initView leaves the route fields blank and no profile
		// request is sent.
		if (getIntent().getExtras() !=null) {
			entity = (OrderDJDEntity) getIntent().getExtras().getSerializable("OrderDJDEntity");
		}
		//初始化控件
		initView();
		// The presenter gets this activity as its view, so its results come back through the
		// IEvaluateView methods at the end of this class.
		preseter = new EvaluatePresenter(this, this);
		if (preseter !=null && entity !=null) {//没评价
			// Only the driver id is sent here, because the order has no evaluation yet;
			// loadingDataResult handles the returned profile.
			preseter.getDriverInfoToJudge(entity.getJdrid());//获取信息评价对象信息
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//小评分
		tv_samll_score = (TextView)findViewById(R.id.tv_samll_score);
		//主动向我
		ll_container_tohim = (ViewGroup)findViewById(R.id.ll_container_tohim);
		//返回
		btn_evalua_back = (Button) findViewById(R.id.btn_evalua_back);
		//提交
		bt_commit = (Button) findViewById(R.id.bt_commit);
		//名称
		tv_name = (TextView) findViewById(R.id.tv_name);
		//车牌号
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		//订单
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		//起点
		tv_qdwz = (TextView) findViewById(R.id.tv_qdwz);
		//终点
		tv_zdwz = (TextView) findViewById(R.id.tv_zdwz);
		//钱
		tv_money = (TextView) findViewById(R.id.tv_money);
		//时间
		tv_time = (TextView) findViewById(R.id.tv_time);
		//投诉
		tv_complain = (TextView) findViewById(R.id.tv_complain);
		//信任值数值
		tv_xrz_value = (TextView) findViewById(R.id.tv_xrz_value);
		//信任值名称
		tv_xrz_name = (TextView)findViewById(R.id.tv_xrz_name);
		//提交监听
		bt_commit.setOnClickListener(this);
		//返回
		btn_evalua_back.setOnClickListener(this);
		//投诉
		tv_complain.setOnClickListener(this);
		//大评分
		rb_big = (RatingBar)findViewById(R.id.rb_big);
		//小评分
		rb_small = (RatingBar)findViewById(R.id.rb_small);
		//信任值进度条
		pb_xrz = (ProgressBar)findViewById(R.id.pb_xrz);
		//评分数据处理
		rb_big.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// The cast truncates the star value, so 4.5 stars is stored as 4.
				OrderHistoryEvaluateCannotActivity.this.rating = (int) rating;
			}
		});
		// entity must already be read from the extras before initView runs, which is why onCreate
		// reads the extras first.
		if (entity !=null) {
			tv_qdwz.setText(StringUtils.isEmpty(entity.getQyg())?"":entity.getQyg());
			tv_zdwz.setText(StringUtils.isEmpty(entity.getMdg())?"":entity.getMdg());
			// The 元 suffix is added only when the amount is present: "35" shows as "35元", while an
			// empty amount shows nothing.
			tv_money.setText(StringUtils.isEmpty(entity.getYfje())?"":entity.getYfje()+"元");
			tv_time.setText(StringUtils.isEmpty(entity.getDdsj())?"":entity.getDdsj());
		}
	}

	/**
	 * Joins the ids of the chosen items with commas, with no leading comma. For example, if the
	 * items with ids 3 and 7 are chosen, the result is "3,7". When nothing is chosen, or the list
	 * is empty, the result is "".
	 */
	private String getContentids(){
		String contentids = "";
		if (list_driver !=null && list_driver.size()>0) {
			for (EvaluateItemEntity ei:list_driver){
				if (ei.isIschoice()) {
					if (StringUtils.isEmpty(contentids)) {
						contentids = ei.getId();
					}else{
						contentids += ","+ei.getId();
					}
				}
			}
		}
		return contentids;
	}
	/**
	 * 控件点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_commit:
				// If the presenter is missing, a new one is made before the dialog opens, because
				// the dialog's confirm button uses it.
				if (preseter ==null) {
					preseter = new EvaluatePresenter(this, this);
				}
				// The id string is built when commit is pressed and passed into the dialog as a
				// final value, so choices changed while the dialog is open are not included.
				showTipsDialog(getContentids());
				break;
			case R.id.btn_evalua_back:
				onBackPressed();
				break;
			//跳转到投诉界面
			case R.id.tv_complain:
				// The complaint screen receives this order's id under the key "ddid" and is
				// started with request code 0.
				Bundle bundle = new Bundle();
				bundle.putString("ddid", entity.getDdid());
				ActivityUtil.next(this, OrderHistoryComplainActivity.class,bundle,0);
				break;

			default:
				break;
		}
	}

	/**
	 * 做评价的提示框
	 */
	private void showTipsDialog(final String contentids){
		// Cancel has no listener and only dismisses the dialog; only the confirm button sends
		// anything.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确定评价？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// evaluateEntity is set only once a profile has come back, so a submission
						// made before that gets the toast instead of a request.
						if (evaluateEntity !=null) {
							// Arguments in order: the driver's user id from the profile, the order
							// id, the star rating as text (4 stars gives "4.0"), an empty string,
							// the comma-joined tag ids, and the signed-in user's id.
							preseter.saveJudge(evaluateEntity.getUserid(),
									entity.getDdid(), rb_big.getRating() + "", "", contentids, MyApplication.getInstance().getUserid());
						}else{
							showToast("没有司机信息，请重新获取");
						}

					}
				}).show();
	}
    /**
     * 初始化数据
     * @param evaluate
     */
    private void initData(EvaluateEntity evaluate) {
    	// A null profile leaves every field as initView set it.
    	if (evaluate !=null) {
    		evaluateEntity = evaluate;
    		//名字
    		tv_name.setText(StringUtils.isEmpty(evaluate.getUsername())?"":evaluate.getUsername());
    		//车牌号
    		tv_car_num.setText(StringUtils.isEmpty(evaluate.getCph())?"":evaluate.getCph());
    		//订单
    		tv_order_num.setText(StringUtils.isEmpty(evaluate.getOrdercount())?"0 单":evaluate.getOrdercount()+"单");

    		// An empty score shows as 0. Any other value goes through Float.parseFloat, which
    		// throws NumberFormatException if the text is not a number.
    		if (StringUtils.isEmpty(evaluate.getScore())) {
    			rb_small.setRating(0);
    			tv_samll_score.setText("0");
    		}else{
    			rb_small.setRating(Float.parseFloat(evaluate.getScore()));
    			tv_samll_score.setText(Float.parseFloat(evaluate.getScore())+"");
    		}
    		// fts stays 0 when there is no trust score, so the progress bar shows 0 and the lowest
    		// trust label is used.
    		float fts=0;
    		//信任值
    		if (StringUtils.isEmpty(evaluate.getTrustscore())) {
    			tv_xrz_value.setText("0");
    		}else{
    			fts = Float.parseFloat(evaluate.getTrustscore());
    			tv_xrz_value.setText(evaluate.getTrustscore());
    		}

    		// The bar is set only for values above 0 and up to 10, and the fraction is truncated,
    		// so 7.8 shows as 7. Values that are zero, negative or above 10 show 0.
    		if (fts <= 0 || fts > 10) {
    			pb_xrz.setProgress(0);
    		}else{
    			pb_xrz.setProgress((int) fts);
    		}
    		//信任度
    		if (fts < 2) {
    			// Trust bands: below 2 (including negative values), 2 up to but not including 5, 5
    			// up to but not including 7, and 7 to 10. For example, 4.9 is normal and 5 is
    			// good. Anything above 10 gets an empty label.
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
    		list_driver.addAll(evaluate.getList_driver());

    		// list_driver is created with the field, so it is never null here. Because initData
    		// appends, items from an earlier profile result stay in the list next to the new ones.
    		// When there are no items, the container is hidden.
    		if (list_driver !=null && list_driver.size()>0) {
    			// The list object itself is passed, along with the flag true. This is what lets
    			// getContentids see the choice flags on the same items.
    			LinearLayoutAutoLine  autoline_tohim = new LinearLayoutAutoLine(this,ll_container_tohim,list_driver,true);
    			autoline_tohim.autoLine();
    		}else{
    			ll_container_tohim.setVisibility(View.GONE);
    		}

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
		// LENGTH_LONG is used for every presenter message, including the missing-driver notice.
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取信息评价对象信息 数据处理
	 */
	@Override
	public void loadingDataResult(EvaluateEntity entity) {
		// A null result is ignored, and whatever is already on screen stays.
		if (entity !=null) {
			evaluateEntity = entity;
			initData(evaluateEntity);
		}
	}

	/**
	 * 评价/投诉 结果处理
	 */
	@Override
	public void loadingResult(boolean result) {
		// A false result leaves the screen open so the user can try again. On success, the static
		// flag on HistoryOrderActivity is raised before this screen closes.
		if (result) {
			HistoryOrderActivity.isRefreshing_history = true;
			finish();
		}
	}

}

/*
 * Shows the rating already given for an order, without any way to change it. onCreate reads the
 * OrderDJDEntity from the intent and keeps its order id. It then asks EvaluatePresenter for the
 * saved rating by order id and current user id, and skips that request when no entity arrived.
 * loadingDataResult fills driver name, plate and order count, sets both rating bars to the saved
 * score, and lays out the driver and customer tag lists. The complaint link opens the complaint
 * screen with the stored order id.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.EvaluateEntity;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.IEvaluateView;
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.EvaluatePresenter;
import com.eldabex.client.utils.LinearLayoutAutoLine;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

/**
 * 已经进行过评价的订单展示界面
 */

public class OrderHistoryEvaluateHasActivity extends BaseActivity implements IEvaluateView, View.OnClickListener
{
    private Button btn_evalua_back;
    private ViewGroup ll_container_tohim, ll_container_tome;
    private TextView tv_car_num, tv_order_num, tv_name, tv_complain;
    private RatingBar rb_big, rb_small;
    private EvaluatePresenter preseter = null;

    private int rating = 5;                         //等级数

    private EvaluateEntity evaluateEntity;

    private OrderDJDEntity entity = null;
    /**
     * Copied from entity in onCreate so the complaint link can pass it; stays null when no entity
     * was supplied.
     */
    private String ddid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluate_has);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.orange_top);

        // Without extras, or with a null entity, both entity and ddid stay null and no data
        // request is made.
        if (getIntent().getExtras() != null)
        {
            entity = (OrderDJDEntity) getIntent().getExtras().getSerializable("OrderDJDEntity");
            if (entity != null)
            {
                ddid = entity.getDdid();
            }
        }

        // Views are bound before the request so that loadingDataResult has widgets to fill.
        initView();

        preseter = new EvaluatePresenter(this, this);
        if (preseter != null && entity!=null)
        {
            // Unlike the not-yet-rated screen, this lookup includes the order id, because the
            // saved rating belongs to one order.
            preseter.getJudgeDriverInfo(entity.getDdid(), MyApplication.getInstance().getME().getUserid());
        }
    }

    /**
     * 沉浸式标题栏
     *
     * @param on
     */
    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on)
    {
        Window win = getWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Adds both translucent flags, then sets or clears only the status bit; onCreate calls
        // this with true only.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            winParams.flags |= bits;
        } else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ll_container_tohim = (ViewGroup) findViewById(R.id.ll_container_tohim);
        ll_container_tome = (ViewGroup) findViewById(R.id.ll_container_tome);

        btn_evalua_back = (Button) findViewById(R.id.btn_evalua_back);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_complain = (TextView) findViewById(R.id.tv_complain);

        btn_evalua_back.setOnClickListener(this);
        tv_complain.setOnClickListener(this);

        rb_big = (RatingBar) findViewById(R.id.rb_big);
        rb_small = (RatingBar) findViewById(R.id.rb_small);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_evalua_back:
                onBackPressed();
                break;
            case R.id.tv_complain:
                //跳转到投诉页面
                Intent intent = new Intent(this, OrderHistoryComplainActivity.class);
                Bundle bundle = new Bundle();
                // Passes the id kept in onCreate; if the intent had no entity, the complaint
                // screen receives null.
                bundle.putString("ddid",ddid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     *
     * @param evaluate
     */
    private void initData(EvaluateEntity evaluate) {
        tv_name.setText(StringUtils.isEmpty(evaluate.getUsername()) ? "" : evaluate.getUsername());
        tv_car_num.setText(StringUtils.isEmpty(evaluate.getCph()) ? "" : evaluate.getCph());
        // An empty count shows nothing; otherwise a space and "单" follow it, e.g. "12 单".
        tv_order_num.setText(StringUtils.isEmpty(evaluate.getOrdercount()) ? "" : evaluate.getOrdercount() + " 单");
        // The same score drives both bars: "4.5" sets each to 4.5, and an empty score sets both to
        // 0.
        if (StringUtils.isEmpty(evaluate.getScore())) {
            rb_small.setRating(0);
            rb_big.setRating(0);
        } else {
            rb_small.setRating(Float.parseFloat(evaluate.getScore()));
            rb_big.setRating(Float.parseFloat(evaluate.getScore()));
        }

        //做好评的tag标签
        LinearLayoutAutoLine autoline_tohim = new LinearLayoutAutoLine(this, ll_container_tohim, evaluate.getList_driver(),false);
        autoline_tohim.autoLine();

        // A second tag block fills ll_container_tome from the entity's customer list, next to the
        // driver tags built just above.
        LinearLayoutAutoLine autoline_tome = new LinearLayoutAutoLine(this, ll_container_tome, evaluate.getList_cust(), false);
        autoline_tome.autoLine();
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
    public void showToast(String tips) {
        Toast.makeText(OrderHistoryEvaluateHasActivity.this, tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void loadingDataResult(EvaluateEntity entity) {
        //接收到数据，进行处理，或者将评价内容显示出来
        if (entity != null) {
            evaluateEntity = entity;
            initData(entity);
        }
    }

    /**
     * This screen never submits, so a save result needs no handling.
     */
    @Override
    public void loadingResult(boolean result) {

    }
}

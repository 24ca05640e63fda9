/*
 * Shows an order that has not been rated yet and lets the user submit a rating with tags. onCreate
 * reads the OrderDJDEntity from the intent, fills the route, freight and time fields from it, then
 * asks EvaluatePresenter for driver details using the current user's id. loadingDataResult stores
 * the returned EvaluateEntity and fills the driver name, plate, order count, average score and tag
 * list. Commit joins the tag ids and asks for confirmation. Only then does saveJudge send the
 * rating, and a true loadingResult flags the history list for refresh and closes the screen.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.eldabex.client.Entity.EvaluateItemEntity;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.IEvaluateView;
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.EvaluatePresenter;
import com.eldabex.client.utils.LinearLayoutAutoLine;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 未评价订单的评价界面
 */
public class OrderHistoryEvaluateCannotActivity extends BaseActivity implements IEvaluateView, View.OnClickListener
{
    private Button btn_evalua_back, bt_commit;
    private ViewGroup ll_container_tohim;
    private TextView tv_car_num, tv_order_num, tv_name, tv_qdwz, tv_zdwz, tv_money, tv_time, tv_complain;
    private RatingBar rb_big, rb_small;
    private EvaluatePresenter preseter = null;

    private EvaluateEntity evaluateEntity;

    /**
     * Written by rb_big's listener as a whole number of stars; starts at 5 before the user touches
     * the bar.
     */
    private int rating = 5;                                                         //等级数

    /**
     * Stays null when the intent carries no extras; initView, the complaint link and the submit
     * dialog all read fields from it.
     */
    private OrderDJDEntity entity = null;                                             //订单信息

    /**
     * Filled from the fetched EvaluateEntity in initData and laid out as tags; on commit each
     * entry's id is joined into the submitted id string.
     */
    private List<EvaluateItemEntity> list_driver = new ArrayList<EvaluateItemEntity>(); //用户标签列表

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluate_cannot);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
        }
        // Colours the area behind the now-translucent status bar with the app's orange.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.orange_top);

        if (getIntent().getExtras() != null)
        {
            entity = (OrderDJDEntity) getIntent().getExtras().getSerializable("OrderDJDEntity");
        }

        // Views are bound before the presenter request, so the widgets that loadingDataResult
        // fills already exist when the reply arrives.
        initView();

        preseter = new EvaluatePresenter(this, this);
        if (preseter != null)
        {
            // The lookup is keyed by the logged-in user's id, not by the order id held in entity.
            preseter.getDriverInfoToJudge(MyApplication.getInstance().getME().getUserid());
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
        // Both translucent flags are first added unconditionally; only the status bit is then set
        // or cleared through the attributes, so with on=false the navigation flag would stay set.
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
     * 初始化界面和数据
     */
    private void initView()
    {
        ll_container_tohim = (ViewGroup) findViewById(R.id.ll_container_tohim);

        btn_evalua_back = (Button) findViewById(R.id.btn_evalua_back);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_qdwz = (TextView) findViewById(R.id.tv_qdwz);
        tv_zdwz = (TextView) findViewById(R.id.tv_zdwz);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_complain = (TextView) findViewById(R.id.tv_complain);

        bt_commit.setOnClickListener(this);
        btn_evalua_back.setOnClickListener(this);
        tv_complain.setOnClickListener(this);

        rb_big = (RatingBar) findViewById(R.id.rb_big);
        rb_small = (RatingBar) findViewById(R.id.rb_small);
        rb_big.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is truncated, so a bar value of 3.5 is stored as 3.
                OrderHistoryEvaluateCannotActivity.this.rating = (int) rating;
            }
        });

        tv_qdwz.setText(StringUtils.isEmpty(entity.getQyg()) ? "" : entity.getQyg());           //设置起点位置
        tv_zdwz.setText(StringUtils.isEmpty(entity.getMdg()) ? "" : entity.getMdg());           //设置终点位置
        // A freight value of "120" is shown as "120元"; an empty value shows nothing, with no unit.
        tv_money.setText(StringUtils.isEmpty(entity.getYfje()) ? "" : entity.getYfje() + "元"); //设置运费
        tv_time.setText(StringUtils.isEmpty(entity.getDdsj()) ? "" : entity.getDdsj());         //设置出发时间
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_commit:
                //提交评价 以及选中的标签内容
                if (preseter == null) preseter = new EvaluatePresenter(this, this);
                // With tag ids 3, 7 and 9 this builds "3,7,9"; with no tags it stays "".
                String contentids = "";
                if (list_driver != null && list_driver.size() > 0)
                {
                    contentids = list_driver.get(0).getId();
                    for (int i = 1; i < list_driver.size(); i++) {
                        contentids += "," + list_driver.get(i).getId();
                    }
                }

                // Nothing is sent yet; the request goes out only if the user confirms the dialog.
                showTipsDialog(contentids);
                break;
            case R.id.btn_evalua_back:
                onBackPressed();
                break;
            case R.id.tv_complain:
                //跳转到投诉页面
                Intent intent = new Intent(OrderHistoryEvaluateCannotActivity.this, OrderHistoryComplainActivity.class);
                Bundle bundle = new Bundle();
                // The complaint screen gets only the order id, under the key "ddid".
                bundle.putString("ddid", entity.getDdid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示提示框
     */
    private void showTipsDialog(final String contentids) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确定评价？").setNegativeButton("取消", null).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // evaluateEntity is set only after driver info has loaded, so confirming
                        // before that shows a toast instead of submitting.
                        if (evaluateEntity != null) {
                            // Sends the driver's userid from the fetched data, the order id from
                            // the intent, and rb_big's float rating as text (4 stars gives "4.0"),
                            // an empty fourth argument, and the joined tag ids.
                            preseter.saveJudge(evaluateEntity.getUserid(), entity.getDdid(), rb_big.getRating() + "", "", contentids);
                        } else {
                            showToast("没有司机信息，请重新获取");
                        }
                    }
                }).show();
    }

    /**
     * 初始化数据
     *
     * @param evaluate
     */
    private void initData(EvaluateEntity evaluate) {
        if (evaluate != null) {
            evaluateEntity = evaluate;

            tv_name.setText(StringUtils.isEmpty(evaluate.getUsername()) ? "" : evaluate.getUsername());
            tv_car_num.setText(StringUtils.isEmpty(evaluate.getCph()) ? "" : evaluate.getCph());
            // An empty count shows "0 单"; otherwise the count is followed by "单" with no space.
            tv_order_num.setText(StringUtils.isEmpty(evaluate.getOrdercount()) ? "0 单" : evaluate.getOrdercount() + "单");
            // The score text must parse as a float, since Float.parseFloat throws
            // NumberFormatException on non-numeric text; an empty score shows zero stars.
            rb_small.setRating(StringUtils.isEmpty(evaluate.getScore()) ? 0 : Float.parseFloat(evaluate.getScore()));

            //做好评的tag标签
            list_driver.addAll(evaluate.getList_driver());
            // Builds the driver tags into ll_container_tohim from list_driver, passing true where
            // the already-rated screen passes false.
            LinearLayoutAutoLine autoline_tohim = new LinearLayoutAutoLine(this, ll_container_tohim, list_driver, true);
            autoline_tohim.autoLine();
        }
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
        Toast.makeText(OrderHistoryEvaluateCannotActivity.this, tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void loadingDataResult(EvaluateEntity entity) {
        //接收到数据，进行处理，或者将评价内容显示出来
        if (entity != null) {
            evaluateEntity = entity;
            initData(entity);
        }
    }

    @Override
    public void loadingResult(boolean result) {
        if (result) {
            // Sets the static flag before finishing, so HistoryOrderActivity can reload when it
            // becomes visible again; a false result leaves this screen open.
            HistoryOrderActivity.isRefreshing = true;
            finish();
        }
    }
}

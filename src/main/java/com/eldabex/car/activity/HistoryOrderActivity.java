/*
 * Lists the customer's finished orders in an XListView that supports pull-to-refresh and
 * load-more, backed by daiJieDanList and OrderJXZAdapter. HistoryOrderPresenter fetches pages of
 * ten through queryOrderListForCus and delivers them to loadingData. loadingData uses the shared
 * page field to decide whether to replace the list or append to it. Tapping a row offers an
 * evaluation or the order details, and the static isRefreshing flag, when set, makes onResume
 * reload page 1.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.IDaiJieDanView;
import com.eldabex.client.adapter.OrderJXZAdapter;
import com.eldabex.client.presenter.HistoryOrderPresenter;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: HistoryOrderActivity.java
 * @Description: 历史订单
 */

public class HistoryOrderActivity extends BaseActivity implements IDaiJieDanView, View.OnClickListener, XListView.IXListViewListener {
    private XListView lv_historyorder;
    private TextView tv_back;

    HistoryOrderPresenter preseter = null;
    private List<OrderDJDEntity> daiJieDanList = new ArrayList<OrderDJDEntity>();
    private OrderJXZAdapter adapter = null;
    /**
     * Because the flag is static, any code can set it to force a page-1 reload the next time this
     * screen resumes; nothing here resets it.
     */
    public static boolean isRefreshing = false;
    /**
     * The page field is shared by every request and by loadingData, so it must hold the page of
     * the request whose result arrives next.
     */
    int page = 1;
    @Override
    protected void onResume() {
        if (isRefreshing) {
            if (preseter == null) {
                preseter = new HistoryOrderPresenter(this, this);
            }
            // Resetting to 1 makes loadingData clear the old rows instead of appending to them.
            page = 1;
            preseter.queryOrderListForCus(page, 10, "9", "10",null);
        }
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history_order);
        // The translucent status bar is used only on KitKat and later; the tint manager then
        // paints the orange_top colour behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明状态栏
            this.setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.orange_top);
        initView();
        // The adapter wraps this same list object, so loadingData edits it in place and only needs
        // notifyDataSetChanged.
        adapter = new OrderJXZAdapter(this, daiJieDanList,false);
        lv_historyorder.setPullRefreshEnable(true);
        lv_historyorder.setPullLoadEnable(true);
        lv_historyorder.setXListViewListener(this);
        lv_historyorder.setAdapter(adapter);
        preseter = new HistoryOrderPresenter(this, this);
        if (preseter != null) {
            // Requests the first page of ten when the screen is created.
            preseter.queryOrderListForCus(page, 10, "9", "10",null);
        }
    }
    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        // Both translucent flags are added whatever on is; the branch below then sets or clears
        // only the status-bar bit, so with on false the navigation bar stays translucent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        lv_historyorder = (XListView) findViewById(R.id.lv_historyorder);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        lv_historyorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unused")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryOrderActivity.this, OrderDetailsActivity.class);
                // List positions run one ahead of adapter indices here, so position 1 maps to the
                // first order.
                OrderDJDEntity en = (OrderDJDEntity) adapter.getItem(position - 1);
                showChoiceDialog(en);
            }
        });
    }



    private void showChoiceDialog(final OrderDJDEntity entity) {
        // Index 0 opens OrderHistoryEvaluateActivity with the order id as "evaddid"; index 1 opens
        // OrderSampleDetailsActivity with "ddid" and a fixed MyStatus of 9.
        final String[] items = {"评价", "详情"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(HistoryOrderActivity.this, OrderHistoryEvaluateActivity.class);
                    intent.putExtra("evaddid", entity.getDdid());
                    HistoryOrderActivity.this.startActivity(intent);
                } else if (which == 1) {
                    Intent intent = new Intent(HistoryOrderActivity.this, OrderSampleDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("ddid",entity.getDdid());
                    bundle.putInt("MyStatus",9);
                    intent.putExtras(bundle);
                    HistoryOrderActivity.this.startActivity(intent);
                }
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh asks for page 1 again, whose result clears the list and replaces it.
        page = 1;
        preseter.queryOrderListForCus(page, 10, "9", "10",null);// 历史订单

    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page, whose result is appended.
        page++;
        preseter.queryOrderListForCus(page, 10, "9", "10",null);// 历史订单
    }

    @Override
    public void loadingData(List<OrderDJDEntity> data) {
        // A page-1 result replaces the list, and later pages append; for example, page 2 adds its
        // ten rows after the first ten.
        if (data != null) {
            if (page == 1) {
                daiJieDanList.clear();
            }
            daiJieDanList.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            // A null page-1 result empties the list, while a null later page leaves the existing
            // rows as they are.
            if (page == 1) {
                daiJieDanList.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This overload and loadingResult are required by IDaiJieDanView and do nothing here.
     */
    @Override
    public void loadingData(List<OrderDJDEntity> data, int index) {
    }

    @Override
    public void loadingResult(boolean result) {

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void dissmissProgress() {
        // Both indicators are stopped because this callback does not say whether a refresh or a
        // load-more ended.
        lv_historyorder.stopRefresh();
        lv_historyorder.stopLoadMore();
        dismissProgressDialog();
    }
    @Override
    public void showToast(String tips) {
        showShortToast(tips);
    }
}

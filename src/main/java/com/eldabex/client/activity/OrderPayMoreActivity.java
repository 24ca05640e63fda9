/*
 * Lists the user's unpaid items page by page in a pull-to-refresh list, lets the user tick several
 * of them, and pays their combined total with Alipay, WeChat or the in-app balance. Ticks flow
 * from the adapter into selectList, and each change recomputes the total written to
 * tv_count_money, which every pay path later parses back as the amount to charge. Tapping pay
 * first asks the presenter for the balance; loadingYEResult then opens the payment-choice popup,
 * and OnChoiceItem sends the choice to one of three pay methods that join the selected order ids
 * with commas and hand them to the presenter. Alipay results come back on a worker thread and are
 * relayed through mHandler to CheckPay, whose outcome loadingCheckResult shows; a popup dismissal
 * with any type other than -1 reloads the first page.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.MyMoneyAdapter;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合并支付
 */
public class OrderPayMoreActivity extends BaseActivity implements
        XListView.IXListViewListener, IPayView, View.OnClickListener, MyMoneyAdapter.OnShowItemClickListener, IPayPopupWindowView {
    /**
     * Main list of payable items; lv_blank is a separate list shown instead of it when the first
     * page comes back empty.
     */
    private XListView ll_myReceived;
    private ImageView iv_more;
    private TextView tv_count_money;
    private TextView tv_to_pay;
    private PopupWindow popupWindow;
    private IWXAPI api;
    private TextView tv_choice, tv_all_choice, tv_re_choice, tv_cancel;
    private MyMoneyAdapter adapter = null;
    /**
     * Holds exactly the entities whose checked flag is set, with no duplicates; it is emptied
     * whenever new list data arrives.
     */
    private List<PayEntity> selectList = new ArrayList<PayEntity>();
    private XListView lv_blank;
    private PayPresenter preseter = null;
    /**
     * True makes the next query fetch page 1 and replace the adapter's rows; false fetches the
     * adapter's current page and appends to it.
     */
    private boolean isRefreshingList = false;
    private PayPopupWindow payPopupWindow;
    private View view;
    private View popupView;
    private RelativeLayout rootView;
    /**
     * Static flag that other code can set; the next onResume clears it and reloads the list from
     * page 1.
     */
    public static boolean isRefreshing = false;
    private LinearLayout opreateView;
    private Button back;

    @Override
    protected void onResume() {
        // The flag is cleared before reloading so that a later resume does not reload again.
        if (isRefreshing) {
            isRefreshing = false;
            prepare();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mypay);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        MyApplication.getInstance().setActivityNum(1);
        // Decor view kept as the anchor for every PayPopupWindow popup shown by this screen.
        view = getWindow().getDecorView();
        initView();
        prepare();
    }

    /**
     * Called by the adapter after a row's checked flag changes; the contains checks stop a bean
     * from being added twice or removed when it is absent, and the total is recomputed either way.
     */
    @Override
    public void onShowItemClick(PayEntity bean) {
        if (bean.isChecked()) {
            if (!selectList.contains(bean)) {
                selectList.add(bean);
            }
        } else {
            if (selectList.contains(bean)) {
                selectList.remove(bean);
            }
        }
        CountMoney();
    }

    /**
     * Adds up the amount strings of the selected entities and writes the formatted result; for
     * example "12.50" and "7.5" sum to 20.0, and an empty selection gives 0.0.
     */
    private void CountMoney() {
        Double Sum = 0.0;
        for (PayEntity bean : selectList) {
            Sum += Double.parseDouble(bean.getAmt());
        }
        tv_count_money.setText(StringUtils.get2Double(Sum + ""));
    }

    /**
     * Builds the selection-menu popup once, on first use, and reuses it afterwards; its four
     * entries are handled by onClick, and the popup is placed 20 pixels left of and 20 below the
     * anchor.
     */
    private void showPopupWindow(View parentView) {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pay_more, null);
            tv_choice = (TextView) popupView.findViewById(R.id.tv_choice);
            tv_all_choice = (TextView) popupView.findViewById(R.id.tv_all_choice);
            tv_re_choice = (TextView) popupView.findViewById(R.id.tv_re_choice);
            tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
            tv_choice.setOnClickListener(this);
            tv_all_choice.setOnClickListener(this);
            tv_re_choice.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            // 创建一个PopuWidow对象
            popupWindow = new PopupWindow(this);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 使其聚集
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // 不允许在外点击消失
            popupWindow.setOutsideTouchable(false);
            // 装载popupWindo布局
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.update();
        }
        popupWindow.showAsDropDown(parentView, -20, 20);
    }

    /**
     * Changes the alpha of the whole activity window, 0.0 being fully transparent and 1.0 fully
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Sets the exit animation on opreateView and removes it from rootView; nothing happens while
     * opreateView is null.
     */
    private void dismissOperate() {
        if (opreateView != null) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.operate_out);
            opreateView.setAnimation(anim);
            rootView.removeView(opreateView);
        }
    }

    /**
     * Both lists use this activity as their refresh listener, so pulling down on either one
     * reloads page 1; only the main list allows loading more.
     */
    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        tv_count_money = (TextView) findViewById(R.id.tv_count_money);
        tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(this);
        // The app id is registered with the WeChat API here so that the later sendReq in
        // loadingWXResult can be delivered.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        payPopupWindow = new PayPopupWindow(this, this);
        preseter = new PayPresenter(this, this);
        adapter = new MyMoneyAdapter(this);
        ll_myReceived = (XListView) findViewById(R.id.ls_myreceived);
        ll_myReceived.setPullRefreshEnable(true);
        ll_myReceived.setPullLoadEnable(true);
        ll_myReceived.setXListViewListener(this);
        ll_myReceived.setAdapter(adapter);
        adapter.setOnShowItemClickListener(this);

        lv_blank = (XListView) findViewById(R.id.lv_blank);
        BlankAdapter adapter_blank = new BlankAdapter(this);
        lv_blank.setPullRefreshEnable(true);
        lv_blank.setPullLoadEnable(false);
        lv_blank.setXListViewListener(this);
        lv_blank.setAdapter(adapter_blank);
    }

    /**
     * Forces a page-1 query whose result replaces the current rows.
     */
    private void prepare() {
        isRefreshingList = true;
        queryOrderList();
    }

    /**
     * Sends the page request to the presenter, which answers through loadingPayData; the null
     * checks recreate the presenter or adapter if either is missing.
     */
    private void queryOrderList() {
        if (preseter == null) {
            preseter = new PayPresenter(this, this);
        }
        if (adapter == null) {
            adapter = new MyMoneyAdapter(this);
        }
        int i;
        if (isRefreshingList) {
            i = 1;
        } else {
            i = adapter.getCurrentPage();
        }
        int pageSize = adapter.getPageSize();
        preseter.getCastFromService(i, pageSize, MyApplication.getInstance()
                .getUserid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_more:
                showPopupWindow(v);
                break;
            case R.id.tv_to_pay:
                // The amount is read back from the displayed total, so the selection alone decides
                // what can be paid; a total of zero or less stops here with a toast.
                if (Double.parseDouble(tv_count_money.getText().toString()
                        .trim()) <= 0) {
                    showShortToast("无支付费用！");
                    break;
                }
                // 查询余额
                preseter.queryPurseByUserId();
                break;
            // Only rows that are not yet checked are changed, so rows already in selectList are
            // not added again.
            case R.id.tv_all_choice:
                for (PayEntity bean : adapter.getmLists()) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                        if (!selectList.contains(bean)) {
                            selectList.add(bean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CountMoney();
                break;
            // Inverts the selection by rebuilding selectList from scratch; with A checked and B, C
            // unchecked, the new selection is B and C.
            case R.id.tv_re_choice:
                selectList.clear();
                for (PayEntity bean : adapter.getmLists()) {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                        selectList.add(bean);
                    }
                }
                adapter.notifyDataSetChanged();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CountMoney();
                break;
            // Clears every tick and resets the total to 0.
            case R.id.tv_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                selectList.clear();
                for (PayEntity bean : adapter.getmLists()) {
                    bean.setChecked(false);
                }
                adapter.notifyDataSetChanged();
                CountMoney();
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefreshingList = true;
        queryOrderList();
    }

    /**
     * Load-more appends the adapter's current page instead of restarting at page 1.
     */
    @Override
    public void onLoadMore() {
        isRefreshingList = false;
        if (adapter == null) {
            adapter = new MyMoneyAdapter(this);
        }

        queryOrderList();
    }

    /**
     * 余额支付商品交易
     */
    public void pay_ye() {
        // The total is re-checked here because this method can be reached from the payment popup;
        // an empty or non-positive amount shows the "nothing to pay" dialog.
        String Mon = tv_count_money.getText().toString().trim();
        if (StringUtils.isEmpty(Mon) || Double.parseDouble(Mon) <= 0) {
            showSureDialg(2);
        } else {
            // 合成订单编号
            String orderids = "";
            // Joins the selected order ids with commas, so orders A1 and B2 become "A1,B2".
            for (PayEntity Mlist : selectList) {
                if (StringUtils.isEmpty(orderids)) {
                    orderids = Mlist.getOrderid();
                } else {
                    orderids += "," + Mlist.getOrderid();
                }
            }
            if (preseter == null) {
                preseter = new PayPresenter(this, this);
            }
            // Pays the joined orders from the in-app balance with the displayed total.
            preseter.purseTrade(Mon, orderids);
        }
    }

    /**
     * 支付宝支付商品交易
     */
    private void pay_zfb(String total_fee, String body, String subject) {
        // 合成订单编号
        String orderids = "";
        for (PayEntity Mlist : selectList) {
            if (StringUtils.isEmpty(orderids)) {
                orderids = Mlist.getOrderid();
            } else {
                orderids += "," + Mlist.getOrderid();
            }
        }
        if (preseter == null) {
            preseter = new PayPresenter(this, this);
        }

        // Asks the server to create an Alipay order for the joined ids; the signed parameters come
        // back through loadingZFBResult.
        preseter.CreateZFBOrder("1", total_fee, body, subject, orderids);

    }

    /**
     * An empty trade number skips the server check and goes straight to the confirm popup through
     * loadingCheckResult(-2).
     */
    protected void CheckPay(String out_trade_no) {
        if (StringUtils.isEmpty(out_trade_no)) {
            loadingCheckResult(-2);
        } else {
            if (preseter == null) {
                preseter = new PayPresenter(this, this);
            }
            preseter.CheckPay(out_trade_no, "1");
        }
    }

    /**
     * call alipay sdk pay . 调用SDK支付
     */
    public void zfbPay(final String orderInfo) {

        // PayTask.payV2 waits until the Alipay screen finishes, so it runs on a new thread and
        // posts its result map to mHandler, which handles it on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayMoreActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void loadingZFBResult(ZFBOrderEntity entity) {
        // The Alipay SDK is started only when the server returned a non-empty parameter string;
        // otherwise nothing happens.
        if (entity != null) {
            if (!StringUtils.isEmpty(entity.getParamStrs())) {
                zfbPay(entity.getParamStrs());
            }
        }
    }

    public static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // On status 9000 the trade number is taken from the result text and checked
                    // with the server; 6001 and 4000 only show a toast, and any other status shows
                    // the failure popup.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        CheckPay(PayPopupWindow.getOut(resultInfo));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(OrderPayMoreActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(OrderPayMoreActivity.this, "支付错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        payPopupWindow.showPopupWindow_fail(view);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void CheckWX() {
        // Compares the WeChat API level reported by the installed app with a fixed threshold;
        // below it, the "WeChat unavailable" dialog is shown instead of paying.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            showSureDialg(1);
        } else {
            pay_wx();
        }
    }

    /**
     * 微信支付商品交易的。
     */
    public void pay_wx() {
        String Mon = tv_count_money.getText().toString().trim();
        if (StringUtils.isEmpty(Mon) || Double.parseDouble(Mon) <= 0) {
            showSureDialg(2);
        } else {
            // 合成订单编号
            String orderids = "";
            for (PayEntity Mlist : selectList) {
                if (StringUtils.isEmpty(orderids)) {
                    orderids = Mlist.getOrderid();
                } else {
                    orderids += "," + Mlist.getOrderid();
                }
            }
            if (preseter == null) {
                preseter = new PayPresenter(this, this);
            }
            // Requests a WeChat order for the joined ids and the displayed total; the prepay data
            // comes back through loadingWXResult.
            preseter.CreateWXOrder("2", Mon, "合并支付费用", "", orderids);
        }
    }

    @Override
    public void loadingWXResult(WXOrderEntity entity) {
        if (entity != null) {
            // A reply without a trade number means no payment order was created, so WeChat is
            // never opened.
            if (StringUtils.isEmpty(entity.getOut_trade_no())) {
                showToast("生成支付订单失败");
            } else {
                tv_to_pay.setClickable(false);
                // The static pay type on WXPayEntryActivity is set before the request is sent,
                // while the WeChat result is delivered to that activity.
                WXPayEntryActivity.PayType = 2;
                // Every request field comes from the server reply except packageValue, which is a
                // fixed string, and extData, which is left empty.
                PayReq req = new PayReq();
                req.appId = entity.getAppid();
                req.partnerId = entity.getMch_id();
                req.prepayId = entity.getPrepay_id();
                req.nonceStr = entity.getNonce_str();
                req.timeStamp = entity.getTimeStamp();
                req.packageValue = "Sign=WXPay";
                req.sign = entity.getSign();
                req.extData = ""; // optional
                api.sendReq(req);
                // The trade number is kept in the application object after the request has been
                // sent.
                MyApplication.getInstance().setOutTradeNo(entity.getOut_trade_no());
                tv_to_pay.setClickable(true);
            }
        }
    }

    /**
     * Index 0 gives the Alipay-unavailable message, 1 the WeChat-unavailable message and 2 the
     * nothing-to-pay message; other indexes are out of range for the array.
     */
    private void showSureDialg(int index) {
        String tips[] = {"您的支付宝不可用！", "您的微信不可用！", "没有支付费用"};
        new AlertDialog.Builder(this).setTitle("提示").setMessage(tips[index])
                .setNegativeButton("确定", null).show();
    }

    @Override
    public void loadingPayData(List<PayEntity> list) {
        // A null list is ignored; on a refresh the old rows are cleared before the new page is
        // added.
        if (list != null) {
            if (isRefreshingList) {
                adapter.clearData();
            }
            adapter.addRecord(list);
            // A page shorter than the page size ends loading more; for example, 7 rows with a page
            // size of 10 turn it off.
            if (list.size() == 0 || list.size() < adapter.getPageSize()) {
                ll_myReceived.setPullLoadEnable(false);
            } else {
                ll_myReceived.setPullLoadEnable(true);
            }
            // 显示空数据背景
            if (adapter.getCurrentPage() == 1 && list.size() == 0) {
                lv_blank.setVisibility(View.VISIBLE);
                ll_myReceived.setVisibility(View.GONE);
            } else {
                lv_blank.setVisibility(View.GONE);
                ll_myReceived.setVisibility(View.VISIBLE);
            }
            // 合并支付状态默认全部无效
            selectList.clear();
            for (PayEntity bean : adapter.getmLists()) {
                bean.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            CountMoney();
        }
    }

    @Override
    public void loadingResult(boolean result) {

    }

    @Override
    public void loadingYEResult(String ye) {
        // The balance and the current total are passed to the payment popup, and the user's choice
        // comes back through OnChoiceItem.
        String Mon = tv_count_money.getText().toString().trim();
        payPopupWindow.showPopupWindow_pay(view, ye, Mon, true);
    }

    @Override
    public void loadingMoneyData(List<MoneyEntity> list) {

    }

    @Override
    public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {

    }

    @Override
    public void loadingCheckResult(int type) {
        // -2 shows the confirm popup, -1 the failure popup and 0 the success popup; any other
        // value shows nothing.
        switch (type) {
            case -2:
                payPopupWindow.showPopupWindow_confirm(view);
                break;
            case -1:
                payPopupWindow.showPopupWindow_fail(view);
                break;
            case 0:
                payPopupWindow.showPopupWindow_succeed(view);
                break;
        }
    }

    @Override
    public void OnPopupWindowDismiss(int type) {
        // Any dismissal type other than -1 reloads page 1, which also clears the selection.
        if (type != -1) {
            prepare();
        }
    }

    @Override
    public void OnChoiceItem(int type) {
        // 0 is Alipay, 1 is WeChat and 2 is the balance; the Alipay branch checks the amount
        // itself because pay_zfb does not.
        switch (type) {
            case 0:
                String Mon = tv_count_money.getText().toString().trim();
                if (StringUtils.isEmpty(Mon) || Double.parseDouble(Mon) <= 0) {
                    showSureDialg(2);
                } else {
                    pay_zfb(Mon, "合并支付费用", "合并支付费用");
                }
                break;
            case 1:
                CheckWX();
                break;
            case 2:
                pay_ye();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (payPopupWindow != null) {
            payPopupWindow.dismiss();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void dissmissProgress() {
        // Both lists' refresh and load indicators are stopped, since a query may have been started
        // from either of them.
        ll_myReceived.stopRefresh();
        ll_myReceived.stopLoadMore();
        lv_blank.stopRefresh();
        lv_blank.stopLoadMore();
        dismissProgressDialog();
    }

    @Override
    public void showToast(String tips) {
        showShortToast(tips);
    }
}

/*
 * Lists orders fetched from DaiJieDanPresenter with the filter values "1" and "3", and lets the
 * user delete one after confirming. Three triggers start a full page-1 reload through prepare:
 * onCreateView, a broadcast with ACTION_NAME, and onResume when OrderFragment.isDJDFragment is
 * set. Pull gestures go through onRefresh and onLoadMore into queryOrderList, and loadingData
 * merges the reply into OrderDJDAdapter. A delete runs in this order: deleteOrder, then a confirm
 * dialog, then the presenter. A true result from loadingResult then reloads from page 1. The
 * receiver lives from onCreateView to onDestroyView.
 */
package com.eldabex.client.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.activity.OrderSampleDetailsActivity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.OrderDJDAdapter;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.presenter.DaiJieDanPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class OrderDJDFragment extends BaseFragment implements XListView.IXListViewListener, IDaiJieDanView,IDeleteOrderView {
    public static final String ACTION_NAME="com.eldabex.client.fragment.OrderDJDFragment";
    public static final String TAG = OrderDJDFragment.class.getSimpleName();
    /**
     * Filled by ViewUtils.inject in onCreateView, so this and lv_blank are null until then.
     */
    @ViewInject(R.id.lv_daijiedan)
    private XListView lv_daijiedan;
    @ViewInject(R.id.lv_blank)
    private XListView lv_blank;
    private OrderDJDAdapter adapter =null;
    private DaiJieDanPresenter daiJieDanPresenter;
    /**
     * Written before each query and read when loadingData runs: true clears the adapter first,
     * false appends.
     */
    private boolean isRefreshing = false;//下拉刷新还是上拉加载
    /**
     * The broadcast reloads from page 1, also after a load-more.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent whose action equals ACTION_NAME triggers the reload; any other action
            // is ignored.
            if (intent.getAction().equals(ACTION_NAME)) {
                prepare();
            }
        }
    };
    /**
     * The static flag works as a one-shot request: it is cleared before reloading, so later
     * resumes do nothing until it is set true again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (OrderFragment.isDJDFragment) {
            OrderFragment.isDJDFragment = false;
            prepare();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_daijiedan, container, false);
        // Must run before init, which calls methods on the injected lists and would hit null
        // otherwise.
        ViewUtils.inject(this, view);
        // Registration is tied to the view: onDestroyView unregisters, so each onCreateView must
        // register again.
        registerBoradcastReceiver();
        init(view);
        prepare();
        return view;
    }
    private void prepare(){
        isRefreshing=true;
        queryOrderList();
    }
    private void init(View view){
        BlankAdapter adapter_blank = new BlankAdapter(getActivity());
        lv_blank.setPullRefreshEnable(true);
        lv_blank.setPullLoadEnable(false);
        lv_blank.setXListViewListener(this);
        lv_blank.setAdapter(adapter_blank);

        // The adapter receives this fragment, which implements the deleteOrder callback below.
        adapter=new OrderDJDAdapter(getActivity(),this);
        daiJieDanPresenter = new DaiJieDanPresenter(getActivity(), this);

        lv_daijiedan.setPullRefreshEnable(true);
        lv_daijiedan.setPullLoadEnable(true);
        lv_daijiedan.setXListViewListener(this);
        lv_daijiedan.setAdapter(adapter);
        lv_daijiedan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderSampleDetailsActivity.class);
                // Click positions run one ahead of adapter indexes, so position 1 reads adapter
                // item 0.
                OrderDJDEntity en = (OrderDJDEntity) adapter.getItem(position-1);
                Bundle bundle = new Bundle();
                bundle.putString("ddid", en.getDdid());
                // The detail screen gets the order id and the fixed value 1.
                bundle.putInt("MyStatus", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void queryOrderList() {
        if (daiJieDanPresenter == null) {
            daiJieDanPresenter = new DaiJieDanPresenter(getActivity(), this);
        }
        if (adapter == null) {
            adapter = new OrderDJDAdapter(getActivity(), this);
        }
        // Refresh requests page 1; load-more requests the adapter's current page, at the adapter's
        // page size.
        int i = isRefreshing ? 1 : adapter.getCurrentPage();
        int pageSize = adapter.getPageSize();
        daiJieDanPresenter.queryOrderList(i, pageSize, "1", "3", null);
    }
    @Override
    public void deleteOrder(String ddid) {
        if (!StringUtils.isEmpty(ddid)) {
            showSureDeleteOrderDialog(ddid);
        }
    }
    /**
     * Cancel just closes the dialog. Confirm sends the captured id to the presenter, recreating
     * the presenter first if it is null.
     */
    private void showSureDeleteOrderDialog(final String ddid) {
                new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否确定删除"+ddid+" 订单？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
                        if (daiJieDanPresenter == null) {
                            daiJieDanPresenter = new DaiJieDanPresenter(getActivity(), OrderDJDFragment.this);
                        }
                        daiJieDanPresenter.deleteOrder(ddid);
                    }
                }).show();
    }
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView before the view is torn down.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }
    @Override
    public void onRefresh() {
        isRefreshing = true;
        queryOrderList();
    }
    @Override
    public void onLoadMore() {
        isRefreshing = false;
        queryOrderList();
    }
    @Override
    public void loadingData(List<OrderDJDEntity> data) {
        if (data != null) {
            if (isRefreshing) {
                adapter.clearData();
            }
            adapter.addRecord(data);
            if (data.size() == 0 || data.size() < adapter.getPageSize()) {
                lv_daijiedan.setPullLoadEnable(false);
            } else {
                lv_daijiedan.setPullLoadEnable(true);
            }
            // An empty reply while the adapter reports page 1 shows the placeholder list.
            // Load-more is set back on for the hidden list after the check above disabled it.
            if (adapter.getCurrentPage() == 1 && data.size() == 0) {
                lv_blank.setVisibility(View.VISIBLE);
                lv_daijiedan.setVisibility(View.GONE);
                lv_daijiedan.setPullLoadEnable(true);
            } else {
                lv_blank.setVisibility(View.GONE);
                lv_daijiedan.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadingResult(boolean result) {
        if (result) {
            onRefresh();
        }
    }

    @Override
    public void loadingNewData(List<OrderDJDEntity> data,OrderStatusNumEntity statusNumEntity) {
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void dissmissProgress() {
        lv_daijiedan.stopRefresh();
        lv_daijiedan.stopLoadMore();
        lv_blank.stopRefresh();
        lv_blank.stopLoadMore();
        dismissProgressDialog();
    }

    @Override
    public void showToast(String tips) {
        showShortToast(tips);
    }
}

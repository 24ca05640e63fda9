/*
 * Lists orders fetched from OrderFinishPresenter.queryOrderListForCus with the filter value "8",
 * in pages. Both onCreateView and onResume (only when OrderFragment.isYWCFragment is set) call
 * prepare, which forces a page-1 reload. Pull gestures choose refresh or append through
 * isRefreshing. loadingData then merges the reply into OrderJXZAdapter, turns load-more on or off,
 * and switches between the real list and a blank placeholder. Tapping a row opens the detail
 * screen with the order id, a fixed value 8 and the row's jdrid.
 */
package com.eldabex.client.fragment;

import android.content.Intent;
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
import com.eldabex.client.adapter.OrderJXZAdapter;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.presenter.OrderFinishPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class OrderFinishFragment extends BaseFragment implements XListView.IXListViewListener, IDaiJieDanView {
    public static final String TAG = OrderFinishFragment.class.getSimpleName();
    /**
     * Filled by ViewUtils.inject in onCreateView; both lists stay null before that call.
     */
    @ViewInject(R.id.lv_yiwancheng)
    private XListView lv_yiwancheng;
    @ViewInject(R.id.lv_blank)
    private XListView lv_blank;
    private OrderJXZAdapter adapter = null;
    private OrderFinishPresenter orderFinishPresenter = null;
    /**
     * Set before each query and read when loadingData runs: true clears the adapter first, false
     * appends.
     */
    private boolean isRefreshing = false;//下拉刷新还是上拉加载

    @Override
    public void onResume() {
        if (OrderFragment.isYWCFragment) {
            OrderFragment.isYWCFragment = false;
            prepare();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_finish, container, false);
        // Injection must come before init, which uses both injected lists.
        ViewUtils.inject(this, view);
        init(view);
        prepare();
        return view;
    }

    private void prepare() {
        isRefreshing = true;
        queryOrderList();
    }

    private void init(View view) {
        BlankAdapter adapter_blank = new BlankAdapter(getActivity());
        // The placeholder allows refresh but not load-more, so an empty screen can still be pulled
        // to retry.
        lv_blank.setPullRefreshEnable(true);
        lv_blank.setPullLoadEnable(false);
        lv_blank.setXListViewListener(this);
        lv_blank.setAdapter(adapter_blank);

        orderFinishPresenter=new OrderFinishPresenter(getActivity(),this);
        adapter = new OrderJXZAdapter(getActivity(),false);
        lv_yiwancheng.setPullRefreshEnable(true);
        lv_yiwancheng.setPullLoadEnable(true);
        lv_yiwancheng.setXListViewListener(this);
        lv_yiwancheng.setAdapter(adapter);
        lv_yiwancheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderSampleDetailsActivity.class);
                // Click positions run one ahead of adapter indexes; position 1 reads item 0.
                OrderDJDEntity en = (OrderDJDEntity) adapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("ddid", en.getDdid());
                bundle.putInt("MyStatus", 8);
                // Unlike the other order lists, the detail screen also gets the row's jdrid value.
                bundle.putString("jdrid", en.getJdrid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void queryOrderList() {
        // Recreates the presenter or adapter if either is still null before querying.
        if (orderFinishPresenter == null) {
            orderFinishPresenter = new OrderFinishPresenter(getActivity(), this);
        }
        if (adapter == null) {
            adapter = new OrderJXZAdapter(getActivity(),false);
        }
        // Refresh asks for page 1; load-more asks for the adapter's current page at its page size.
        int i = isRefreshing ? 1 : adapter.getCurrentPage();
        int pageSize = adapter.getPageSize();
        orderFinishPresenter.queryOrderListForCus(i, pageSize,  "8", null);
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
                lv_yiwancheng.setPullLoadEnable(false);
            } else {
                lv_yiwancheng.setPullLoadEnable(true);
            }
            // An empty reply on page 1 shows the placeholder; the hidden list's load-more is
            // switched back on after the check above.
            if (adapter.getCurrentPage() == 1 && data.size() == 0) {
                lv_blank.setVisibility(View.VISIBLE);
                lv_yiwancheng.setVisibility(View.GONE);
                lv_yiwancheng.setPullLoadEnable(true);
            } else {
                lv_blank.setVisibility(View.GONE);
                lv_yiwancheng.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadingResult(boolean result) {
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
        lv_blank.stopRefresh();
        lv_blank.stopLoadMore();
        lv_yiwancheng.stopRefresh();
        lv_yiwancheng.stopLoadMore();
        dismissProgressDialog();
    }

    @Override
    public void showToast(String tips) {
        if (!StringUtils.isEmpty(tips)){
            showShortToast(tips);
        }
    }
}

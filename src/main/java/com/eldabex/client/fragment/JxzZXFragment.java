/*
 * Shows one paged order list inside a parent order screen and passes status counts up to that
 * parent. onCreateView builds the two lists and the presenter, then prepare asks OrderYSZPresenter
 * for page 1 with the filter value "6". Pull-down and pull-up both re-enter queryOrderList, and
 * isRefreshing decides between page 1 and the adapter's current page. Replies come back through
 * the IDaiJieDanView callbacks. setListData merges them into OrderJXZAdapter and switches between
 * the real list and a blank placeholder list. loadingNewData also hands the status entity to the
 * OrderJXZFragment found by tag.
 */
package com.eldabex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.activity.OrderSampleDetailsActivity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.MyFragmentPagerAdapter;
import com.eldabex.client.adapter.OrderJXZAdapter;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.presenter.OrderYSZPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class JxzZXFragment extends BaseFragment implements IDaiJieDanView, XListView.IXListViewListener {
    public static final String Tag="JxzZXFragment";
    private OrderYSZPresenter orderYSZPresenter=null;
    private OrderJXZAdapter adapter=null;
    private XListView lv_blank,ls_mylistview;
    /**
     * Set just before each query and read again when the reply arrives, so it must still hold the
     * same value then: true clears the adapter before adding, false appends.
     */
    private boolean isRefreshing = false;//下拉刷新还是上拉加载
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jxz_jd, container, false);
        init(view);
        prepare();
        return view;
    }
    /**
     * The first load is always a refresh, so the adapter is cleared and page 1 is requested.
     */
    private void prepare(){
        isRefreshing=true;
        queryOrderList();
    }
    private void init(View view){
        orderYSZPresenter=new OrderYSZPresenter(getActivity(),this);
        // Placeholder list shown when the first page is empty; it allows pull-to-refresh but not
        // load-more, so the user can still retry from the empty state.
        lv_blank = (XListView) view.findViewById(R.id.lv_blank);
        BlankAdapter adapter_blank = new BlankAdapter(getActivity());
        lv_blank.setPullRefreshEnable(true);
        lv_blank.setPullLoadEnable(false);
        lv_blank.setXListViewListener(this);
        lv_blank.setAdapter(adapter_blank);

        ls_mylistview=(XListView)view.findViewById(R.id.ls_mylistview);
        adapter=new OrderJXZAdapter(getActivity(),false);
        ls_mylistview.setPullRefreshEnable(true);
        ls_mylistview.setPullLoadEnable(true);
        ls_mylistview.setXListViewListener(this);
        ls_mylistview.setAdapter(adapter);
        ls_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderSampleDetailsActivity.class);
                // Click positions run one ahead of adapter indexes, so position 1 maps to adapter
                // item 0.
                OrderDJDEntity en = (OrderDJDEntity) adapter.getItem(position-1);
                Bundle bundle = new Bundle();
                bundle.putString("ddid",en.getDdid());
                // The detail screen gets the order id plus the fixed value 6, the same value this
                // fragment queries with.
                bundle.putInt("MyStatus", 6);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void queryOrderList(){
        // Recreates the presenter or adapter if either is still null, so a query never
        // dereferences null.
        if (orderYSZPresenter==null){
            orderYSZPresenter=new OrderYSZPresenter(getActivity(),this);
        }
        if (adapter==null){
            adapter=new OrderJXZAdapter(getActivity(),false);
        }
        // Refresh always asks for page 1; load-more asks for whatever page the adapter reports,
        // e.g. getCurrentPage() returning 3 requests page 3 at the adapter's page size.
        int i=isRefreshing?1:adapter.getCurrentPage();
        int pageSize=adapter.getPageSize ();
        orderYSZPresenter.queryOrderListNew(i, pageSize, "6", null);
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

    /**
     * Forwards the counts only when the shared tag is non-empty and a fragment with that tag
     * exists in this fragment manager; otherwise the entity is dropped.
     */
    private void setViewVisible(OrderStatusNumEntity entity) {
        if (!StringUtils.isEmpty(MyFragmentPagerAdapter.mTags)) {
            FragmentManager fm = getFragmentManager();
            OrderJXZFragment of = (OrderJXZFragment) fm.findFragmentByTag(MyFragmentPagerAdapter.mTags);
            if (of!=null) {
                of.setViewVisiable(Tag,entity);
            }
        }
    }
    /**
     * A null list leaves everything unchanged.
     */
    private void setListData(List<OrderDJDEntity> data) {
        if (data != null) {
            if (isRefreshing) {
                adapter.clearData();
            }
            adapter.addRecord(data);
            // A short page ends paging: with a page size of 10, a reply of 7 rows turns load-more
            // off, while 10 rows keeps it on.
            if (data.size() == 0 || data.size() < adapter.getPageSize()) {
                ls_mylistview.setPullLoadEnable(false);
            } else {
                ls_mylistview.setPullLoadEnable(true);
            }
            // An empty reply while the adapter reports page 1 swaps in the placeholder. The hidden
            // list's load-more flag is set back on here, after the check above turned it off.
            if (adapter.getCurrentPage() == 1 && data.size() == 0) {
                lv_blank.setVisibility(View.VISIBLE);
                ls_mylistview.setVisibility(View.GONE);
                ls_mylistview.setPullLoadEnable(true);
            } else {
                lv_blank.setVisibility(View.GONE);
                ls_mylistview.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void loadingData(List<OrderDJDEntity> data) {
        setListData(data);
    }

    @Override
    public void loadingResult(boolean result) {
    }

    @Override
    public void loadingNewData(List<OrderDJDEntity> data,OrderStatusNumEntity entity) {
        // The list is updated first, then the counts go to the parent, on every reply through this
        // path.
        setListData(data);
        setViewVisible(entity);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    /**
     * Stops the header and footer animations on both lists, whichever one the user pulled, before
     * closing the dialog.
     */
    @Override
    public void dissmissProgress() {
        lv_blank.stopRefresh();
        lv_blank.stopLoadMore();
        ls_mylistview.stopRefresh();
        ls_mylistview.stopLoadMore();
        dismissProgressDialog();
    }

    @Override
    public void showToast(String tips) {
        showShortToast(tips);
    }
}

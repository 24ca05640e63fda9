/*
 * Shows the signed-in user's mall shipping addresses, lets the user pick one or delete one, and
 * hands the picked address back to the screen that opened it. A MallAddrPresenter, created on
 * first use and then reused, runs the list query and deletions, with the activity passed as both
 * of its arguments. Query results replace the contents of the shared list that the AddressAdapter
 * draws from. A successful load result triggers a fresh query. Leaving with the back button or the
 * back key returns a Bundle holding the chosen or the default address.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.AddressAdapter;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.interfaces.IMallAddrView;
import com.eldabex.client.presenter.MallAddrPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ListViewUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类述释：商城地址页面
 */
public class MallMailAdressActivity extends BaseActivity implements
        View.OnClickListener, IMallAddrView, IDeleteOrderView {
    private Button back;
    private LinearLayout ll_add_address, ll_blank_address;
    private ListView ls_address;
    private AddressAdapter adapter = null;
    /**
     * Static, so it outlives this instance; when it is true on resume it is cleared and the list
     * is queried again.
     */
    public static boolean isRefresing = false;
    /**
     * The same list object is given to the adapter, so it is only ever cleared and refilled in
     * place.
     */
    private List<AddressEntity> list = new ArrayList<AddressEntity>();
    private MallAddrPresenter presenter = null;
    /**
     * Sent both when opening the add-address screen and when returning a result.
     */
    public static final int REQUEST_ADDRESS_ADD = 0;
    public static final int REQUEST_ADDRESS_MODIFY = 1;

    @Override
    protected void onResume() {
        // The flag is reset before querying, so each time it is raised the list reloads on one
        // resume only.
        if (isRefresing) {
            isRefresing = false;
            queryList();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mall_mailadress);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        initView();
        queryList();
    }

    /**
     * The presenter is built lazily here because this method also runs from onResume and
     * loadingResult, not only from onCreate.
     */
    private void queryList() {
        if (presenter == null) {
            presenter = new MallAddrPresenter(this, this);
        }
        presenter.queryAddrList(MyApplication.getInstance().getUserid());
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        ll_blank_address = (LinearLayout) findViewById(R.id.ll_blank_address);
        ls_address = (ListView) findViewById(R.id.ls_address);
        back.setOnClickListener(this);
        ll_add_address.setOnClickListener(this);
        adapter = new AddressAdapter(MallMailAdressActivity.this, list, this);
        ls_address.setAdapter(adapter);
        ls_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Single selection: every entry is unchecked before the tapped one is checked, so
                // tapping position 2 leaves only entry 2 checked.
                for (AddressEntity entity : list) {
                    entity.setCheckable(false);
                }
                list.get(position).setCheckable(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:// 返回
                ReturnAddress();
                break;
            case R.id.ll_add_address: {
                // 添加新的收货地址
                Bundle bundle = new Bundle();
                // 0 marks the add screen as adding a new address rather than editing one.
                bundle.putInt("isModifyAddress", 0);
                ActivityUtil.next(this, MallAddAddressActivity.class, bundle,
                        REQUEST_ADDRESS_ADD);
            }
            break;
        }
    }

    /**
     * Cancel has no listener and only closes the dialog; only the positive button reaches delete.
     */
    private void showSureDialg(final String addrid) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确定删除订单记录？")
                .setNegativeButton(
                        "取消",
                        null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(addrid);
                            }
                        }).show();
    }

    /**
     * Both branches delete; the first also creates the presenter when none exists yet.
     */
    protected void delete(String addrid) {
        if (presenter == null) {
            presenter = new MallAddrPresenter(this, this);
            presenter.deleteAddr(addrid);
        } else {
            presenter.deleteAddr(addrid);
        }

    }

    // 回退键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 回退键
            ReturnAddress();
        }
        // The result is prepared first, then the key is still passed to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    private void ReturnAddress() {

        AddressEntity en = getCheckedOrder();
        Bundle bundle = new Bundle();
        // en may be null when no address is checked and none is the default.
        bundle.putSerializable("AddressEntity", en);
        ActivityUtil.goBackWithResult(this, REQUEST_ADDRESS_ADD, bundle);
    }

    /**
     * An explicit tap wins over the default flag, and within each pass the first match in list
     * order is returned.
     */
    private AddressEntity getCheckedOrder() {
        for (AddressEntity en : list) {
            if (en.isCheckable()) {
                return en;
            }
        }
        for (AddressEntity en : list) {
            if (en.isIsdefault()) {
                return en;
            }
        }
        return null;
    }


    @Override
    public void deleteOrder(String addrid) {
        // A null id is ignored, and any other id asks the user to confirm before deleting.
        if (addrid != null) {
            showSureDialg(addrid);
        }
    }

    @Override
    public void loadingResult(boolean result) {
        if (result) {
            //删除成功后,再次执行查询操作
            queryList();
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
        showShortToast(tips);
    }

    @Override
    public void getAddressEntityResult(List<AddressEntity> list_addr) {
        // A null result clears the list and shows the blank layout; any non-null list, even an
        // empty one, keeps the ListView shown.
        if (list_addr == null) {// 未查询出列表
            list.clear();
            adapter.notifyDataSetChanged();
            ll_blank_address.setVisibility(View.VISIBLE);
            ls_address.setVisibility(View.GONE);
        } else {
            list.clear();
            list.addAll(list_addr);
            adapter.notifyDataSetChanged();
            ll_blank_address.setVisibility(View.GONE);
            ls_address.setVisibility(View.VISIBLE);
        }

        // Runs after both branches so the ListView is re-measured for the new row count.
        ListViewUtils.setListViewHeight(ls_address, this, 0);
    }
}

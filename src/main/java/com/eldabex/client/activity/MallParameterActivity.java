/*
 * Shows the parameter list of one mall item, whose id arrives as the "goodsid" extra. When that id
 * is not empty, a MallGoodsPresenter is asked for its config list, and getConfListResult copies
 * the rows into the list that the ParameterAdapter draws from. The other goods callbacks from
 * IMallGoodsView do nothing here.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.Entity.GoodsEntity;
import com.eldabex.client.Entity.ParameterEntity;
import com.eldabex.client.adapter.ParameterAdapter;
import com.eldabex.client.interfaces.IMallGoodsView;
import com.eldabex.client.presenter.MallGoodsPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类述释：商品参数页面
 */
public class MallParameterActivity extends BaseActivity implements
        View.OnClickListener, IMallGoodsView {

    private Button back;
    private MallGoodsPresenter presenter = null;
    private ListView ls_parameter;
    private ParameterAdapter adapter = null;
    private List<ParameterEntity> mlists = new ArrayList<ParameterEntity>();
    /**
     * Stays empty when the intent has no extras, and then no query is made.
     */
    private String goodsid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mall_parameter);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            goodsid = getIntent().getExtras().getString("goodsid");
        }
        initView();
        // Created after initView, so the adapter and list exist before any result is applied.
        presenter = new MallGoodsPresenter(this, this);
        if (!StringUtils.isEmpty(goodsid)) {
            presenter.queryConfListForApp(goodsid);
        }
    }

    private void initView() {

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        ls_parameter = (ListView) findViewById(R.id.ls_parameter);
        adapter = new ParameterAdapter(MallParameterActivity.this, mlists);
        ls_parameter.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 返回
                onBackPressed();
                break;

        }
    }

    /**
     * Left empty because this screen only uses the config list result.
     */
    @Override
    public void loadingResult(boolean result) {

    }

    @Override
    public void getResult(List<GoodsEntity> list) {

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
    public void getGoodsDetailsResult(GoodsDetailsEntity entity) {

    }

    /**
     * A null list clears the rows; otherwise mlists is refilled in place, since it is the object
     * passed to the adapter.
     */
    @Override
    public void getConfListResult(List<ParameterEntity> list) {
        if (list == null) {
            mlists.clear();
            adapter.notifyDataSetChanged();
        } else {
            mlists.clear();
            mlists.addAll(list);
            adapter.notifyDataSetChanged();
        }

    }
}

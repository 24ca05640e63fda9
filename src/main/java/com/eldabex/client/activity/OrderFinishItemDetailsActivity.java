/*
 * Shows the stored details of one order and lets the user open its fee sheet. onCreate injects the
 * annotated views, wires the two buttons and creates the presenter. When the intent has extras, it
 * toggles the ll_Send_change panel from the "isDaiJieDan" flag and asks the presenter to query by
 * the "finishddid" id. The presenter reports back through the IOrderDJDView callbacks:
 * loadingData(List) renders the first entity through showOrderData, and the progress and toast
 * callbacks go to the BaseActivity helpers. ViewUtils.inject has to run before any @ViewInject
 * field is touched, so it comes before the panel toggle and the query.
 */
package com.eldabex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.interfaces.IOrderDJDView;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.List;

public class OrderFinishItemDetailsActivity extends BaseActivity implements IOrderDJDView, OnClickListener {

    /**
     * Not annotated, so it stays null until init looks it up by id.
     */
    private Button btn_orderitem_back;
    @ViewInject(R.id.qdwz)
    private TextView qdwz;
    @ViewInject(R.id.zdwz)
    private TextView zdwz;
    @ViewInject(R.id.fbsj)
    private TextView fbsj;
    @ViewInject(R.id.ddsj)
    private TextView ddsj;
    @ViewInject(R.id.hw)
    private TextView hw;
    @ViewInject(R.id.gx)
    private TextView gx;
    @ViewInject(R.id.gc)
    private TextView gc;
    @ViewInject(R.id.dj)
    private TextView dj;
    @ViewInject(R.id.sl)
    private TextView sl;
    @ViewInject(R.id.zl)
    private TextView zl;
    @ViewInject(R.id.dz)
    private TextView dz;
    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;
    @ViewInject(R.id.tv_ddid)
    private TextView tv_ddid;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.tv_lxr)
    private TextView tv_lxr;
    @ViewInject(R.id.tv_dhhm)
    private TextView tv_dhhm;
    @ViewInject(R.id.tv_volume)
    private TextView tv_volume;
    @ViewInject(R.id.tv_zxh)
    private TextView tv_zxh;
    @ViewInject(R.id.ll_lxr)
    private LinearLayout ll_lxr;
    @ViewInject(R.id.ll_dhhm)
    private LinearLayout ll_dhhm;
    @ViewInject(R.id.ll_tdh)
    private LinearLayout ll_tdh;
    @ViewInject(R.id.ll_Send_change)
    private LinearLayout ll_Send_change;
    private OrderDJDDetailsPresenter orderDJDDetailsPreseter;
    /**
     * Holds the last list the presenter delivered; only its first entry is shown.
     */
    private List<DaiJieDanEntity> daiJieDanList = null;
    private Button btn_check_so;
    private Button back;
    String entity;
    private Button order_history_evaluate;
    @ViewInject(R.id.tv_tdh)
    private TextView tv_tdh;
    /**
     * Stays null when the intent has no extras, and the fee button then forwards null.
     */
    String ddid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_finish_itemdetails);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        ViewUtils.inject(this);
        init();
        orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
        // Without extras no query is made and every detail field keeps its layout text.
        if (getIntent().getExtras() != null){
            // A missing flag reads as false, so the panel is hidden unless the caller sets it to
            // true.
            if(getIntent().getExtras().getBoolean("isDaiJieDan", false)){
                ll_Send_change.setVisibility(View.VISIBLE);
            }else{
                ll_Send_change.setVisibility(View.GONE);
            }
            // Kept in a field because the fee button forwards this same id as "ddid".
            ddid = getIntent().getExtras().getString("finishddid");
            orderDJDDetailsPreseter.queryOrderByOrderID(ddid);
        }



    }

    /**
     * Looks up and wires only the two buttons that are not filled by injection; both click events
     * go to onClick.
     */
    private void init() {

        btn_check_so = (Button) findViewById(R.id.btn_check_so);
        btn_check_so.setOnClickListener(this);
        btn_orderitem_back = (Button) findViewById(R.id.btn_orderitem_back);
        btn_orderitem_back.setOnClickListener(this);
    }

    /**
     * Every string field follows one rule: a null or the literal text "null" becomes empty text.
     * This means a value from an earlier call is overwritten rather than left on screen. A null
     * entity leaves all views as they were.
     */
    private void showOrderData(DaiJieDanEntity entity){
        if(entity!=null){
            if(entity.getQdwz()!=null&&!("null").equals(entity.getQdwz())){
                qdwz.setText(entity.getQdwz());
            }else{
                qdwz.setText("");
            }
            if(entity.getZdwz()!=null&&!("null").equals(entity.getZdwz())){
                zdwz.setText(entity.getZdwz());
            }else{
                zdwz.setText("");
            }
            if(entity.getFbsj()!=null&&!("null").equals(entity.getFbsj())){
                fbsj.setText(entity.getFbsj());
            }else{
                fbsj.setText("");
            }
            if(entity.getDdsj()!=null&&!("null").equals(entity.getDdsj())){
                ddsj.setText(entity.getDdsj());
            }else{
                ddsj.setText("");
            }
            if(entity.getHwmc()!=null&&!("null").equals(entity.getHwmc())){
                hw.setText(entity.getHwmc());
            }else{
                hw.setText("");
            }
            if(entity.getGxbh()!=null&&!("null").equals(entity.getGxbh())){
                gx.setText(entity.getGxbh());
            }else{
                gx.setText("");
            }
            if(entity.getCompanyname()!=null&&!("null").equals(entity.getCompanyname())){
                gc.setText(entity.getCompanyname());
            }else{
                gc.setText("");
            }
            // Numeric values are appended with their unit suffix directly and get no blank
            // substitution, unlike the string fields.
            dj.setText(entity.getYfje()+"元");
            sl.setText(entity.getSl()+"个");
            zl.setText(entity.getZl()+"吨");
            number.setText(entity.getNumber()+"件");
            if(entity.getOrderaddress()!=null&&!("null").equals(entity.getOrderaddress())){
                dz.setText(entity.getOrderaddress());
            }else{
                dz.setText("");
            }
            if(entity.getRemark()!=null&&!("null").equals(entity.getRemark())){
                tv_remark.setText(entity.getRemark());
            }else{
                tv_remark.setText("");
            }
            if(entity.getDdid()!=null&&!("null").equals(entity.getDdid())){
                tv_ddid.setText(entity.getDdid());
            }else{
                tv_ddid.setText("");
            }
            if(entity.getLxr()!=null&&!("null").equals(entity.getLxr())){
                tv_lxr.setText(entity.getLxr());
            }else{
                tv_lxr.setText("");
            }
            if(entity.getDhhm()!=null&&!("null").equals(entity.getDhhm())){
                tv_dhhm.setText(entity.getDhhm());
            }else{
                tv_dhhm.setText("");
            }
            // A zero volume shows as blank text; any other value is shown with an m³ suffix.
            tv_volume.setText(entity.getVolume()!=0?entity.getVolume()+"m³":"");
            // Only "1" and "2" map to the two fixed labels. Any other value, including null,
            // clears the view, because "1".equals(null) is false.
            if("1".equals(entity.getLoadingtype())){
                tv_zxh.setText("装货");
            }else if("2".equals(entity.getLoadingtype())){
                tv_zxh.setText("卸货");
            }else{
                tv_zxh.setText("");
            }

        }
    }

    /**
     * Back defers to onBackPressed. The fee button shows a short toast and then opens
     * OrderCheckMoneyUploadActivity with the order id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_orderitem_back:
                this.onBackPressed();
                break;
            case R.id.btn_check_so:
                Toast.makeText(getApplicationContext(), "查看费用单!!!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, OrderCheckMoneyUploadActivity.class);
                intent.putExtra("ddid", ddid);
                startActivity(intent);
                break;
        }
    }

    /**
     * A null list changes nothing; otherwise only element 0 is rendered, since this screen shows a
     * single order.
     */
    @Override
    public void loadingData(List<DaiJieDanEntity> data) {
        if (data != null) {
            daiJieDanList=data;
            showOrderData(data.get(0));

        }
    }

    /**
     * Ignored here; this screen only reacts to the single-argument loadingData.
     */
    @Override
    public void loadingResult(boolean result) {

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

    /**
     * Ignored; the presenter's indexed callback has no use on a single-order screen.
     */
    @Override
    public void loadingData(List<DaiJieDanEntity> data, int index) {

    }
}

/*
 * Shows the fields of one DaiJieDanEntity passed in the intent and routes the action button by a
 * status code. onCreate injects the annotated views with ViewUtils and reads SendOrderStatus,
 * MyStatus and the Entity extra. It then fills the labels through showOrderData and keeps the
 * entity as the first item of daiJieDanList. btn_tz leads to SendOrderActivity in modify mode for
 * status 1, to the evaluation screen for 9, and to OrderJXZItemActivity otherwise. The
 * IOrderDJDView loadingData callback can replace the list and redraw from its first item.
 */
package com.eldabex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.interfaces.IOrderDJDView;
import com.eldabex.client.utils.MathExtend;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements IOrderDJDView, View.OnClickListener {

    @ViewInject(R.id.btn_back)
    private Button btn_back;

    @ViewInject(R.id.ll_tz)
    private LinearLayout ll_tz;

    @ViewInject(R.id.btn_tz)
    private Button btn_tz;

    @ViewInject(R.id.dz)
    private TextView dz;

    @ViewInject(R.id.sl)
    private TextView sl;

    @ViewInject(R.id.hw)
    private TextView hw;

    @ViewInject(R.id.zl)
    private TextView zl;

    @ViewInject(R.id.number)
    private TextView number;
    // 工厂名称
    @ViewInject(R.id.gc)
    private TextView gc;

    @ViewInject(R.id.qdwz)
    private TextView qdwz;
    // 运费
    @ViewInject(R.id.dj)
    private TextView dj;

    @ViewInject(R.id.zdwz)
    private TextView zdwz;

    @ViewInject(R.id.gx)
    private TextView gx;
    // 折扣价
    @ViewInject(R.id.zkj)
    private TextView zkj;
    // 备注
    @ViewInject(R.id.tv_remark)
    private TextView tv_remark;

    @ViewInject(R.id.tv_tdh)
    private TextView tv_tdh;

    @ViewInject(R.id.ddsj)
    private TextView ddsj;

    @ViewInject(R.id.fbsj)
    private TextView fbsj;

    @ViewInject(R.id.tv_dhhm)
    private TextView tv_dhhm;

    @ViewInject(R.id.tv_ddid)
    private TextView tv_ddid;

    @ViewInject(R.id.tv_lxr)
    private TextView tv_lxr;

    @ViewInject(R.id.tv_volume)
    private TextView tv_volume;

    @ViewInject(R.id.tv_zxh)
    private TextView tv_zxh;

    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;

    /**
     * Holds the displayed order at index 0; onClick reads that element for the modify flow.
     */
    List<DaiJieDanEntity> daiJieDanList = new ArrayList<>();

    /**
     * Selects the btn_tz destination; it stays -1 when the MyStatus extra is absent, which falls
     * to the default branch.
     */
    private int status = -1;

    String ddid;
    /**
     * Selects how the two freight labels are filled in showOrderData; getInt returns 0 when the
     * extra is missing.
     */
    private int SendOrderStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_xiang_qing);
        SystemBarTintManagerUtil.setStatusBar(OrderDetailsActivity.this, R.color.orange_top, true);
        ViewUtils.inject(OrderDetailsActivity.this);

        btn_back.setOnClickListener(this);
        btn_tz.setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            SendOrderStatus = getIntent().getExtras().getInt("SendOrderStatus");
            status = getIntent().getExtras().getInt("MyStatus", -1);
            DaiJieDanEntity entity = (DaiJieDanEntity) getIntent()
                    .getExtras().getSerializable("Entity");
            // With no entity, ddid stays null and every label keeps its layout text.
            if (entity != null) {
                ddid = entity.getDdid();
                showOrderData(entity);
                daiJieDanList.add(entity);
            }
        }
    }

    private void showOrderData(DaiJieDanEntity entity) {
        if (entity != null) {

            // A text field is shown only when it is non-null and not the literal string "null";
            // otherwise the label is cleared. The same rule repeats for each string field below.
            if (entity.getQdwz() != null
                    && !"null".equals(entity.getQdwz())) {
                qdwz.setText(entity.getQdwz());
            } else {
                qdwz.setText("");
            }
            if (entity.getZdwz() != null
                    && !"null".equals(entity.getZdwz())) {
                zdwz.setText(entity.getZdwz());
            } else {
                zdwz.setText("");
            }

            if (entity.getFbsj() != null
                    && !"null".equals(entity.getFbsj())) {
                fbsj.setText(entity.getFbsj());
            } else {
                fbsj.setText("");
            }
            if (entity.getDdsj() != null
                    && !"null".equals(entity.getDdsj())) {
                ddsj.setText(entity.getDdsj());
            } else {
                ddsj.setText("");
            }


            if (entity.getHwmc() != null
                    && !"null".equals(entity.getHwmc())) {
                hw.setText(entity.getHwmc());
            } else {
                hw.setText("");
            }
            if (entity.getGxbh() != null
                    && !"null".equals(entity.getGxbh())) {
                gx.setText(entity.getGxbh());
            } else {
                gx.setText("");
            }
            if (entity.getCompanyname() != null
                    && !"null".equals(entity.getCompanyname())) {
                gc.setText(entity.getCompanyname());
            } else {
                gc.setText("");
            }
            // SendOrderStatus为1或4时直接显示运费和金额，否则按比例换算运费
            if ((SendOrderStatus == 1) || (SendOrderStatus == 4)) {
                dj.setText(entity.getYfje() + "元");
                zkj.setText(entity.getAmount() + "元");
            } else {
                dj.setText(setBackYfje(entity.getYfje()) + "元");
                zkj.setText(entity.getYfje() + "元");
            }

            // Count, weight and piece values are joined with their unit suffix as returned, with
            // no null or "null" check.
            sl.setText(entity.getSl() + "个");
            zl.setText(entity.getZl() + "吨");
            number.setText(entity.getNumber() + "件");
            if (entity.getOrderaddress() != null
                    && !"null".equals(entity.getOrderaddress())) {
                dz.setText(entity.getOrderaddress());
            } else {
                dz.setText("");
            }
            if (entity.getRemark() != null
                    && !"null".equals(entity.getRemark())) {
                tv_remark.setText(entity.getRemark());
            } else {
                tv_remark.setText("");
            }

            if (entity.getDdid() != null
                    && !"null".equals(entity.getDdid())) {
                tv_ddid.setText(entity.getDdid());
            } else {
                tv_ddid.setText("");
            }
            if (entity.getLxr() != null
                    && !"null".equals(entity.getLxr())) {
                tv_lxr.setText(entity.getLxr());
            } else {
                tv_lxr.setText("");
            }
            if (entity.getDhhm() != null
                    && !"null".equals(entity.getDhhm())) {
                tv_dhhm.setText(entity.getDhhm());
            } else {
                tv_dhhm.setText("");
            }

            // A volume of exactly 0 leaves the label blank; any other value, for example 12.5,
            // shows as 12.5m³.
            tv_volume.setText(entity.getVolume() == 0 ? "" : entity.getVolume() + "m³");

            // loadingtype "1" and "2" pick the two labels; any other value, null included, blanks
            // the field.
            if ("1".equals(entity.getLoadingtype()))
                tv_zxh.setText("装货");
            else if ("2".equals(entity.getLoadingtype()))
                tv_zxh.setText("卸货");
            else
                tv_zxh.setText("");

            //显示距离
            if(StringUtils.isEmpty(entity.getDistance())){
                tv_distance.setVisibility(View.GONE);
            }else{
                tv_distance.setVisibility(View.VISIBLE);
                tv_distance.setText("约 " + entity.getDistance());
            }
        }
    }

    /**
     * 运费除以 SendOrderActivity.dc，保留两位小数
     */
    private String setBackYfje(double yfje) {
        // The freight becomes a string by concatenation, for example 150.0 becomes "150.0", before
        // it is divided by SendOrderActivity.dc.
        return MathExtend.divide(yfje+"", SendOrderActivity.dc, 2,0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_tz:
                // status is fixed in onCreate, so the same tap always leads to the same screen for
                // a given launch.
                switch (status) {
                    case 1:
                        Intent intent = new Intent(OrderDetailsActivity.this,
                                SendOrderActivity.class);
                        if (daiJieDanList != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Entity",
                                    daiJieDanList.get(0));
                            // true, 表示进行再下单 或在编辑下单
                            bundle.putBoolean("isOrderModify", true);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                        break;
                    case 9:
                        Intent intent_eav = new Intent(OrderDetailsActivity.this, OrderHistoryEvaluateActivity.class);
                        intent_eav.putExtra("evaddid", ddid);
                        startActivity(intent_eav);
                        break;
                    default:
                        Intent intent1 = new Intent(OrderDetailsActivity.this, OrderJXZItemActivity.class);
                        intent1.putExtra("ddid", ddid);
                        startActivity(intent1);
                        break;
                }
                break;
        }
    }

    /**
     * This screen ignores these IOrderDJDView callbacks: loadingResult, showToast and the
     * positioned loadingData overload are all empty.
     */
    @Override
    public void loadingResult(boolean isSuccess) {

    }

    @Override
    public void showProgress() {
        // Progress calls go straight to the BaseActivity dialog helpers.
        showProgressDialog();
    }

    @Override
    public void dissmissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public void loadingData(List<DaiJieDanEntity> orderItemList) {
        // A non-null list replaces the held one and its first element is shown; later onClick
        // calls use the new first element.
        if (orderItemList != null) {
            this.daiJieDanList = orderItemList;
            showOrderData(orderItemList.get(0));
        }
    }

    @Override
    public void loadingData(List<DaiJieDanEntity> orderItemList, int itemPosition) {

    }
}

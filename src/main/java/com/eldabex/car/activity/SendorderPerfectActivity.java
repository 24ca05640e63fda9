/*
 * Lets the user complete the details of an order (company, email, piece count, volume, toggles,
 * invoice type, driver, remark) and hands them back to the calling screen. onCreate binds the
 * views first and then pre-fills them from the DaiJieDanEntity passed as the "Entity" extra. On
 * finish, the fields are checked and copied into a fresh orderInfo entity. That entity is returned
 * under "Order" with result code 2003 through ActivityUtil.goBackWithResult. The back button and
 * the hardware back key return the same code with no data. The invoice-type dialog shares one
 * ButtonOnClick instance, whose index carries the chosen item from the list click to the OK
 * button.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.ToastUtil;
import com.eldabex.client.view.XWEditText;
import com.landelio.client.R;

/**
 * 发布信息之完善
 */
public class SendorderPerfectActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back; // 返回按钮
    private Button btn_sendorder_finish; // 发货结束按钮
    private EditText edt_sendorder_getcompany; // 提货公司
    private EditText edt_sendorder_email; // 邮箱地址
    private EditText edt_sendorder_gettotal; // 件数
    private EditText edt_sendorder_tiji; // 提货体积
    private ToggleButton tgb_safe_product; // 是否安全品
    private ToggleButton tgb_double_drag; // 是否双投
    private ToggleButton tgb_ticket; // 是否发票
    private EditText edt_sendorder_billtype; // 发票类型
    private EditText edt_sendorder_orderdriver; // 指定司机
    private XWEditText xet_remark; // 备注
    private LinearLayout ll_sendorder_billtype; // 发票类型整行

    /**
     * The entity that gets returned; only fields that pass the checks in orderInfoFinish are set
     * on it, so fields left blank keep the defaults of a new DaiJieDanEntity.
     */
    private DaiJieDanEntity orderInfo = new DaiJieDanEntity(); // 订单信息

    private EditText edt_sendorder_guixing;
    /**
     * Starts at -1, meaning no choice, and is shared by every dialog opened from showMyDialog.
     */
    private ButtonOnClick buttonOnClick = new ButtonOnClick(-1);
    private DaiJieDanEntity Oentity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendorder_orderperfect);
        // The translucent status bar is only requested on KitKat and later, where those window
        // flags exist; the tint manager then colours the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.orange_top);
        // initView must run before initData: it binds the views, and it registers the invoice
        // toggle listener that initData's setChecked then fires.
        initView();
        // 获取数据，并初始化数据
        Bundle bd = this.getIntent().getExtras();
        if (null != bd) {
            Oentity = (DaiJieDanEntity) this.getIntent().getExtras().get("Entity");
            initData(Oentity);
        }
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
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

    private void initData(DaiJieDanEntity entity) {
        // Blank strings and the literal "null" both show as an empty field.
        if (!StringUtils.isEmpty(entity.getCompanyname())  && !("null").equals(entity.getCompanyname())) {
            edt_sendorder_getcompany.setText(entity.getCompanyname());
        } else {
            edt_sendorder_getcompany.setText("");
        }

        if (!StringUtils.isEmpty(entity.getEmail()) && !"null".equals(entity.getEmail())) {
            edt_sendorder_email.setText(entity.getEmail());
        } else {
            edt_sendorder_email.setText("");
        }

        edt_sendorder_gettotal.setText(entity.getNumber() + "");
        edt_sendorder_tiji.setText(entity.getVolume() + "");

        // Toggles are only switched on for a value of 1; any other value leaves them as they are.
        if (entity.getDangerous() == 1) {
            tgb_safe_product.setChecked(true);
        }
        if (entity.getSfst() == 1) {
            tgb_double_drag.setChecked(true);
        }
        if (entity.getSffp() == 1) {
            // Checking this toggle fires the listener from initView, which makes the invoice-type
            // row visible.
            tgb_ticket.setChecked(true);
        }

        // The stored code 1 maps to the first label and 2 to the second; other numbers leave the
        // field unchanged, and text that does not parse clears it.
        if (!StringUtils.isEmpty(entity.getInvoicetype()) && !"null".equals(entity.getInvoicetype())) {
            try {
                if (Integer.parseInt(entity.getInvoicetype()) == 1) {
                    edt_sendorder_billtype.setText("国际货代");
                } else if (Integer.parseInt(entity.getInvoicetype()) == 2) {
                    edt_sendorder_billtype.setText("运输发票");
                }
            } catch (Exception e) {
                edt_sendorder_billtype.setText("");
            }

        } else {
            edt_sendorder_billtype.setText("");
        }


        if(!StringUtils.isEmpty(entity.getRemark()) && !"null".equals(entity.getRemark())){
            xet_remark.setText(entity.getRemark());
        }else{
            xet_remark.setText("");
        }
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_sendorder_finish = (Button) findViewById(R.id.btn_sendorder_finish);
        edt_sendorder_getcompany = (EditText) findViewById(R.id.edt_sendorder_getcompany);
        edt_sendorder_email = (EditText) findViewById(R.id.edt_sendorder_email);
        edt_sendorder_gettotal = (EditText) findViewById(R.id.edt_sendorder_gettotal);
        edt_sendorder_tiji = (EditText) findViewById(R.id.edt_sendorder_tiji);
        tgb_safe_product = (ToggleButton) findViewById(R.id.tgb_safe_product);
        tgb_double_drag = (ToggleButton) findViewById(R.id.tgb_double_drag);
        tgb_ticket = (ToggleButton) findViewById(R.id.tgb_ticket);
        edt_sendorder_billtype = (EditText) findViewById(R.id.edt_sendorder_billtype);
        edt_sendorder_orderdriver = (EditText) findViewById(R.id.edt_sendorder_orderdriver);
        xet_remark = (XWEditText) findViewById(R.id.xet_remark);
        ll_sendorder_billtype = (LinearLayout) findViewById(R.id.ll_sendorder_billtype);

        btn_back.setOnClickListener(this);
        btn_sendorder_finish.setOnClickListener(this);
        edt_sendorder_billtype.setOnClickListener(this);

        // Shows the invoice-type row only while the invoice toggle is on, whether it is changed by
        // the user or by initData.
        tgb_ticket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { // 如果选中，显示发票类型选择
                    ll_sendorder_billtype.setVisibility(View.VISIBLE);
                } else {
                    ll_sendorder_billtype.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Returns code 2003 with no bundle, so the caller receives no order data.
                ActivityUtil.goBackWithResult(this, 2003, null);
                break;
            case R.id.edt_sendorder_billtype:
                showMyDialog();
                break;
            case R.id.btn_sendorder_finish: // 完成数据编辑
                orderInfoFinish();
                break;
            default:
                break;
        }
    }

    private void showMyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog opens with no item preselected (-1); the list and both buttons go to the same
        // listener.
        String[] items = new String[]{"1 国际货代", "2 运输发票"};
        builder.setTitle("发票类型")
                .setSingleChoiceItems(items, -1, buttonOnClick)
                .setPositiveButton("确定", buttonOnClick)
                .setNegativeButton("取消", buttonOnClick)
                .show();
    }

    /**
     * Handles list taps and both dialog buttons. List taps pass a which of 0 or more and are
     * stored; OK and Cancel pass negative constants. This keeps the choice until OK is pressed.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {
        private int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only list taps have which of 0 or more; the button constants are negative and leave
            // index alone.
            if (which >= 0) {
                index = which;
            }
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Index 0 maps to the first label and 1 to the second; -1, meaning OK with no
                // choice, clears the field.
                switch (index) {
                    case 0:
                        edt_sendorder_billtype.setText("国际货代");
                        break;
                    case 1:
                        edt_sendorder_billtype.setText("运输发票");
                        break;
                    default:
                        edt_sendorder_billtype.setText("");
                        break;
                }

                // Reset after OK so the shared listener starts the next dialog with no choice.
                index = -1;
            }
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Turns the label shown in the field back into its code by its position in items, counting
     * from 1. For example, "运输发票" fails the first comparison, so id becomes 2, and then it matches
     * and 2 is returned. An empty or unknown label gives 0.
     */
    private int getInvoicetypeId(String type) {
        int result = 0;
        int id = 1;
        String[] items = new String[]{"国际货代", "运输发票"};
        if (type.isEmpty() == true) {
            return result;
        } else {
            for (String currItem : items) {
                if (currItem.equals(type)) {
                    return id;
                } else {
                    id++;
                }
            }
        }
        return result;
    }

    /**
     * 订单信息完善结束
     */
    private void orderInfoFinish() {
        // 邮箱过滤
        String email = edt_sendorder_email.getText().toString().trim();
        // An empty email is allowed and leaves orderInfo's email unset; a non-empty one must pass
        // StringUtils.isEmail, or the method stops with a toast.
        if (null == email || "null".equals(email) || "".equals(email)) {
        } else {
            boolean emailDecide = StringUtils.isEmail(email);
            if (!emailDecide) {
                ToastUtil.makeText(SendorderPerfectActivity.this, "输入邮箱有误!", Toast.LENGTH_SHORT).show();
                return;
            }
            orderInfo.setEmail(email);
        }

        // 提货公司过滤
        String getCom = edt_sendorder_getcompany.getText().toString().trim();
        if (null == getCom || getCom.equals("null") || "".equals(getCom)) {
        } else {
            orderInfo.setCompanyname(getCom);
        }

        // 件数过滤
        String totalNumber = edt_sendorder_gettotal.getText().toString().trim();
        if (null == totalNumber || totalNumber.equals("null") || "".equals(totalNumber)) {
        } else {
            // The piece count is parsed with Integer.parseInt and is set only when the field has
            // text.
            orderInfo.setNumber(Integer.parseInt(totalNumber));
        }

        // 体积过滤
        String ratio = edt_sendorder_tiji.getText().toString().trim();
        // An empty volume counts as 0 for the limit check; above 80, a toast is shown and nothing
        // is returned to the caller.
        double ber = (null == ratio || ratio.equals("null") || "".equals(ratio)) ? 0 : Double.parseDouble(ratio);
        if (ber > 80) {
            ToastUtil.makeText(SendorderPerfectActivity.this, "体积不能大于80!", Toast.LENGTH_SHORT).show();
        } else {
            if (null == ratio || ratio.equals("null") || "".equals(ratio)) {
            } else {
                // The volume is cut down to an int, so 12.7 is stored as 12.
                orderInfo.setVolume((int) ber);
            }

            // 备注信息
            String remark = xet_remark.getText().toString().trim();
            if (null == remark || remark.equals("null") || "".equals(remark)) {
            } else {
                orderInfo.setRemark(remark);
            }

            // 是否安全品
            if (tgb_safe_product.isChecked()) {
                orderInfo.setDangerous(1);
            } else {
                orderInfo.setDangerous(0);
            }

            // 是否双投
            if (tgb_double_drag.isChecked()) {
                orderInfo.setSfst(1);
            } else {
                orderInfo.setSfst(0);
            }

            // 是否发票
            if (tgb_ticket.isChecked()) {
                orderInfo.setSffp(1);
                String invoiceType = edt_sendorder_billtype.getText().toString().trim();
                orderInfo.setInvoicetype(getInvoicetypeId(invoiceType) + "");
            } else {
                orderInfo.setSffp(0);
            }

            // 是否指定司机
            String appointDriver = edt_sendorder_orderdriver.getText().toString().trim();
            // Records only whether a driver name was entered, as 1 or 0.
            if (null != appointDriver && !appointDriver.equals("null") && !"".equals(appointDriver)) {
                orderInfo.setSfsj(1);
            } else {
                orderInfo.setSfsj(0);
            }

            showLongToast("保存成功！");
            Bundle bundle = new Bundle();
            // The caller reads the entity under "Order"; the same 2003 code is also put in the
            // bundle.
            bundle.putSerializable("Order", orderInfo);
            bundle.putInt("code", 2003);
            ActivityUtil.goBackWithResult(SendorderPerfectActivity.this, 2003, bundle);
            finish(); // 结束当前页面
        }

    }

    /**
     * 按返回键时只返回结果码，不带数据
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled, and it is consumed, so the default back
        // handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityUtil.goBackWithResult(SendorderPerfectActivity.this, 2003, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

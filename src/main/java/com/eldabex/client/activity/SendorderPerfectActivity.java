/*
 * Screen where the user fills in extra order details and hands them back to the caller as a new
 * DaiJieDanEntity: company, email, count, volume, remark, four on/off flags, invoice type and an
 * optional driver. onCreate builds the views, then, if extras are present, initData shows or hides
 * rows by SendOrderStatus and pre-fills fields from the passed entity. Driver choice goes through
 * a full-screen PopupWindow whose search box calls QueryDriverPresenter on each edit. The
 * presenter answers through the IDriverView callbacks, which fill the result list, the driver
 * field or a history dialog. The chosen driver id is kept in DriverId and is read only when
 * orderInfoFinish packs the result bundle.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.Entity.DriverEntity;
import com.eldabex.client.Entity.DriverHistoryEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.SearchDriverResultAdapter;
import com.eldabex.client.interfaces.IDriverView;
import com.eldabex.client.presenter.QueryDriverPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.DptopxUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.DriverHistoryDialog;
import com.eldabex.client.view.XWEditText;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the buttons and the popup's views, as the TextWatcher of the
 * popup search box, and as the IDriverView that receives presenter results.
 */
public class SendorderPerfectActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        IDriverView {
    private Button btn_back, btn_sendorder_finish;
    private EditText edt_sendorder_getcompany, edt_sendorder_email,
            edt_sendorder_gettotal, edt_sendorder_tiji, edt_sendorder_guixing,
            edt_sendorder_orderdriver, edt_sendorder_billtype;
    private ToggleButton tgb_safe_product, tgb_double_drag, tgb_ticket, tgb_pinche;
    private LinearLayout ll_sendorder_billtype, ll_sfst, ll_sfpg, ll_appointdriver;
    /**
     * Replaced by a fresh entity on every finish tap, so fields left blank on the form are simply
     * not set rather than copied from Oentity.
     */
    private DaiJieDanEntity orderInfo = new DaiJieDanEntity();
    // 自定义dialog
    DriverHistoryDialog dialog;
    private XWEditText xet_remark;

    /**
     * One shared listener for the invoice dialog's rows and both of its buttons; the picked row
     * survives a cancel and is reset to -1 only by a confirm.
     */
    private ButtonOnClick buttonOnClick = new ButtonOnClick(-1);
    /**
     * Entity passed in the extras under "Entity"; it is used only to pre-fill the form and may be
     * null.
     */
    private DaiJieDanEntity Oentity = null;
    private TextView tv_title;
    /**
     * Read from the extras; stays 0 when absent, which hits the default branch in initData and
     * leaves both rows as laid out.
     */
    private int SendOrderStatus = 0;

    private View popupView;
    private ListView ls_search_result;
    private PopupWindow popupWindow;
    /**
     * Backing list shared with sdrAdapter; loadingData clears and refills this same instance so
     * the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<DriverEntity> driverList = new ArrayList<DriverEntity>();
    private TextView tv_noresult;
    private SearchDriverResultAdapter sdrAdapter = null;
    /**
     * Empty means no driver chosen. Set from the pre-filled entity, a search hit or a history
     * pick, and cleared by the popup's cancel view.
     */
    private String DriverId = "";
    private QueryDriverPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendorder_orderperfect);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        initView();
        // Without extras initData is skipped entirely, so the form stays blank and no row
        // visibility is changed.
        if (getIntent().getExtras() != null) {
            Oentity = (DaiJieDanEntity) getIntent().getExtras().get("Entity");
            SendOrderStatus = getIntent().getExtras().getInt("SendOrderStatus");

            initData(Oentity);
        }
    }

    private void initData(DaiJieDanEntity oentity2) {
        // Statuses 5 to 8 give the same rows and title as 1 to 4 in order: 2 and 6 show ll_sfst, 3
        // and 7 show ll_sfpg, and the rest hide both.
        switch (SendOrderStatus) {
            case 1:
                ll_sfpg.setVisibility(View.GONE);
                ll_sfst.setVisibility(View.GONE);
                tv_title.setText("普通资料完善");
                break;
            case 2:
                ll_sfpg.setVisibility(View.GONE);
                ll_sfst.setVisibility(View.VISIBLE);
                tv_title.setText("拼车资料完善");
                break;
            case 3:
                ll_sfpg.setVisibility(View.VISIBLE);
                ll_sfst.setVisibility(View.GONE);
                tv_title.setText("重出重回资料完善");
                break;
            case 4:
                ll_sfpg.setVisibility(View.GONE);
                ll_sfst.setVisibility(View.GONE);
                tv_title.setText("资料完善");
                break;
            case 5:
                ll_sfpg.setVisibility(View.GONE);
                ll_sfst.setVisibility(View.GONE);
                tv_title.setText("普通资料完善");
                break;
            case 6:
                ll_sfpg.setVisibility(View.GONE);
                ll_sfst.setVisibility(View.VISIBLE);
                tv_title.setText("拼车资料完善");
                break;
            case 7:
                ll_sfpg.setVisibility(View.VISIBLE);
                ll_sfst.setVisibility(View.GONE);
                tv_title.setText("重出重回资料完善");
                break;
            case 8:
                ll_sfpg.setVisibility(View.GONE);
                ll_sfst.setVisibility(View.GONE);
                tv_title.setText("资料完善");
                break;

            default:
                break;
        }

        if (oentity2 != null) {
            // The literal text "null" is treated like an empty value, so it is never shown in the
            // field.
            if (!StringUtils.isEmpty(oentity2.getCompanyname()) && !"null".equals(oentity2.getCompanyname())) {
                edt_sendorder_getcompany.setText(oentity2.getCompanyname());
            } else {
                edt_sendorder_getcompany.setText("");
            }
            if (!StringUtils.isEmpty(oentity2.getEmail()) && !"null".equals(oentity2.getEmail())) {
                edt_sendorder_email.setText(oentity2.getEmail());
            } else {
                edt_sendorder_email.setText("");
            }
            // Numbers are shown as they are, so a count or volume of 0 appears as "0".
            edt_sendorder_gettotal.setText(new StringBuilder().append(oentity2.getNumber()).toString());
            edt_sendorder_tiji.setText(new StringBuilder().append(oentity2.getVolume()).toString());
            // Toggles are only switched on here, never off; a flag other than 1 leaves the
            // layout's default state.
            if (oentity2.getDangerous() == 1) {
                tgb_safe_product.setChecked(true);

            }
            if (oentity2.getSfst() == 1) {
                tgb_double_drag.setChecked(true);

            }
            // The listener from initView is already attached, so checking tgb_ticket here also
            // reveals ll_sendorder_billtype.
            if (oentity2.getSffp() == 1) {
                tgb_ticket.setChecked(true);

            }
            if (oentity2.getSfpg() == 1) {
                tgb_pinche.setChecked(true);

            }
            String text = oentity2.getSjhm();
            // A stored driver is restored only when its flag is 1 and the number is present;
            // DriverId is kept at once, while the visible driver text is filled when the presenter
            // answers.
            if (oentity2.getSfsj() == 1 && !StringUtils.isEmpty(text)) {
                DriverId = text;
                queryDriverInfo(text);
            }

            // Stored as a numeric string where 1, 2 and 3 give the three labels, matching dialog
            // rows 0, 1 and 2. Non-numeric text is caught and clears the field; another number
            // leaves the field as it was.
            if (!StringUtils.isEmpty(oentity2.getInvoicetype())) {
                int type;
                try {
                    type = Integer.parseInt(oentity2.getInvoicetype());
                    switch (type) {
                        case 1:
                            edt_sendorder_billtype.setText("国际货代");
                            break;
                        case 2:
                            edt_sendorder_billtype.setText("运输发票");
                            break;
                        case 3:
                            edt_sendorder_billtype.setText("代理运输");
                            break;
                    }
                } catch (Exception e) {
                    edt_sendorder_billtype.setText("");
                }
            } else {
                edt_sendorder_billtype.setText("");
            }

            if (!StringUtils.isEmpty(oentity2.getRemark()) && !"null".equals(oentity2.getRemark())) {
                xet_remark.setText(oentity2.getRemark());
            } else {
                xet_remark.setText("");
            }

        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_sendorder_finish = (Button) findViewById(R.id.btn_sendorder_finish);
        edt_sendorder_getcompany = (EditText) findViewById(R.id.edt_sendorder_getcompany);
        edt_sendorder_email = (EditText) findViewById(R.id.edt_sendorder_email);

        edt_sendorder_gettotal = (EditText) findViewById(R.id.edt_sendorder_gettotal);
        edt_sendorder_tiji = (EditText) findViewById(R.id.edt_sendorder_tiji);
        tgb_safe_product = (ToggleButton) findViewById(R.id.tgb_safe_product);

        tgb_double_drag = (ToggleButton) findViewById(R.id.tgb_double_drag);
        tgb_ticket = (ToggleButton) findViewById(R.id.tgb_ticket);
        tgb_pinche = (ToggleButton) findViewById(R.id.tgb_pinche);

        edt_sendorder_billtype = (EditText) findViewById(R.id.edt_sendorder_billtype);
        edt_sendorder_orderdriver = (EditText) findViewById(R.id.edt_sendorder_orderdriver);
        xet_remark = (XWEditText) findViewById(R.id.xet_remark);
        ll_sendorder_billtype = (LinearLayout) findViewById(R.id.ll_sendorder_billtype);
        ll_appointdriver = (LinearLayout) findViewById(R.id.ll_appointdriver);
        ll_sfst = (LinearLayout) findViewById(R.id.ll_sfst);
        ll_sfpg = (LinearLayout) findViewById(R.id.ll_sfpg);

        btn_back.setOnClickListener(this);
        btn_sendorder_finish.setOnClickListener(this);
        edt_sendorder_billtype.setOnClickListener(this);
        edt_sendorder_orderdriver.setOnClickListener(this);
        tgb_ticket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_sendorder_billtype.setVisibility(View.VISIBLE);
                } else {
                    ll_sendorder_billtype.setVisibility(View.GONE);
                }
            }
        });

        // The driver row appears only when the app-level flag equals "1"; orderInfoFinish checks
        // the same flag, so a hidden row also means no driver is returned.
        if ("1".equals(MyApplication.getInstance().getAppointdriver())) {
            ll_appointdriver.setVisibility(View.VISIBLE);
        } else {
            ll_appointdriver.setVisibility(View.GONE);
        }
        // Created once here; the lazy null checks in the query methods only matter if this line
        // has not run.
        presenter = new QueryDriverPresenter(this, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaves with a null bundle, the same as the hardware back key in onKeyDown.
                ActivityUtil.goBackWithResult(this, 2003, null);
                break;

            case R.id.edt_sendorder_orderdriver:
                showPopupWindow(v);
                break;

            case R.id.edt_sendorder_billtype:
                showMyDialog();
                break;
            case R.id.btn_sendorder_finish:
                orderInfoFinish();
                break;
            // tv_cancle and tv_history_driver live in the popup, and reach this method because
            // showPopupWindow registers this activity as their listener. Cancel also drops any
            // chosen driver.
            case R.id.tv_cancle:
                dismissPopupWindow();
                DriverId = "";
                edt_sendorder_orderdriver.setText("");
                break;
            case R.id.tv_history_driver:
                queryHistoryRecord();
                break;

            default:
                break;
        }
    }

    /**
     * 查询司机车辆信息
     */
    private void queryDriverInfo(String sjhm) {
        if (presenter == null) {
            presenter = new QueryDriverPresenter(this, this);
        }
        // Looks up one driver by the stored number to show its text in the driver field.
        presenter.queryDriverInfo(sjhm);
    }

    /**
     * 查询客户历史司机记录
     */
    private void queryHistoryRecord() {
        if (presenter == null) {
            presenter = new QueryDriverPresenter(this, this);
        }
        // Asks for the logged-in user's past drivers; the answer arrives in
        // loadingDriverHistoryData.
        presenter.queryDriverForCusForApp(MyApplication.getInstance().getUserid());
    }

    /**
     * 用对话框显示显示司机历史记录
     */
    private void showHistoryDriverDialog(List<DriverHistoryEntity> driverHistoryList) {
        // A null or empty list does nothing here; the caller already shows a toast for that case.
        if (driverHistoryList != null && driverHistoryList.size() > 0) {
            dialog = new DriverHistoryDialog(SendorderPerfectActivity.this);
            dialog.setList(driverHistoryList);
            dialog.show();
            // Picking an entry closes both the dialog and the popup behind it, shows getXm and
            // getCph joined by "-", and keeps that entry's user id as DriverId.
            dialog.setAddresskListener(new DriverHistoryDialog.OnResultListener() {

                @Override
                public void onClick(DriverHistoryEntity entity) {

                    dismissPopupWindow();
                    dismissDialog();
                    String text = new StringBuilder().append(entity.getXm()).append("-").append(entity.getCph())
                            .toString();
                    edt_sendorder_orderdriver.setText(text);
                    DriverId = entity.getUserid();
                }

            });
        }

    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Row taps arrive with which 0 or more and only remember the row; the button constants are
     * negative, so they never overwrite index.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {
        private int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
            }

            // Confirm writes the label for the remembered row, for example row 1 gives the second
            // label, or clears the field when no row was picked, then resets index.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                switch (index) {
                    case 0:
                        edt_sendorder_billtype.setText("国际货代");
                        break;
                    case 1:
                        edt_sendorder_billtype.setText("运输发票");
                        break;
                    case 2:
                        edt_sendorder_billtype.setText("代理运输");
                        break;
                    default:
                        edt_sendorder_billtype.setText("");
                        break;
                }
                index = -1;
            }
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 选择发票类型
     */
    private void showMyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = getResources().getStringArray(
                R.array.invoicetype);
        // Opens with no row checked each time, with the same ButtonOnClick handling rows, confirm
        // and cancel.
        builder.setTitle("发票类型").setSingleChoiceItems(items, -1, buttonOnClick)
                .setPositiveButton("确定", buttonOnClick).setNegativeButton("取消", buttonOnClick).show();
    }

    /**
     * 发票类型映射
     */
    private int getInvoicetypeId(String type) {
        // Maps a label back to its 1-based position in R.array.invoicetype, so the second item
        // gives 2; empty or unmatched text gives 0. type must be non-null.
        int i = 0;
        int id = 1;
        String[] items = getResources().getStringArray(
                R.array.invoicetype);
        if (!type.isEmpty()) {
            for (String item : items) {
                if (item.equals(type)) {
                    return id;
                }
                id++;
            }
        } else {
            return i;
        }
        return i;
    }

    /**
     * 保存订单运输要求信息返回
     */
    private void orderInfoFinish() {
        // Any early return below leaves nothing sent back and keeps the screen open for
        // correction.
        orderInfo = new DaiJieDanEntity();
        String text;
        text = edt_sendorder_email.getText().toString().trim();
        // Email is optional, but non-empty text must pass StringUtils.isEmail or the save stops
        // with a toast.
        if (text != null && !text.equals("null") && !"".equals(text)) {
            if (!StringUtils.isEmail(text)) {
                showShortToast("输入邮箱有误!");
                return;
            }
            orderInfo.setEmail(text);
        }

        text = edt_sendorder_getcompany.getText().toString().trim();
        if (text != null && !text.equals("null") && !"".equals(text)) {
            orderInfo.setCompanyname(text);
        }
        text = edt_sendorder_gettotal.getText().toString().trim();
        if (text != null && !text.equals("null") && !"".equals(text)) {
            orderInfo.setNumber(Integer.parseInt(text));
        }

        // Volumes above 80 stop the save. Input "12" stores 12, while empty text throws in
        // parseDouble and lands in the catch, which stores volume 0.
        try {
            text = edt_sendorder_tiji.getText().toString().trim();
            if (Double.parseDouble(text) > 80) {
                showShortToast("体积不能大于80!");
                return;
            } else if (text != null && !text.equals("null") && !"".equals(text)) {
                orderInfo.setVolume(Integer.parseInt(text));
            }
        } catch (Exception e) {
            orderInfo.setVolume(0);
        }

        text = xet_remark.getText().toString().trim();
        if (text != null && !text.equals("null") && !"".equals(text)) {
            orderInfo.setRemark(text);
        }

        // Each flag is stored as 1 or 0 from its toggle, the same encoding initData reads back.
        if (tgb_safe_product.isChecked()) {
            orderInfo.setDangerous(1);
        } else {
            orderInfo.setDangerous(0);
        }
        if (tgb_double_drag.isChecked()) {
            orderInfo.setSfst(1);
        } else {
            orderInfo.setSfst(0);
        }
        if (tgb_pinche.isChecked()) {
            orderInfo.setSfpg(1);
        } else {
            orderInfo.setSfpg(0);
        }
        // Invoice type is stored only while the ticket toggle is on, as the id from
        // getInvoicetypeId in string form, for example "2"; it is "0" when the field text is empty
        // or not in the array.
        if (tgb_ticket.isChecked()) {
            orderInfo.setSffp(1);
            text = edt_sendorder_billtype.getText().toString().trim();
            orderInfo.setInvoicetype(new StringBuilder().append(getInvoicetypeId(text)).toString());
        } else {
            orderInfo.setSffp(0);
        }
        // A driver is returned only when the app flag is "1" and an id was chosen; otherwise the
        // flag is 0 and the number empty.
        if ("1".equals(MyApplication.getInstance().getAppointdriver()) && !StringUtils.isEmpty(DriverId)) {
            orderInfo.setSfsj(1);
            orderInfo.setSjhm(DriverId);
        } else {
            orderInfo.setSfsj(0);
            orderInfo.setSjhm("");
        }

        showLongToast("保存成功！");
        // The bundle carries the entity under "Order" and repeats 2003 as "code" alongside the
        // result code; finish() then closes the screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Order", orderInfo);
        bundle.putInt("code", 2003);
        ActivityUtil.goBackWithResult(SendorderPerfectActivity.this, 2003, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press returns with a null bundle like the back button; repeat events
        // from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityUtil.goBackWithResult(this, 2003, null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示司机选择popupwindow
     */
    private void showPopupWindow(View parentView) {
        // Built only once and then reused, so the search text and result list remain between
        // openings.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_photo_driver_search, null);
            LinearLayout ll_popup = (LinearLayout) popupView.findViewById(R.id.ll_popup);
            setMarginTop(ll_popup);

            AutoCompleteTextView tv_input_keyWord = (AutoCompleteTextView) popupView.findViewById(R.id.tv_input_keyWord);
            TextView tv_cancle = (TextView) popupView.findViewById(R.id.tv_cancle);
            TextView tv_history_driver = (TextView) popupView.findViewById(R.id.tv_history_driver);
            ls_search_result = (ListView) popupView.findViewById(R.id.ls_search_result);
            tv_noresult = (TextView) popupView.findViewById(R.id.tv_noresult);
            tv_cancle.setOnClickListener(this);
            tv_history_driver.setOnClickListener(this);
            ls_search_result.setOnItemClickListener(new onPopupClick());
            tv_input_keyWord.addTextChangedListener(this);
            sdrAdapter = new SearchDriverResultAdapter(SendorderPerfectActivity.this, driverList);
            ls_search_result.setAdapter(sdrAdapter);
            popupWindow = new PopupWindow(this);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.update();
        }
        // Resize mode lets the keyboard shrink the full-screen popup instead of covering the
        // result list.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置margintop
     */
    private void setMarginTop(LinearLayout ll_popup) {
        // The top bar is 48dp high, converted to pixels by DptopxUtils, and pushed down by the
        // status bar height so it is not hidden under the tinted bar.
        int height = getStatusBarHeight();
        int px = DptopxUtils.dip2px(this, 48);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);
        lp.topMargin = height;
        ll_popup.setLayoutParams(lp);
    }

    /**
     * 取消选择司机popupwindow
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension; if it is not found the result
        // stays 0 and no margin is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private class onPopupClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            dismissPopupWindow();
            // The position is checked because loadingData may have cleared or shrunk the list
            // since the row was drawn.
            if (driverList == null || position >= driverList.size()) {
                return;
            }
            DriverEntity entity = driverList.get(position);
            String text = entity.getText();
            edt_sendorder_orderdriver.setText(StringUtils.isEmpty(text) ? "" : text);
            // The row's text is what is shown, while its value is what is kept as DriverId and
            // later returned.
            DriverId = entity.getValue();
        }
    }


    private void doSearchQuery(final String keyWord) {
        if (presenter == null) {
            presenter = new QueryDriverPresenter(this, this);
        }
        presenter.queryDriver(keyWord);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including clearing the box to empty, sends a query with the trimmed text.
        String keyWord = s.toString().trim();

        doSearchQuery(keyWord);
    }

    @Override
    public void loadingData(List<DriverEntity> entity) {
        // A null result is ignored and keeps the previous list; an empty one hides the list behind
        // tv_noresult.
        if (entity != null) {
            driverList.clear();
            if (entity.size() <= 0) {
                tv_noresult.setVisibility(View.VISIBLE);
                ls_search_result.setVisibility(View.GONE);
            } else {
                tv_noresult.setVisibility(View.GONE);
                ls_search_result.setVisibility(View.VISIBLE);
                driverList.addAll(entity);
                sdrAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadingDriverHistoryData(List<DriverHistoryEntity> entity) {
        // A null or empty history only gives a toast; otherwise the picker dialog opens.
        if (entity != null && entity.size() > 0) {
            showHistoryDriverDialog(entity);
        } else {
            showToast("没有司机历史记录");
        }
    }

    @Override
    public void loadingResult(List<DriverEntity> entity) {
        // Only the first entry's text is used, and DriverId is not changed here.
        if (entity != null && entity.size() > 0 && entity.get(0) != null) {
            String text = entity.get(0).getText();
            edt_sendorder_orderdriver.setText(StringUtils.isEmpty(text) ? "" : text);
        }
    }

    @Override
    public void showProgress() {
        // Forwards to the progress dialog helper inherited from BaseActivity.
        showProgressDialog();
    }

    @Override
    public void dissmissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(String tips) {
        // Uses a long toast, unlike the short ones orderInfoFinish shows for rejected input.
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }
}

/*
 * Shows the full details of one order. onCreate inflates the layout, binds the annotated views
 * through ViewUtils, tints the status bar and wires two buttons. It then reads the intent extras:
 * the "isDaiJieDan" flag decides whether ll_Send_change is shown, and the "finishddid" id is
 * passed to the presenter's queryOrderByOrderID. The presenter answers through the IOrderDJDView
 * callbacks, and loadingData hands the first entity to showOrderData, which fills every text view.
 * The fee button forwards the same ddid to OrderCheckMoneyUploadActivity under the key "soddid".
 * If the intent has no extras, no query runs and ddid stays null.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.IOrderDJDView;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.landelio.client.R;

import java.util.List;

public class OrderFinishItemDetailsActivity extends BaseActivity implements IOrderDJDView, View.OnClickListener{

	private Button btnOIB;
	private Button btn_check_so;
	/**
	 * Order id taken from the "finishddid" extra; onCreate uses it for the query and onClick
	 * forwards it to the fee screen.
	 */
	String ddid;
	/**
	 * ViewUtils.inject in onCreate assigns this and the other annotated views below, so they are
	 * null before that call.
	 */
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
	@ViewInject(R.id.number)
	private TextView number;
	@ViewInject(R.id.dz)
	private TextView dz;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.ll_Send_change)
	private LinearLayout ll_Send_change;
	@ViewInject(R.id.tv_ddid)
	private TextView tv_ddid;
	@ViewInject(R.id.ll_lxr)
	private LinearLayout ll_lxr;
	@ViewInject(R.id.tv_lxr)
	private TextView tv_lxr;
	@ViewInject(R.id.ll_dhhm)
	private LinearLayout ll_dhhm;
	@ViewInject(R.id.tv_dhhm)
	private TextView tv_dhhm;
	@ViewInject(R.id.ll_tdh)
	private LinearLayout ll_tdh;
	@ViewInject(R.id.tv_tdh)
	private TextView tv_tdh;
	@ViewInject(R.id.tv_volume)
	private TextView tv_volume;
	private OrderDJDDetailsPresenter orderDJDDetailsPreseter;
	/**
	 * Holds the last list the presenter delivered; only its element 0 is ever displayed.
	 */
	private List<DaiJieDanEntity> daiJieDanList = null;// 待接单订单数据源
	private Button back;
	private Button order_history_evaluate;
	String entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so these two calls
		// cannot be swapped.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_finish_itemdetails);	
		// The annotated ids are looked up in the inflated layout, so injection has to follow
		// setContentView.
		ViewUtils.inject(this);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
		// bar.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			
			setTranslucentStatus(true);
		}
		// The tint manager draws the orange_top colour behind the translucent status bar so that
		// it does not show through as blank.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		// The two buttons are found with findViewById here rather than by injection.
		init();// 初始化布局
		orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		
		if (getIntent().getExtras() != null) {
			
			// A missing key reads as false, so ll_Send_change is hidden unless the caller sets the
			// flag explicitly.
			if (getIntent().getExtras().getBoolean("isDaiJieDan", false)) {// 是否是待接单的界面跳转过来的
				ll_Send_change.setVisibility(View.VISIBLE);
			}
			else{
				
				ll_Send_change.setVisibility(View.GONE);
			}
			ddid=getIntent().getExtras().getString("finishddid");
					// The result is not returned here; it arrives later through showProgress,
					// dissmissProgress, showToast and loadingData.
					orderDJDDetailsPreseter.queryOrderByOrderID(ddid);// 加载订单的具体信息
			
		}	
		
		
	}

	/**
	 * Both translucent flags are added first, and then only the status flag is toggled on the
	 * attributes. With on=false the status flag is cleared again, but the navigation flag stays
	 * set.
	 */
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	private void init() {
		
		btn_check_so = (Button) findViewById(R.id.btn_check_so);
		btn_check_so.setOnClickListener(this);
		btnOIB = (Button) findViewById(R.id.btn_orderitem_back);
		btnOIB.setOnClickListener(this);
		
		
	}

	/**
	 * 数据回显
	 */
	private void showOrderData(DaiJieDanEntity entity) {
		
		// A null entity leaves every view as it was.
		if (entity != null) {
			
			// Each text field counts as blank when it is null or is the literal string "null". It
			// is then set to "" so that a stale value is overwritten rather than kept.
			if(entity.getQdwz()!=null&&!"null".equals(entity.getQdwz())){
				qdwz.setText(entity.getQdwz());
			}else{
				qdwz.setText("");
			}
			if(entity.getZdwz()!=null&&!"null".equals(entity.getZdwz())){
				zdwz.setText(entity.getZdwz());
			}else{
				zdwz.setText("");
			}
			if(entity.getFbsj()!=null&&!"null".equals(entity.getFbsj())){
				fbsj.setText(entity.getFbsj());
			}else{
				fbsj.setText("");
			}
		
			if(entity.getDdsj()!=null&&!"null".equals(entity.getDdsj())){
				ddsj.setText(entity.getDdsj());
			}else{
				ddsj.setText("");
			}
			if(entity.getHwmc()!=null&&!"null".equals(entity.getHwmc())){
				hw.setText(entity.getHwmc());
			}else{
				hw.setText("");
			}
			if(entity.getGxbh()!=null&&!"null".equals(entity.getGxbh())){
				gx.setText(entity.getGxbh());
			}else{
				gx.setText("");
			}
			if(entity.getCompanyname()!=null&&!"null".equals(entity.getCompanyname())){
				gc.setText(entity.getCompanyname());
			}else{
				gc.setText("");
			}
			
			// Numeric fields get a unit suffix without any blank check, for example a quantity of
			// 3 becomes "3个".
			dj.setText(entity.getYfje()+"元");
			sl.setText(entity.getSl()+"个");
			zl.setText(entity.getZl()+"吨");
			number.setText(entity.getNumber()+"件");
			if(entity.getOrderaddress()!=null&&!"null".equals(entity.getOrderaddress())){
				dz.setText(entity.getOrderaddress());
			}else{
				dz.setText("");
			}
			if(entity.getRemark()!=null&&!"null".equals(entity.getRemark())){
				tv_remark.setText(entity.getRemark());
			}else{
				tv_remark.setText("");
			}
			
			if(entity.getDdid()!=null&&!"null".equals(entity.getDdid())){
				tv_ddid.setText(entity.getDdid());
			}else{
				tv_ddid.setText("");
			}
			
			if(entity.getLxr()!=null&&!"null".equals(entity.getLxr())){
				tv_lxr.setText(entity.getLxr());
			}else{
				tv_lxr.setText("");
			}
			
			if(entity.getDhhm()!=null&&!"null".equals(entity.getDhhm())){
				tv_dhhm.setText(entity.getDhhm());
			}else{
				tv_dhhm.setText("");
			}
			
			
			// A volume of 0 is treated as absent and shown blank; any other value is shown
			// followed by "m³".
			tv_volume.setText(entity.getVolume()!=0?entity.getVolume()+"m³":"");
		
			
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_orderitem_back:
			onBackPressed();
			
			break;
		case R.id.btn_check_so:
			
			Toast.makeText(getApplicationContext(), "查看费用单!!!", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(OrderFinishItemDetailsActivity.this, OrderCheckMoneyUploadActivity.class);
			// The fee screen reads the order id from the "soddid" key.
			intent.putExtra("soddid", ddid);
			startActivity(intent);
			
			break;
		}
	}
	/**
	 * 加载数据----------------------------------------
	 */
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
	public void loadingData(List<DaiJieDanEntity> data) {

		// A null list is ignored and the screen keeps its previous contents.
		if (data != null) {
							
			daiJieDanList = data;
			showOrderData(daiJieDanList.get(0));
		}
	}

	/**
	 * This screen does not use the indexed callback from IOrderDJDView.
	 */
	@Override
	public void loadingData(List<DaiJieDanEntity> data, int index) {
		
	}

	/**
	 * This screen has no action result to handle, so the callback is left empty.
	 */
	@Override
	public void loadingResult(boolean result) {
		
	}

}

/*
 * Shows the read-only details of one order, passed in as a serialized DaiJieDanEntity, and routes
 * the single action button by the integer MyStatus extra. onCreate injects the views, fills them
 * through showOrderData and keeps the entity as element 0 of daiJieDanList. The list form of
 * loadingData can replace that list and redraw. A presenter is created with this activity as its
 * view, but onCreate makes no call on it.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.IOrderDJDView;
import com.eldabex.client.adapter.OrderDJDDetailsAdapter;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailsActivity extends BaseActivity implements IOrderDJDView, View.OnClickListener {

	/**
	 * These fields are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.qdwz)
	private TextView qdwz;
	@ViewInject(R.id.zdwz)
	private TextView zdwz;
	@ViewInject(R.id.fbsj)
	private TextView fbsj;
	@ViewInject(R.id.ddsj)
	private TextView ddsj;
	@ViewInject(R.id.sl)
	private TextView sl;
	@ViewInject(R.id.zl)
	private TextView zl;
	@ViewInject(R.id.number)
	private TextView number;

	@ViewInject(R.id.tv_tdh)
	private TextView tv_tdh;

	@ViewInject(R.id.hw)
	private TextView hw;
	@ViewInject(R.id.gx)
	private TextView gx;
	@ViewInject(R.id.gc)
	private TextView gc;
	@ViewInject(R.id.dj)
	private TextView dj;
	@ViewInject(R.id.dz)
	private TextView dz;
	@ViewInject(R.id.btn_tz)
	private Button btn_tz;
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.tv_ddid)
	private TextView tv_ddid;
	@ViewInject(R.id.tv_lxr)
	private TextView tv_lxr;
	@ViewInject(R.id.tv_dhhm)
	private TextView tv_dhhm;
	@ViewInject(R.id.tv_volume)
	private TextView tv_volume;
	@ViewInject(R.id.ll_tz)
	private LinearLayout ll_tz;

	private OrderDJDDetailsAdapter adapter = null;

	/**
	 * Element 0 is the entity shown on screen and the one passed on when the order is edited.
	 */
	List<DaiJieDanEntity> daiJieDanList = new ArrayList<DaiJieDanEntity>();

	private OrderDJDDetailsPresenter orderDJDDetailsPreseter = null;
	/**
	 * Stays -1 when the extra is absent, which sends the action button to the default branch in
	 * onClick.
	 */
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ding_dan_xiang_qing);
		// Injection must follow setContentView and come before the setOnClickListener calls below,
		// which use the injected buttons.
		ViewUtils.inject(this);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		btn_back.setOnClickListener(this);
		btn_tz.setOnClickListener(this);
		orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		if (getIntent().getExtras() != null) {
			status = getIntent().getExtras().getInt("MyStatus", -1);
			DaiJieDanEntity entity = (DaiJieDanEntity) getIntent().getExtras().getSerializable("Entity");
			if (entity != null) {
				// ddid comes from the entity; it stays null when no entity was passed, and the
				// later intents then carry null.
				ddid = entity.getDdid();
				showOrderData(entity);
				daiJieDanList.add(entity);
			}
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

	private void showOrderData(DaiJieDanEntity entity) {
		if (entity != null) {

			// Each text field shows blank when the value is null or the literal string "null";
			// otherwise it shows the value unchanged.
			if (entity.getQdwz() != null && !"null".equals(entity.getQdwz())) {
				qdwz.setText(entity.getQdwz());
			} else {
				qdwz.setText("");
			}

			if (entity.getZdwz() != null && !"null".equals(entity.getZdwz())) {
				zdwz.setText(entity.getZdwz());
			} else {
				zdwz.setText("");
			}
			if (entity.getFbsj() != null && !"null".equals(entity.getFbsj())) {
				fbsj.setText(entity.getFbsj());
			} else {
				fbsj.setText("");
			}
			if (entity.getDdsj() != null && !"null".equals(entity.getDdsj())) {
				ddsj.setText(entity.getDdsj());
			} else {
				ddsj.setText("");
			}

			if (entity.getHwmc() != null && !"null".equals(entity.getHwmc())) {
				hw.setText(entity.getHwmc());
			} else {
				hw.setText("");
			}

			if (entity.getGxbh() != null && !"null".equals(entity.getGxbh())) {
				gx.setText(entity.getGxbh());
			} else {
				gx.setText("");
			}

			if (entity.getCompanyname() != null && !"null".equals(entity.getCompanyname())) {
				gc.setText(entity.getCompanyname());
			} else {
				gc.setText("");
			}

			// Numeric fields get a unit suffix without a null or zero check; for example, a weight
			// of 3 is shown as "3吨".
			dj.setText(entity.getYfje() + "元");
			sl.setText(entity.getSl() + "个");
			zl.setText(entity.getZl() + "吨");
			number.setText(entity.getNumber() + "件");

			if (entity.getOrderaddress() != null && !"null".equals(entity.getOrderaddress())) {
				dz.setText(entity.getOrderaddress());
			} else {
				dz.setText("");
			}

			if (entity.getRemark() != null && !"null".equals(entity.getRemark())) {
				tv_remark.setText(entity.getRemark());
			} else {
				tv_remark.setText("");
			}

			if (entity.getDdid() != null && !"null".equals(entity.getDdid())) {
				tv_ddid.setText(entity.getDdid());
			} else {
				tv_ddid.setText("");
			}

			if (entity.getLxr() != null && !"null".equals(entity.getLxr())) {
				tv_lxr.setText(entity.getLxr());
			} else {
				tv_lxr.setText("");
			}

			if (entity.getDhhm() != null && !"null".equals(entity.getDhhm())) {
				tv_dhhm.setText(entity.getDhhm());
			} else {
				tv_dhhm.setText("");
			}

			// A volume of 0 shows blank; any other value gets "m³", so 12.5 shows "12.5m³".
			if (entity.getVolume() != 0) {
				tv_volume.setText(entity.getVolume() + "m³");
			} else {
				tv_volume.setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_tz:
			// Status 1 opens SendOrderActivity with the entity and isOrderModify set to true, 9
			// opens the evaluation screen, and any other value, including the default -1, opens
			// OrderJXZItemActivity with ddid.
			switch (status) {
			case 1:
				Intent intent = new Intent(this, SendOrderActivity.class);
				if (daiJieDanList != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Entity", daiJieDanList.get(0));
					bundle.putBoolean("isOrderModify", true);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				break;
			case 9:

				Intent intent_eav = new Intent(this, OrderHistoryEvaluateActivity.class);
				intent_eav.putExtra("evaddid", ddid); // 跳转到评价
				startActivity(intent_eav);

				break;
			default:
				Log.i("<<<<<<<<<<接单人ID！！！！！》》》》》》》》》", String.valueOf(ddid));
				Intent intent1 = new Intent(this, OrderJXZItemActivity.class);
				intent1.putExtra("ddid", ddid);
				startActivity(intent1);
				break;
			}

			break;

		default:
			break;
		}
	}

	String ddid;

	@Override
	public void loadingData(List<DaiJieDanEntity> data, int index) {

	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data) {
		// Replaces the stored list and shows its first element, so index 0 of the new list becomes
		// the order passed on when it is edited.
		if (data != null) {
			daiJieDanList = data;
			showOrderData(data.get(0));
		}
	}

	/**
	 * Delegates to the progress dialog helpers inherited from BaseActivity.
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

	}

	@Override
	public void loadingResult(boolean result) {

	}
}

/*
 * Shows one order's details and the driver's progress on it, styled by the stage code in the
 * "MyStatus" extra. onCreate reads "MyStatus" and "ddid" from the intent, highlights the stage
 * labels reached so far and asks OrderDJDDetailsPresenter to query the order. The presenter
 * answers through the IOrderDJDView callbacks, and loadingData stores the list and fills the text
 * views. Taps are sent to other activities by status, and each stage's photo screen opens only
 * once that stage is reached. init must run after view injection, and the presenter must exist
 * before the query.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.IOrderDJDView;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.eldabex.client.utils.CallDialog;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view (progress, toasts, data) and as the one click listener for
 * every tappable view.
 */
public class OrderSampleDetailsActivity extends BaseActivity implements
		IOrderDJDView, View.OnClickListener {

	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.ll_handle)
	private LinearLayout ll_handle;
	@ViewInject(R.id.order_find)
	private TextView order_find;
	@ViewInject(R.id.sjh_num)
	private TextView sjh_num;
	@ViewInject(R.id.cph_num)
	private TextView cph_num;

	@ViewInject(R.id.qdwz)
	private TextView qdwz;
	@ViewInject(R.id.zdwz)
	private TextView zdwz;

	@ViewInject(R.id.sj_name)
	private TextView sj_name;
	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;

	@ViewInject(R.id.tdh_num)
	private TextView tdh_num;
	@ViewInject(R.id.gh_num)
	private TextView gh_num;
	@ViewInject(R.id.fh_num)
	private TextView fh_num;
	@ViewInject(R.id.gh_num2)
	private TextView gh_num2;
	@ViewInject(R.id.fh_num2)
	private TextView fh_num2;
	@ViewInject(R.id.zxh_info)
	private TextView zxh_info;
	@ViewInject(R.id.hg_info)
	private TextView hg_info;
	@ViewInject(R.id.tg_info)
	private TextView tg_info;
	@ViewInject(R.id.fysc_info)
	private TextView fysc_info;
	@ViewInject(R.id.bt_call)
	private Button bt_call;
	@ViewInject(R.id.ll_price)
	private LinearLayout ll_price;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.more_details_info)
	private TextView more_details_info;

	/**
	 * Empty until loadingData replaces it with the presenter's list. Only element 0 is ever used,
	 * so click handlers check the size before reading it.
	 */
	List<DaiJieDanEntity> daiJieDanList = new ArrayList<DaiJieDanEntity>();

	private OrderDJDDetailsPresenter orderDJDDetailsPreseter = null;
	/**
	 * Stays null until read from the extras. It is passed on to the tracking, image and fee-upload
	 * screens.
	 */
	private String ddid = null;
	// order progress stage passed in as "MyStatus"
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sample_details);
		// Translucent status and navigation flags exist only from API 19 onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// Colours the strip behind the translucent status bar so the top of the screen keeps the
		// orange theme.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		// Fills every @ViewInject field. init dereferences those fields, so it must come after
		// this call.
		ViewUtils.inject(this);
		init();
		if (getIntent().getExtras() != null) {
			// Bundle.getInt returns 0 when the key is absent, and 0 falls into the default branch,
			// which hides the action row.
			status = getIntent().getExtras().getInt("MyStatus");
			switch (status) {
			case 1:
				order_find.setText("订单修改");
				break;
			case 2:
				order_find.setText("订单跟踪");
				break;
			case 3:
				ll_handle.setVisibility(View.GONE);
				break;
			case 4:
				order_find.setText("订单跟踪");
				break;
			// Cases 5 to 8 each highlight one more stage label in blue, cumulatively. For example,
			// status 7 colours tg, zxh and hg but leaves fysc. Case 9 matches 8 and also shows the
			// price row.
			case 5:
				tg_info.setTextColor(getResources().getColor(R.color.white));
				tg_info.setBackgroundResource(R.drawable.shape_blue);
				order_find.setText("订单跟踪");
				break;
			case 6:
				tg_info.setTextColor(getResources().getColor(R.color.white));
				tg_info.setBackgroundResource(R.drawable.shape_blue);
				zxh_info.setTextColor(getResources().getColor(R.color.white));
				zxh_info.setBackgroundResource(R.drawable.shape_blue);
				order_find.setText("订单跟踪");
				break;
			case 7:
				tg_info.setTextColor(getResources().getColor(R.color.white));
				tg_info.setBackgroundResource(R.drawable.shape_blue);
				zxh_info.setTextColor(getResources().getColor(R.color.white));
				zxh_info.setBackgroundResource(R.drawable.shape_blue);
				hg_info.setTextColor(getResources().getColor(R.color.white));
				hg_info.setBackgroundResource(R.drawable.shape_blue);
				order_find.setText("订单跟踪");
				break;
			case 8:
				tg_info.setTextColor(getResources().getColor(R.color.white));
				tg_info.setBackgroundResource(R.drawable.shape_blue);
				zxh_info.setTextColor(getResources().getColor(R.color.white));
				zxh_info.setBackgroundResource(R.drawable.shape_blue);
				hg_info.setTextColor(getResources().getColor(R.color.white));
				hg_info.setBackgroundResource(R.drawable.shape_blue);
				fysc_info.setTextColor(getResources().getColor(R.color.white));
				fysc_info.setBackgroundResource(R.drawable.shape_blue);
				order_find.setText("费用查看");
				break;
			case 9:
				tg_info.setTextColor(getResources().getColor(R.color.white));
				tg_info.setBackgroundResource(R.drawable.shape_blue);
				zxh_info.setTextColor(getResources().getColor(R.color.white));
				zxh_info.setBackgroundResource(R.drawable.shape_blue);
				hg_info.setTextColor(getResources().getColor(R.color.white));
				hg_info.setBackgroundResource(R.drawable.shape_blue);
				fysc_info.setTextColor(getResources().getColor(R.color.white));
				fysc_info.setBackgroundResource(R.drawable.shape_blue);
				order_find.setText("历史订单");
				ll_price.setVisibility(View.VISIBLE);
				break;
			default:
				ll_handle.setVisibility(View.GONE);
				break;
			}
			// The query runs even if "ddid" is missing. In that case null is passed to the
			// presenter unchanged.
			if (getIntent().getExtras() != null) {
				ddid = getIntent().getExtras().getString("ddid");
				orderDJDDetailsPreseter.queryOrderByOrderID(ddid);
			}

		} else {
			// Without extras, no query is made, so every field keeps its layout text and the data
			// list stays empty.
			ll_handle.setVisibility(View.GONE);
		}

	}

	/**
	 * Adds both translucent flags to the window, then sets or clears only the status bit in its
	 * attributes. Here it is called only with true.
	 */
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Builds the presenter with this activity given twice, as constructor arguments. It then
	 * routes every tappable view to onClick.
	 */
	private void init() {
		orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		bt_call.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tg_info.setOnClickListener(this);
		zxh_info.setOnClickListener(this);
		hg_info.setOnClickListener(this);
		fysc_info.setOnClickListener(this);
		order_find.setOnClickListener(this);
		more_details_info.setOnClickListener(this);
	}

	/**
	 * Stage labels open OrderImageActivity with a fixed code per stage: tg 4, zxh 6, hg 7, fysc 9.
	 * Before that stage is reached, they show a waiting toast and return.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.bt_call:
			// The number comes from sjh_num, which showOrderData fills from the entity's account.
			CallDialog.callDialog(this, sjh_num.getText().toString().trim());
			break;
		case R.id.more_details_info:
			// Silently does nothing until the presenter has delivered data.
			if (daiJieDanList.size() > 0) {
				Intent intent_more = new Intent(this,
						OrderDetailsActivity.class);
				Bundle bundle_d = new Bundle();
				bundle_d.putSerializable("Entity", daiJieDanList.get(0));
				intent_more.putExtras(bundle_d);
				startActivity(intent_more);
			}
			break;
		case R.id.tg_info:
			// Photos for tg are available from status 5 up to 9.
			if (5 != status && 6 != status && 7 != status && 8 != status
					&& 9 != status) {
				showToast("等待司机上传提柜图片信息...");
				return;
			}
			Intent intent_tg = new Intent(this, OrderImageActivity.class);
			Bundle bundle_tg = new Bundle();
			bundle_tg.putString("ddid", ddid);
			// Sends the tg stage code 4, not this screen's current status.
			bundle_tg.putInt("MyStatus", 4);
			intent_tg.putExtras(bundle_tg);
			startActivity(intent_tg);
			break;
		case R.id.order_find:
			// Status 1 opens SendOrderActivity in modify mode with the loaded entity. Status 8
			// opens the fee upload screen, and 9 only shows a toast. Every other status opens
			// OrderJXZItemActivity with ddid.
			switch (status) {
			case 1:
				if (daiJieDanList.size() > 0) {
					// Registers this activity with ExitActivityUtil before leaving for the modify
					// screen. The same is done before the fee upload screen.
					ExitActivityUtil.getInstance().addActivity(this);
					Intent intent_start = new Intent(this,
							SendOrderActivity.class);
					Bundle bundle_start = new Bundle();
					bundle_start.putSerializable("Entity",
							daiJieDanList.get(0));
					bundle_start.putBoolean("isOrderModify", true);
					intent_start.putExtras(bundle_start);
					startActivity(intent_start);
				} else {
					showShortToast("未获取到数据！");
				}
				break;
			default:
				if (8 == status) {
					ExitActivityUtil.getInstance().addActivity(this);
					Intent intent_eav = new Intent(this,
							OrderCheckMoneyUploadActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ddid", ddid);
					// Uses the displayed texts, so these are empty strings if data has not loaded
					// yet.
					bundle.putString("qyg", qdwz.getText().toString().trim());
					bundle.putString("mdg", zdwz.getText().toString().trim());
					intent_eav.putExtras(bundle);
					startActivity(intent_eav);
				} else if (9 == status) {
					showToast("订单已完成");
				} else {
					intent = new Intent(this, OrderJXZItemActivity.class);
					intent.putExtra("ddid", ddid);
					startActivity(intent);
				}
				break;
			}

			break;
		case R.id.fysc_info:
			// Fee photos exist only at status 8 and 9.
			if (8 != status && 9 != status) {
				showToast("等待司机上传费用图片信息...");
				return;
			}
			Intent intent_fysc = new Intent(this, OrderImageActivity.class);
			Bundle bundle_fysc = new Bundle();
			bundle_fysc.putString("ddid", ddid);
			bundle_fysc.putInt("MyStatus", 9);
			intent_fysc.putExtras(bundle_fysc);
			startActivity(intent_fysc);
			break;
		case R.id.zxh_info:
			// zxh photos open from status 6.
			if (6 != status && 7 != status && 8 != status && 9 != status) {
				showToast("等待司机上传装卸货图片信息...");
				return;
			}
			Intent intent_zxh = new Intent(this, OrderImageActivity.class);
			Bundle bundle_zxh = new Bundle();
			bundle_zxh.putString("ddid", ddid);
			bundle_zxh.putInt("MyStatus", 6);
			intent_zxh.putExtras(bundle_zxh);
			startActivity(intent_zxh);
			break;
		case R.id.hg_info:
			// hg photos open from status 7.
			if (7 != status && 8 != status && 9 != status) {
				showToast("等待司机上传还柜图片信息...");
				return;
			}
			Intent intent_hg = new Intent(this, OrderImageActivity.class);
			Bundle bundle_hg = new Bundle();
			bundle_hg.putString("ddid", ddid);
			bundle_hg.putInt("MyStatus", 7);
			intent_hg.putExtras(bundle_hg);
			startActivity(intent_hg);
			break;
		}
	}

	/**
	 * Each field is shown only when it is non-empty and not the literal text "null"; otherwise the
	 * view is cleared. A null entity leaves every view as it was.
	 */
	private void showOrderData(DaiJieDanEntity data) {
		if (data != null) {
			if (!StringUtils.isEmpty(data.getQdwz())
					&& !"null".equals(data.getQdwz())) {
				qdwz.setText(data.getQdwz());
			} else {
				qdwz.setText("");
			}

			if (!StringUtils.isEmpty(data.getZdwz())
					&& !"null".equals(data.getZdwz())) {
				zdwz.setText(data.getZdwz());
			} else {
				zdwz.setText("");
			}

			if (!StringUtils.isEmpty(data.getDdid())
					&& !"null".equals(data.getDdid())) {
				tv_order_num.setText(data.getDdid());
			} else {
				tv_order_num.setText("");
			}

			if (!StringUtils.isEmpty(data.getContainerno())
					&& !"null".equals(data.getContainerno())) {
				gh_num.setText(data.getContainerno());
			} else {
				gh_num.setText("");
			}

			if (!StringUtils.isEmpty(data.getSealno())
					&& !"null".equals(data.getSealno())) {
				fh_num.setText(data.getSealno());
			} else {
				fh_num.setText("");
			}

			if (!StringUtils.isEmpty(data.getOthercontainerno())
					&& !"null".equals(data.getOthercontainerno())) {
				gh_num2.setText(data.getOthercontainerno());
			} else {
				gh_num2.setText("");
			}

			if (!StringUtils.isEmpty(data.getOthersealno())
					&& !"null".equals(data.getOthersealno())) {
				fh_num2.setText(data.getOthersealno());
			} else {
				fh_num2.setText("");
			}

			if (!StringUtils.isEmpty(data.getBillofladingno())
					&& !"null".equals(data.getBillofladingno())) {
				tdh_num.setText(data.getBillofladingno());
			} else {
				tdh_num.setText("");
			}

			if (!StringUtils.isEmpty(data.getXm())
					&& !"null".equals(data.getXm())) {
				sj_name.setText(data.getXm());
			} else {
				sj_name.setText("");
			}

			if (!StringUtils.isEmpty(data.getCph())
					&& !"null".equals(data.getCph())) {
				cph_num.setText(data.getCph());
			} else {
				cph_num.setText("");
			}

			if (!StringUtils.isEmpty(data.getAccount())
					&& !"null".equals(data.getAccount())) {
				sjh_num.setText(data.getAccount());
			} else {
				sjh_num.setText("");
				// A missing account also hides the call button, and nothing in this class shows it
				// again.
				bt_call.setVisibility(View.GONE);
			}

			// Appending "" turns a null amount into the text "null", which the second test
			// rejects. An amount of 350 displays as "350元".
			if (!StringUtils.isEmpty(data.getYfje() + "")
					&& !"null".equals(data.getYfje() + "")) {
				tv_price.setText(data.getYfje() + "元");
			} else {
				tv_price.setText("");
			}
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

	/**
	 * Null or empty results are ignored, so the previous list and views stay. Otherwise the list
	 * is replaced and its first order is displayed.
	 */
	@Override
	public void loadingData(List<DaiJieDanEntity> dates) {
		if (dates != null && !dates.isEmpty()) {
			daiJieDanList = dates;
			showOrderData(dates.get(0));
		}
	}

	/**
	 * Left empty; this screen takes no action on accept results.
	 */
	@Override
	public void loadingResult(boolean isAccept) {

	}

	/**
	 * Left empty; this screen has no list positions to update.
	 */
	@Override
	public void loadingData(List<DaiJieDanEntity> dates, int position) {

	}

}

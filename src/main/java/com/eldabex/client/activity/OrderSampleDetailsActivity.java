/*
 * Shows one order's details and sends the user to the screens for that order's stages. The order
 * comes from the "ddid" extra and its stage from the "MyStatus" extra. onCreate injects the views,
 * wires the clicks in init, styles the stage views and action labels for the status, and asks
 * OrderDJDDetailsPresenter for the order. The presenter answers through the IOrderDJDView
 * callbacks: loadingData keeps the first entity and fills the screen with showOrderData, and
 * loadingResult(true) queries the order again. An address picked for bt_apply comes back in
 * onActivityResult, opens a confirm popup, and on confirm commitApply sends applyBill through the
 * same presenter.
 */
package com.eldabex.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IOrderDJDView;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.CallDialog;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.jchat.activity.LoginUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 样例描述（页面有改变时可以借鉴）
 * 
 */
public class OrderSampleDetailsActivity extends BaseActivity implements
		IOrderDJDView, OnClickListener {
	/**
	 * 拨打司机电话
	 */
	@ViewInject(R.id.ll_call)
	private LinearLayout ll_call;
	/**
	 * 距离
	 */
	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;
	/**
	 * 发给司机信息
	 */
	@ViewInject(R.id.ll_send_news)
	private LinearLayout ll_send_news;
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	/**
	 * 订单号
	 */
	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;
	@ViewInject(R.id.cph_num)
	private TextView cph_num;
	@ViewInject(R.id.fh_num)
	private TextView fh_num;
	@ViewInject(R.id.fh_num2)
	private TextView fh_num2;
	@ViewInject(R.id.tdh_num)
	private TextView tdh_num;
	/**
	 * 司机信息
	 */
	@ViewInject(R.id.sj_name)
	private TextView sj_name;
	@ViewInject(R.id.sjh_num)
	private TextView sjh_num;
	@ViewInject(R.id.zdwz)
	private TextView zdwz;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.qdwz)
	private TextView qdwz;
	@ViewInject(R.id.gh_num)
	private TextView gh_num;
	@ViewInject(R.id.gh_num2)
	private TextView gh_num2;
	/**
	 * 更多详情
	 */
	@ViewInject(R.id.more_details_info)
	private TextView more_details_info;
	/**
	 * 进度查询
	 */
	@ViewInject(R.id.order_find)
	private TextView order_find;
	
	@ViewInject(R.id.tg_info)
	private TextView tg_info;
	@ViewInject(R.id.zxh_info)
	private TextView zxh_info;
	@ViewInject(R.id.hg_info)
	private TextView hg_info;
	@ViewInject(R.id.fysc_info)
	private TextView fysc_info;
	/**
	 * 操作按钮区域
	 */

	@ViewInject(R.id.ll_handle)
	private LinearLayout ll_handle;

	/**
	 * Created in init and created again on demand by queryOrderByOrderId and commitApply if it is
	 * null, so every request and callback goes through one presenter bound to this activity.
	 */
	private OrderDJDDetailsPresenter orderDJDDetailsPreseter = null;
	private Button bt_news_call, bt_news_send, bt_cancle;
	/**
	 * ddid stays null and status stays -1 when the activity starts without extras. With status -1
	 * every stage gate in onClick refuses and order_find falls to its default branch.
	 */
	private String ddid = null;
	private int status = -1;
	private PopupWindow popupWindow;
	private View popupView;
	/*********** 申请原件 *****************/
	@ViewInject(R.id.bt_apply)
	private Button bt_apply;
	@ViewInject(R.id.tv_apply_is)
	private TextView tv_apply_is;
	@ViewInject(R.id.bt_apply_track)
	private Button bt_apply_track;
	@ViewInject(R.id.ll_apply)
	private LinearLayout ll_apply;
	@ViewInject(R.id.bt_share)
	private Button bt_share;
	@ViewInject(R.id.tv_look_Evaluate)
	private TextView tv_look_Evaluate;
	/**
	 * Set only by loadingData, so it is null until the first query result arrives; the click paths
	 * that read it check for null and show a toast first.
	 */
	private DaiJieDanEntity daiJieDanEnitity;
	@ViewInject(R.id.ll_lx)
	private LinearLayout ll_lx;
	@ViewInject(R.id.ll_price)
	private LinearLayout ll_price;
	/**
	 * Kept so onActivityResult, which has no view of its own, can anchor the apply popup on the
	 * decor view.
	 */
	private View view;
	private PopupWindow popupWindow_Apply;
	private View popupView_Apply;
	/**
	 * Holds the last address read in onActivityResult; setClick and commitApply read it, and
	 * commitApply refuses to send while it is null.
	 */
	private AddressEntity addressEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sample_details);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		// 弹窗的父视图，需已附着在窗口上
		view = getWindow().getDecorView();
		// Injection needs the layout inflated by setContentView, and init must follow it because
		// it calls setOnClickListener on the injected fields.
		ViewUtils.inject(this);

		init();
		if (null != getIntent().getExtras()) {
			// Bundle.getInt returns 0 for a missing key, so an intent without "MyStatus" lands in
			// the default branch and hides ll_handle.
			status = getIntent().getExtras().getInt("MyStatus");
			// Each status from 5 to 9 turns one more of tg_info, zxh_info, hg_info and fysc_info
			// white on shape_blue, in that order. For example, 7 highlights the first three. These
			// highlights match the click gates in onClick, so a stage view opens its images
			// exactly when it is highlighted. The order_find label changes with the status, and
			// ll_handle stays visible only for 1 and 5 to 9.
			switch (status) {
			// Placing default first does not change matching: any value without its own case, such
			// as 0 or 10, comes here.
			default:
				ll_handle.setVisibility(View.GONE);
				break;
			case 1: // 订单修改
				order_find.setText("订单修改");
				break;
			case 2:
				order_find.setText("订单跟踪");
				ll_handle.setVisibility(View.GONE);
				break;
			case 3:
				ll_handle.setVisibility(View.GONE);
				break;
			case 4:
				order_find.setText("订单跟踪");
				ll_handle.setVisibility(View.GONE);
				break;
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
			}


			// The query starts only after the status is known, because showOrderData reads status
			// when it decides whether to show the apply section.
			if (null != getIntent().getExtras()) {
				// 获取订单号，查询订单信息
				ddid = getIntent().getExtras().getString("ddid");
				queryOrderByOrderId(ddid);
			}

		} else {
			// Without extras no query is made, so the screen keeps its layout defaults.
			ll_handle.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据ID查询单个订单信息
	 */
	private void queryOrderByOrderId(String orderId) {
		// A null id shows a toast and sends no request. An empty string is passed on unchanged.
		if (orderId == null) {
			showToast("没有订单号");
			return;
		}
		if (orderDJDDetailsPreseter == null) {
			orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		}
		orderDJDDetailsPreseter.queryOrderByOrderID(orderId);
	}

	private void init() {
		// Every listener is this activity, so every click goes through the single onClick switch
		// below.
		orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		ll_call.setOnClickListener(this);
		ll_send_news.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tg_info.setOnClickListener(this);
		zxh_info.setOnClickListener(this);
		hg_info.setOnClickListener(this);
		fysc_info.setOnClickListener(this);
		order_find.setOnClickListener(this);
		more_details_info.setOnClickListener(this);
		bt_apply.setOnClickListener(this);
		bt_apply_track.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		tv_look_Evaluate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.bt_share:// 分享
			// Nothing happens when ddid is null or empty. The "status" extra is the string "1",
			// not an int.
			if (!StringUtils.isEmpty(ddid)) {
				Intent intent_share = new Intent(this,
						PersonalToShareActivity.class);
				intent_share.putExtra("ddid", ddid);
				intent_share.putExtra("status", "1");
				startActivity(intent_share);
			}
			break;
		case R.id.tv_look_Evaluate:// 查看司机评价
			// The evaluation screen needs jdrid from the loaded entity. showOrderData hides
			// tv_look_Evaluate when jdrid is empty, but the view stays clickable before the data
			// arrives, so the null check comes first.
			if (null == daiJieDanEnitity) {
				showToast("没有订单信息");
				break;
			}
			Bundle bundle_evaluate = new Bundle();
			bundle_evaluate.putString("jdrid", daiJieDanEnitity.getJdrid());
			ActivityUtil.next(OrderSampleDetailsActivity.this,
					OrderHistoryEvaluateInfoActivity.class, bundle_evaluate, 0);
			break;
		case R.id.ll_call: // 拨打司机电话
			// Reads the number from the screen, not from the entity, so it is empty until
			// showOrderData has filled sjh_num.
			String phone_fbr = sjh_num.getText().toString().trim();
			if (StringUtils.isEmpty(phone_fbr)) {
				showToast("没有电话号码");
				break;
			}
			CallDialog.callDialog(OrderSampleDetailsActivity.this, phone_fbr);
			break;
		case R.id.ll_send_news: // 发给司机的信息
			SendNews();
			break;

		case R.id.tg_info:// 提柜信息
			// Opens OrderImageActivity only for status 5 to 9. Each stage view sends its own
			// MyStatus to that screen: 4, 6, 7 and 9 for tg, zxh, hg and fysc.
			if (5 != status && 6 != status && 7 != status && 8 != status
					&& 9 != status) {
				showToast("等待司机上传提柜图片信息...");
			} else {
				Bundle bundle_tg = new Bundle();
				bundle_tg.putString("ddid", ddid);
				bundle_tg.putInt("MyStatus", 4);
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						OrderImageActivity.class, bundle_tg, 0);
			}
			break;
		case R.id.zxh_info:// 装卸货信息
			// This stage also needs the entity because it forwards loadingtype, so the null check
			// runs before the status gate.
			if (null == daiJieDanEnitity) {
				showToast("没有订单信息");
				break;
			}
			if (6 != status && 7 != status && 8 != status && 9 != status) {
				showToast("等待司机上传装卸货图片信息...");
			} else {
				Bundle bundle_zxh = new Bundle();
				bundle_zxh.putString("ddid", ddid);
				bundle_zxh.putInt("MyStatus", 6);
				bundle_zxh.putString("loadingtype", daiJieDanEnitity
						.getLoadingtype());
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						OrderImageActivity.class, bundle_zxh, 0);
			}
			break;
		case R.id.hg_info:// 还柜信息
			if (7 != status && 8 != status && 9 != status) {
				showToast("等待司机上传还柜图片信息...");
			} else {
				Bundle bundle_hg = new Bundle();
				bundle_hg.putString("ddid", ddid);
				bundle_hg.putInt("MyStatus", 7);
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						OrderImageActivity.class, bundle_hg, 0);
			}
			break;
		case R.id.fysc_info:// 费用上传信息

			if (8 != status && 9 != status) {
				showToast("等待司机上传费用图片信息...");
			} else {
				Bundle bundle_fysc = new Bundle();
				bundle_fysc.putString("ddid", ddid);
				bundle_fysc.putInt("MyStatus", 9);
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						OrderImageActivity.class, bundle_fysc, 0);
			}

			break;
		case R.id.order_find: // 进度查询
			// Picks what order_find does from the status: 9 only shows a toast, 8 and 1 open
			// screens that receive this order's data, and every other value, including -1, opens
			// OrderJXZItemActivity with ddid.
			switch (status) {
			case 9: // 历史订单
				showToast("订单已完成");
				break;
			case 8: // 凭据上报
				// The activity is added to ExitActivityUtil's shared instance before leaving, as
				// the modify path also does. The port texts are taken from qdwz and zdwz as shown,
				// so they are blank if the order has not loaded.
				ExitActivityUtil.getInstance().addActivity(this);
				Bundle bundle = new Bundle();
				bundle.putString("ddid", ddid);
				bundle.putString("qyg", qdwz.getText().toString().trim());
				bundle.putString("mdg", zdwz.getText().toString().trim());
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						OrderCheckMoneyUploadActivity.class, bundle, 0);
				break;
			case 1: // 修改订单
				if (null == daiJieDanEnitity) {
					showShortToast("未获取到数据！");
					break;
				}
				// 添加到列表
				ExitActivityUtil.getInstance().addActivity(this);
				int SendOrderStatus;
				// Maps the two flags to the target screen's status: both 1 gives 8, only sfpg
				// gives 6, only sfst gives 7, neither gives 5. For example, sfpg=1 and sfst=0
				// sends 6.
				if (daiJieDanEnitity.getSfpg() == 1
						&& daiJieDanEnitity.getSfst() == 1) {
					SendOrderStatus = 8;
				} else if (daiJieDanEnitity.getSfpg() == 1) {
					SendOrderStatus = 6;
				} else if (daiJieDanEnitity.getSfst() == 1) {
					SendOrderStatus = 7;
				} else {
					SendOrderStatus = 5;
				}
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("Entity", daiJieDanEnitity);
				bundle1.putInt("SendOrderStatus", SendOrderStatus);
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						SendOrderActivity.class, bundle1, 0);
				break;
			default: // 跟踪进度
				Intent intent = new Intent(this, OrderJXZItemActivity.class);
				intent.putExtra("ddid", ddid);
				this.startActivity(intent);
			}
			break;
		case R.id.more_details_info:// 更多详细信息（点击后跳转到订单详细信息中）
			if (null != daiJieDanEnitity) {
				int SendOrderStatus1;
				// Uses the same flags but every value is one lower than in the modify path: both
				// gives 7, sfpg only 5, sfst only 6, neither 4. For example, sfpg=0 and sfst=1
				// sends 6 here but 7 from order_find. MyStatus is forwarded as well. Without an
				// entity the click does nothing, with no toast.
				if (daiJieDanEnitity.getSfpg() == 1
						&& daiJieDanEnitity.getSfst() == 1) {
					SendOrderStatus1 = 7;
				} else if (daiJieDanEnitity.getSfpg() == 1) {
					SendOrderStatus1 = 5;
				} else if (daiJieDanEnitity.getSfst() == 1) {
					SendOrderStatus1 = 6;
				} else {
					SendOrderStatus1 = 4;
				}
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("Entity", daiJieDanEnitity);
				bundle1.putInt("SendOrderStatus", SendOrderStatus1);
				bundle1.putInt("MyStatus", status);
				ActivityUtil.next(OrderSampleDetailsActivity.this,
						OrderDetailsActivity.class, bundle1, 0);
			}
			break;
		case R.id.bt_apply_track:
			// TrackType 2 and the order id under the key "gorderid" go to TrackActivity;
			// bt_apply_track is shown only for billstatus 200 and 300.
			Bundle b = new Bundle();
			b.putString("gorderid", ddid);
			b.putInt("TrackType", 2);
			ActivityUtil.next(OrderSampleDetailsActivity.this,
					TrackActivity.class, b, 0);
			break;
		case R.id.bt_apply:
			// The chosen address is expected back in onActivityResult, which handles only request
			// code 0 with an AddressEntity extra.
			ActivityUtil.next(OrderSampleDetailsActivity.this,
					MallMailAdressActivity.class, null, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送消息
	 */
	private void SendNews() {
		// The check applies to the other party, the driver phone shown on screen, which stays
		// empty until the order has loaded.
		String myTargetid = MyApplication.getInstance().getAccount();
		String OtherTargetid = sjh_num.getText().toString().trim();
		if (StringUtils.isEmpty(OtherTargetid)) {
			showShortToast("没有司机信息");
			return;
		} else if (!StringUtils.isEmpty(myTargetid)) {
			String name = sj_name.getText().toString().trim();
			LoginUtils lu = new LoginUtils(this, OtherTargetid, myTargetid,
					false, name);
			lu.isRegister();
		}
	}

	/**
	 * Serves the three buttons of pop_send_news. Each branch closes the popup before it acts, so
	 * the call dialog or chat does not open on top of it.
	 */
	private class onclickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_cancle:
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				break;
			case R.id.bt_news_call: // 拨打电话
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				CallDialog.callDialog(OrderSampleDetailsActivity.this, sjh_num
						.getText().toString().trim());
				break;
			case R.id.bt_news_send:
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				SendNews();
				break;
			}

		}

	}

	/**
	 * 显示联系司机对话框
	 */
	@SuppressWarnings("deprecation")
	private void showPhotoPopupWindow(View parentView) {
		// The popup and its buttons are built once and then reused; later calls only dim the
		// window again. The dismiss listener is set on every call and restores full opacity.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(OrderSampleDetailsActivity.this)
					.inflate(R.layout.pop_send_news, null);
			bt_news_call = (Button) popupView.findViewById(R.id.bt_news_call);
			bt_news_send = (Button) popupView.findViewById(R.id.bt_news_send);
			bt_cancle = (Button) popupView.findViewById(R.id.bt_cancle);
			bt_news_call.setOnClickListener(new onclickListener());
			bt_news_send.setOnClickListener(new onclickListener());
			bt_cancle.setOnClickListener(new onclickListener());
			popupWindow = new PopupWindow(OrderSampleDetailsActivity.this);
			// The popup is given a background so it can be closed by touching outside it, which
			// setOutsideTouchable allows here.
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击空白处时需要使用
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popupView);

			backgroundAlpha(0.4f);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.update();
		} else {
			backgroundAlpha(0.4f);
		}

		// Dimming to 0.4 happens before showing; this listener is the only place that restores
		// alpha 1, so every way of closing the popup passes through it.
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示订单信息
	 */
	@SuppressWarnings("deprecation")
	private void showOrderData(DaiJieDanEntity entity) {
		// A null entity leaves the screen as it was. Every field follows the same pattern, below.
		if (null != entity) {
			// The server may send the literal text "null", so that text is blanked just like an
			// empty value.
			if (StringUtils.isEmpty(entity.getQdwz())
					|| "null".equals(entity.getQdwz())) {
				qdwz.setText("");
			} else {
				qdwz.setText(entity.getQdwz());
			}

			if (StringUtils.isEmpty(entity.getZdwz())
					|| "null".equals(entity.getZdwz())) {
				zdwz.setText("");
			} else {
				zdwz.setText(entity.getZdwz());
			}

			if (StringUtils.isEmpty(entity.getDdid())
					|| "null".equals(entity.getDdid())) {
				tv_order_num.setText("");
			} else {
				tv_order_num.setText(entity.getDdid());
			}

			// Only jdrid controls whether the evaluation link is shown; its value is passed on
			// when the link is clicked.
			if (StringUtils.isEmpty(entity.getJdrid())) {
				tv_look_Evaluate.setVisibility(View.GONE);
			} else {
				tv_look_Evaluate.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isEmpty(entity.getContainerno())
					|| "null".equals(entity.getContainerno())) {
				gh_num.setText("");
			} else {
				gh_num.setText(entity.getContainerno());
			}

			if (StringUtils.isEmpty(entity.getSealno())
					|| "null".equals(entity.getSealno())) {
				fh_num.setText("");
			} else {
				fh_num.setText(entity.getSealno());
			}

			if (StringUtils.isEmpty(entity.getOthercontainerno())
					|| "null".equals(entity.getOthercontainerno())) {
				gh_num2.setText("");
			} else {
				gh_num2.setText(entity.getOthercontainerno());
			}

			if (StringUtils.isEmpty(entity.getOthersealno())
					|| "null".equals(entity.getOthersealno())) {
				fh_num2.setText("");
			} else {
				fh_num2.setText(entity.getOthersealno());
			}

			if (StringUtils.isEmpty(entity.getBillofladingno())
					|| "null".equals(entity.getBillofladingno())) {
				tdh_num.setText("");
			} else {
				tdh_num.setText(entity.getBillofladingno());
			}

			if (StringUtils.isEmpty(entity.getXm())
					|| "null".equals(entity.getXm())) {
				sj_name.setText("");
			} else {
				sj_name.setText(entity.getXm());
			}

			if (StringUtils.isEmpty(entity.getCph())
					|| "null".equals(entity.getCph())) {
				cph_num.setText("");
			} else {
				cph_num.setText(entity.getCph());
			}

			// An empty account also hides ll_lx. The filled value becomes the number used by the
			// call and message actions.
			if (StringUtils.isEmpty(entity.getAccount())
					|| "null".equals(entity.getAccount())) {
				sjh_num.setText("");
				ll_lx.setVisibility(View.GONE);
			} else {
				sjh_num.setText(entity.getAccount());
			}

			// The value is turned into text first, so a null reference becomes "null" and is
			// blanked. A value of 1200 shows as "1200元".
			if (StringUtils.isEmpty(entity.getYfje() + "")
					|| "null".equals(entity.getYfje() + "")) {
				tv_price.setText("");
			} else {
				tv_price.setText(entity.getYfje() + "元");
			}
			// The apply section appears only outside the modify status 1 and only when loadingtype
			// is "2"; otherwise the whole ll_apply row is hidden.
			if (status != 1 && "2".equals(entity.getLoadingtype())) {
				ll_apply.setVisibility(View.VISIBLE);
				// 0 offers the apply button, 100 shows waiting text with no buttons, and 200 and
				// 300 show their text with the track button.
				switch (entity.getBillstatus()) {
				case 0:
					tv_apply_is.setText("");
					bt_apply_track.setVisibility(View.GONE);
					bt_apply.setVisibility(View.VISIBLE);
					bt_apply.setText("申请原件");
					break;
				case 100:
					tv_apply_is.setText("申请中，请等待....");
					bt_apply_track.setVisibility(View.GONE);
					bt_apply.setVisibility(View.GONE);
					break;
				case 200:
					tv_apply_is.setText("邮寄中....");
					bt_apply_track.setVisibility(View.VISIBLE);
					bt_apply.setVisibility(View.GONE);
					break;
				case 300:
					tv_apply_is.setText("已完成....");
					bt_apply_track.setVisibility(View.VISIBLE);
					bt_apply.setVisibility(View.GONE);
					break;
				// Any other billstatus hides both buttons but leaves tv_apply_is as the layout or
				// an earlier result set it.
				default:
					bt_apply_track.setVisibility(View.GONE);
					bt_apply.setVisibility(View.GONE);
				}
			} else {
				ll_apply.setVisibility(View.GONE);
			}
			// A non-empty distance is shown with the "约 " prefix; for example, "3km" becomes "约
			// 3km".
			if (StringUtils.isEmpty(entity.getDistance())) {
				tv_distance.setVisibility(View.GONE);
			} else {
				tv_distance.setVisibility(View.VISIBLE);
				tv_distance.setText("约 " + entity.getDistance());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/** 地址信息选择 （申请原件时） **/
		if (requestCode == 0 && null != intent && null != intent.getExtras()) {
			addressEntity = (AddressEntity) intent.getExtras().getSerializable(
					"AddressEntity");
			if (null != addressEntity) {
				showpopupWindow_Apply(view);
			}
		}
	}

	// pop弹出信息
	public void showpopupWindow_Apply(View parentView) {
		// Built once; later calls run setClick again so the texts show the newly chosen address
		// before the popup appears.
		if (popupWindow_Apply == null) {
			popupView_Apply = LayoutInflater.from(
					OrderSampleDetailsActivity.this).inflate(
					R.layout.popupwindow_apply, null);

			setClick(popupView_Apply);

			popupWindow_Apply = new PopupWindow(OrderSampleDetailsActivity.this);

			popupWindow_Apply.setBackgroundDrawable(new BitmapDrawable()); // 点击空白处时需要使用

			backgroundAlpha(0.4f);

			popupWindow_Apply.setFocusable(true);
			popupWindow_Apply.setTouchable(true);
			// 不允许在外点击消失
			popupWindow_Apply.setOutsideTouchable(false);
			popupWindow_Apply.setContentView(popupView_Apply);
			// The popup takes 90% of the display width, truncated to an int; for example, a
			// 1080-pixel display gives 972.
			int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
			popupWindow_Apply.setWidth(width);
			popupWindow_Apply.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow_Apply.update();
		} else {
			setClick(popupView_Apply);
			backgroundAlpha(0.4f);
		}

		// This is set on every show so closing by the close icon or by confirm always restores
		// window alpha 1.
		popupWindow_Apply
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
		popupWindow_Apply.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Expects addressEntity to be non-null. It runs each time the popup is shown, so the texts
	 * follow the current address.
	 */
	private void setClick(View popupView_Apply) {
		ImageView iv_qr_close = (ImageView) popupView_Apply
				.findViewById(R.id.iv_qr_close);
		TextView tv_sure = (TextView) popupView_Apply
				.findViewById(R.id.tv_sure);
		TextView tv_name = (TextView) popupView_Apply
				.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) popupView_Apply
				.findViewById(R.id.tv_phone);
		TextView tv_address = (TextView) popupView_Apply
				.findViewById(com.dorbevex.address.R.id.tv_address);

		tv_name.setText(StringUtils.isEmpty(addressEntity.getName()) ? ""
				: addressEntity.getName());
		tv_phone.setText(StringUtils.isEmpty(addressEntity.getPhone()) ? ""
				: addressEntity.getPhone());
		tv_address.setText(addressEntity.getAddr()
				+ addressEntity.getAddrdetail());

		// New listeners replace the old ones on every call; confirm dismisses first and then
		// submits, so the dim is lifted even if the request fails.
		iv_qr_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_Apply.dismiss();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_Apply.dismiss();
				commitApply();
			}
		});

	}

	protected void commitApply() {
		// Both the order id and the chosen address are required. The request carries only the
		// address id, not the displayed texts.
		if (ddid == null) {
			showToast("没有订单号");
			return;
		}
		if (addressEntity == null) {
			showToast("请选择物流地址");
			return;
		}
		if (orderDJDDetailsPreseter == null) {
			orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		}
		orderDJDDetailsPreseter.applyBill(ddid, addressEntity.getAddrid());

	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window to dim it behind a popup. Values run from
		// 0.0 to 1.0; this class uses 0.4 and 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data) {
		if (null != data && !data.isEmpty()) {
			daiJieDanEnitity = data.get(0);
			showOrderData(data.get(0));
		}

	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data, int index) {
	}

	@Override
	public void loadingResult(boolean result) {
		if (result) {
			queryOrderByOrderId(ddid);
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

}

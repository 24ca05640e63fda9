/*
 * Shows a form for creating a new order, or for editing one passed in through the launching
 * Intent's "Entity" extra when "isOrderModify" is set. onCreate binds the views in init, then
 * prefills them from the passed order in initData. Picker screens report back through
 * onActivityResult, keyed by a "code" extra, and dialogs fill the guixing, guiliang and
 * zhuangxietype fields. The confirm button runs checkInfo, compares the chosen date and time with
 * now, and asks for confirmation. sendorder then checks the user's review status and, if that
 * succeeds, OrderCommit or OrderModify posts the form fields plus the extra details kept in
 * orderInfo; guiXignIndex links the guixing choice to the guiliang picker.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.BaseDatePlace;
import com.eldabex.client.Entity.CompanyEntity;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.ToastUtil;
import com.landelio.client.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for buttons, fields and the back text, so one onClick switch on
 * the view id routes every tap.
 */
public class SendOrderActivity extends BaseActivity implements View.OnClickListener {

	private Button btnSendorderperfect, btn_sendorder_sure;

	/**
	 * Port, place, guixing, guiliang, xiangshu and zhuangxietype get click listeners in init and
	 * are filled by picker screens or dialogs; the other fields are typed by the user.
	 */
	private EditText edt_sendorder_port, edt_sendorder_place,
			edt_sendorder_money, edt_sendorder_bdf, edt_sendorder_mtf,
			edt_sendorder_goods, edt_sendorder_guiliang,
			edt_sendorder_zhongliang, edt_sendorder_zhuangxieplace,
			edt_sendorder_person, edt_sendorder_personnumber,
			edt_sendorder_guixing, edt_sendorder_xiangshu,
			edt_sendorder_zhuangxietype;

	// 发送订单选择日期控件
	private TextView tv_sendorder_date, tv_sendorder_time, tv_sendorder_back;

	/**
	 * Extra order details: copied from the passed order in initData, replaced whole by result code
	 * 2003, handed to SendorderPerfectActivity, and read field by field when the order is sent.
	 * While it stays null, none of those extra parameters are posted.
	 */
	private DaiJieDanEntity orderInfo = null;

	/**
	 * Results of checkInfo: CHECK_INFO_ERROR means checkInfo already showed its own toast, while
	 * CHECK_INFO_ERROR_AND_SHOW_TOAST leaves onClick to show the generic incomplete-form toast.
	 */
	static final int CHECK_INFO_SUCCESS = 0;
	static final int CHECK_INFO_ERROR = 1;
	static final int CHECK_INFO_ERROR_AND_SHOW_TOAST = 2;
	
	/**
	 * Shared client from MyApplication; OrderCommit and OrderModify set its cache expiry just
	 * before sending.
	 */
	HttpUtils http = MyApplication.getHttpUtilsInstance();

	/**
	 * One listener instance serves every guixing dialog; its index holds the last radio choice
	 * until the positive button consumes it and resets it to -1.
	 */
	private ButtonOnClick buttonOnClick = new ButtonOnClick(-1);

	/**
	 * Order received in the "Entity" extra; when non-null it prefills the form, and in modify mode
	 * its ddid identifies the order to update.
	 */
	private DaiJieDanEntity entity = null;

	// 当前选择的箱属类型
	private CompanyEntity xiangshustr = null;

	// 当前选择的终点区域
	private BaseDatePlace bdp_area = null;

	/**
	 * Read from the extras and false when there are none; it picks the button text, the
	 * confirmation message and whether OrderModify or OrderCommit is called.
	 */
	private boolean isOrderModify = false;

	/**
	 * Zero-based position in the guixing list, -1 until a choice is made; for example text "40HC"
	 * gives getGuiXingId 4, so the index is 3.
	 */
	private int guiXignIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sendorder_main);

		// The translucent-status flags exist only from API level 19, so older versions skip them
		// but still get the tint manager below.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}

		// Colours the status bar area with the orange_top resource.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);

		// With no extras this is a new order: entity stays null and isOrderModify stays false.
		if (getIntent().getExtras() != null) {
			entity = (DaiJieDanEntity) getIntent().getExtras().getSerializable(
					"Entity");
			isOrderModify = getIntent().getExtras().getBoolean("isOrderModify");
		}
		// init must run before initData, because initData writes into the views that init looks
		// up.
		init();
		if (entity != null)
			initData(entity);

	}

	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		// The two addFlags calls apply whatever the argument is; the argument only decides whether
		// the status bit is set or cleared in the attributes written back by setAttributes.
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
	 * A string value that is null or the literal text "null" becomes an empty field; values shown
	 * through concatenation with "" skip that check and display whatever their string form is.
	 */
	private void initData(DaiJieDanEntity orderEntity) {
		if (isOrderModify) {
			btn_sendorder_sure.setText("订单修改");
		}
		if (orderEntity.getDdsj() == null
				|| "null".equals(orderEntity.getDdsj())) {
			tv_sendorder_date.setText("");
			tv_sendorder_time.setText("");
		} else {
			// Expects the date and time separated by one space, the same shape that onClick later
			// parses with the pattern yyyy-MM-dd HH:mm.
			String[] parts = orderEntity.getDdsj().trim().split(" ");
			tv_sendorder_date.setText(parts[0]);
			tv_sendorder_time.setText(parts[1]);
		}
		if (orderEntity.getQdwz() == null
				|| "null".equals(orderEntity.getQdwz()))
			edt_sendorder_port.setText("");
		else
			edt_sendorder_port.setText(orderEntity.getQdwz());

		if (orderEntity.getZdwz() == null
				|| "null".equals(orderEntity.getZdwz()))
			edt_sendorder_place.setText("");
		else
			edt_sendorder_place.setText(orderEntity.getZdwz());

		edt_sendorder_money.setText(orderEntity.getYfje() + "");
		edt_sendorder_bdf.setText(orderEntity.getBdf() + "");
		edt_sendorder_mtf.setText(orderEntity.getMtf() + "");

		if (orderEntity.getHwmc() == null
				|| "null".equals(orderEntity.getHwmc()))
			edt_sendorder_goods.setText("");
		else
			edt_sendorder_goods.setText(orderEntity.getHwmc());

		edt_sendorder_guiliang.setText(orderEntity.getSl() + "");
		edt_sendorder_zhongliang.setText(orderEntity.getZl() + "");

		if (orderEntity.getOrderaddress() == null
				|| "null".equals(orderEntity.getOrderaddress()))
			edt_sendorder_zhuangxieplace.setText("");
		else
			edt_sendorder_zhuangxieplace.setText(orderEntity.getOrderaddress());

		if (orderEntity.getLxr() == null || "null".equals(orderEntity.getLxr()))
			edt_sendorder_person.setText("");
		else
			edt_sendorder_person.setText(orderEntity.getLxr());

		if (orderEntity.getDhhm() == null
				|| "null".equals(orderEntity.getDhhm()))
			edt_sendorder_personnumber.setText("");
		else
			edt_sendorder_personnumber.setText(orderEntity.getDhhm());

		if (orderEntity.getGxbh() == null || "null".equals(orderEntity.getGxbh())) {
			edt_sendorder_guixing.setText("");
		} else {
			edt_sendorder_guixing.setText(orderEntity.getGxbh());
			// getGuiXingId is one-based, so subtracting 1 gives the dialog position; unmatched
			// text gives 0, so the index becomes -1 and the guiliang picker asks for a guixing
			// first.
			guiXignIndex = getGuiXingId(orderEntity.getGxbh()) - 1;
		}

		if (orderEntity.getLoadingtype() == null
				|| "null".equals(orderEntity.getLoadingtype())) {
			edt_sendorder_zhuangxietype.setText("");
		} else {
			// Maps "1" and "2" to the two labels offered by the zhuangxietype dialog, the reverse
			// of getzhuangxietypeId; any other value leaves the field unchanged.
			if ("1".equals(entity.getLoadingtype())) {
				edt_sendorder_zhuangxietype.setText("装货");
			} else if ("2".equals(entity.getLoadingtype())) {
				edt_sendorder_zhuangxietype.setText("卸货");
			}
		}
		// Both the code and the name are required. The rebuilt CompanyEntity lets the send methods
		// post containerowner without the user revisiting the picker.
		if (orderEntity.getContainerowner() == null
				|| "null".equals(orderEntity.getContainerowner())
				|| orderEntity.getOwnername() == null
				|| "null".equals(orderEntity.getOwnername())) {
			edt_sendorder_xiangshu.setText("");
		} else {
			xiangshustr = new CompanyEntity();
			xiangshustr.setCode(orderEntity.getContainerowner());
			xiangshustr.setFieldname(orderEntity.getOwnername());
			edt_sendorder_xiangshu.setText(orderEntity.getOwnername());
		}
		// Copying these details means an edited order keeps them even if the user never opens the
		// details screen.
		if (orderInfo == null)
			orderInfo = new DaiJieDanEntity();
		// 公司名字
		orderInfo.setCompanyname(orderEntity.getCompanyname());
		// 邮箱
		orderInfo.setEmail(orderEntity.getEmail());
		// 件数
		orderInfo.setNumber(orderEntity.getNumber());
		// 体积
		orderInfo.setVolume(orderEntity.getVolume());
		// 危险品
		orderInfo.setDangerous(orderEntity.getDangerous());
		// 是否需要熏蒸
		orderInfo.setSfst(orderEntity.getSfst());
		// 是否甩柜
		orderInfo.setSfsj(orderEntity.getSfsj());
		// 是否发票
		orderInfo.setSffp(orderEntity.getSffp());
		// 发票类型
		orderInfo.setInvoicetype(orderEntity.getInvoicetype());
		// 备注
		orderInfo.setRemark(orderEntity.getRemark());
	}

	@SuppressWarnings("deprecation")
	private void init() {
		btnSendorderperfect = (Button) findViewById(R.id.btn_sendorder_perfect);
		btn_sendorder_sure = (Button) findViewById(R.id.btn_sendorder_sure);

		edt_sendorder_port = (EditText) findViewById(R.id.edt_sendorder_port);
		edt_sendorder_place = (EditText) findViewById(R.id.edt_sendorder_place);
		edt_sendorder_money = (EditText) findViewById(R.id.edt_sendorder_money);
		edt_sendorder_bdf = (EditText) findViewById(R.id.edt_sendorder_bdf);
		edt_sendorder_mtf = (EditText) findViewById(R.id.edt_sendorder_mtf);
		edt_sendorder_goods = (EditText) findViewById(R.id.edt_sendorder_goods);
		edt_sendorder_guiliang = (EditText) findViewById(R.id.edt_sendorder_guiliang);
		edt_sendorder_zhongliang = (EditText) findViewById(R.id.edt_sendorder_zhongliang);
		edt_sendorder_zhuangxieplace = (EditText) findViewById(R.id.edt_sendorder_zhuangxieplace);
		edt_sendorder_person = (EditText) findViewById(R.id.edt_sendorder_person);
		edt_sendorder_personnumber = (EditText) findViewById(R.id.edt_sendorder_personnumber);
		edt_sendorder_guixing = (EditText) findViewById(R.id.edt_sendorder_guixing);
		edt_sendorder_xiangshu = (EditText) findViewById(R.id.edt_sendorder_xiangshu);
		edt_sendorder_zhuangxietype = (EditText) findViewById(R.id.edt_sendorder_zhuangxietype);

		tv_sendorder_date = (TextView) findViewById(R.id.tv_sendorder_date);
		tv_sendorder_time = (TextView) findViewById(R.id.tv_sendorder_time);
		tv_sendorder_back = (TextView) findViewById(R.id.tv_sendorder_back);

		btnSendorderperfect.setOnClickListener(this);
		btn_sendorder_sure.setOnClickListener(this);

		edt_sendorder_port.setOnClickListener(this);
		edt_sendorder_place.setOnClickListener(this);
		edt_sendorder_guixing.setOnClickListener(this);
		edt_sendorder_guiliang.setOnClickListener(this);
		edt_sendorder_xiangshu.setOnClickListener(this);
		edt_sendorder_zhuangxietype.setOnClickListener(this);
		tv_sendorder_back.setOnClickListener(this);

		edt_sendorder_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims a third decimal: for "12.345", posDot is 2 and 6-2-1 = 3 > 2, so
				// delete(5,6) removes the '5' and leaves "12.34". Editing s here fires the watcher
				// again, and a dot at index 0 is not checked.
				String temp = s.toString();
				// 如果输入过 若输入的是小数点
				int posDot = temp.indexOf(".");

				if (posDot > 0) { // 只允许小数点位数只能是2位
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		// Same two-decimal limit as the money field.
		edt_sendorder_bdf.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// 如果输入过 若输入的是小数点
				int posDot = temp.indexOf(".");

				if (posDot > 0) { // 只允许小数点位数只能是2位
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		// Same two-decimal limit as the money field.
		edt_sendorder_mtf.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// 如果输入过 若输入的是小数点
				int posDot = temp.indexOf(".");

				if (posDot > 0) { // 只允许小数点位数只能是2位
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		edt_sendorder_zhongliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// 如果输入过 若输入的是小数点
				int posDot = temp.indexOf(".");

				// Without a dot the value is capped at three digits by dropping the last
				// character, so "1234" becomes "123".
				if (posDot < 0) { // 整数最多3位，小数点位数只能是2位
					if (temp.length() > 3) {
						s.delete(temp.length() - 1, temp.length());
					}
				} else if (posDot == 0) {
					// A leading dot is removed outright.
					s.delete(0, 1);
				} else {
					// When countStr reports a second dot, the character just typed at the end is
					// dropped, so "12.5." becomes "12.5"; otherwise the two-decimal limit applies.
					if (StringUtils.countStr(temp, ".") > 1) {
						s.delete(temp.length() - 1, temp.length());
					} else {
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						}
					}

				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null) {
			int code = data.getExtras().getInt("code");
			switch (code) {
			case 2001: {
				BaseDatePlace bdp_port = (BaseDatePlace) data.getExtras()
						.getSerializable("BaseDataPort");
				edt_sendorder_port.setText(bdp_port.getText().toString().trim());
				break;
			}
			case 2002: {
				bdp_area = (BaseDatePlace) data.getExtras().getSerializable(
						"BaseDataPlace");
				edt_sendorder_place.setText(bdp_area.getText().toString()
						.trim());
				break;
			}
			case 2003: {
				orderInfo = (DaiJieDanEntity) data.getExtras().getSerializable(
						"Order");
				break;
			}
			case 2004: {
				xiangshustr = (CompanyEntity) data.getExtras().getSerializable(
						"BaseDataXiangShu");
				if (xiangshustr != null) {
					// The field shows codedesc, while the send methods post getCode from the
					// stored entity.
					edt_sendorder_xiangshu.setText(xiangshustr.getCodedesc());
				}
				break;
			}
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sendorder_back: {
			onBackPressed();
			break;
		}
		case R.id.edt_sendorder_port: {// 起点
			// Each screen gets a different last argument, but onActivityResult ignores requestCode
			// and switches on the returned code extra instead.
			ActivityUtil.next(this, PortsActivity.class, null, 0);
			break;
		}
		case R.id.edt_sendorder_place: {// 终点
			ActivityUtil.next(SendOrderActivity.this, PortAreaActivity.class,
					null, 1);
			break;
		}
		case R.id.edt_sendorder_zhuangxietype: {
			// 初始化布局
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			String[] items1 = new String[] { "装货", "卸货" };

			builder1.setTitle("装卸类型")
					.setSingleChoiceItems(items1, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Positions 0 and 1 produce the two labels that
									// getzhuangxietypeId turns into 1 and 2; the dialog closes as
									// soon as a choice is tapped.
									if (which == 0) {
										edt_sendorder_zhuangxietype
												.setText("装货");
									} else if (which == 1) {
										edt_sendorder_zhuangxietype
												.setText("卸货");
									}
									dialog.dismiss();
								}
							}).show();

			break;
		}
		case R.id.edt_sendorder_guixing: {
			// 初始化布局
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// These labels carry a leading space, but ButtonOnClick writes unspaced text, which is
			// what getGuiXingId matches exactly.
			String[] items = new String[] { " 20尺柜", " 40尺柜", " TANK柜",
					" 40HC", " 45尺柜" };

			// The same listener handles list taps, the positive button and the negative button,
			// and the field is only written when the positive button is pressed.
			builder.setTitle("柜型")
					.setSingleChoiceItems(items, -1, buttonOnClick)
					.setPositiveButton("确定", buttonOnClick)
					.setNegativeButton("取消", buttonOnClick).show();

			break;
		}
		case R.id.edt_sendorder_guiliang: {
			// A guixing must be chosen first; -1 means nothing has been picked yet.
			if (guiXignIndex < 0 || guiXignIndex > 5) {
				showShortToast("请先选择柜型！");
				return;
			}
			String[] item = null;
			// Indices 1, 3 and 4 allow only "1", the same indices for which ButtonOnClick forces
			// guiliang to "1"; indices 0 and 2 allow "1" or "2".
			if (guiXignIndex == 1 || guiXignIndex == 3 || guiXignIndex == 4) {
				item = new String[] { "1" };
			} else {
				item = new String[] { "1", "2" };
			}

			// 初始化布局
			AlertDialog.Builder build = new AlertDialog.Builder(this);

			build.setTitle("柜量")
					.setSingleChoiceItems(item, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case 0:
										edt_sendorder_guiliang.setText("1");
										break;
									case 1:
										edt_sendorder_guiliang.setText("2");
										break;
									default:
										break;
									}
									dialog.dismiss();
								}
							}).show();
			break;
		}
		case R.id.edt_sendorder_xiangshu: {// 箱属id
			ActivityUtil.next(SendOrderActivity.this,
					XiangShuInfoActivity.class, null, 3);
			break;
		}
		case R.id.btn_sendorder_perfect: {
			// Passes the current details as "Entity" so the details screen can show them; edited
			// details come back through result code 2003.
			if (orderInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("Entity", orderInfo);
				ActivityUtil.next(this, SendorderPerfectActivity.class, bundle,
						2);
			} else {
				ActivityUtil.next(this, SendorderPerfectActivity.class, null,
						2);
			}
			break;
		}
		case R.id.btn_sendorder_sure: {
			// checkInfo returns at the first failing field, so only one problem is reported per
			// tap.
			int checkRes = checkInfo();
			if (CHECK_INFO_ERROR_AND_SHOW_TOAST == checkRes) {
				Toast.makeText(SendOrderActivity.this, "请填写完整！",
						Toast.LENGTH_LONG).show();
				return;
			} else if (CHECK_INFO_ERROR == checkRes) {
				return;
			}

			String dateStr = "";
			DateFormat format;
			Date date;
			try {
				// Parses the same date and time strings that are later posted as ddsj; if they
				// fail to parse, the stack trace is printed and nothing is sent.
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
				dateStr = tv_sendorder_date.getText().toString().trim() + " "
						+ tv_sendorder_time.getText().toString().trim();
				date = format.parse(dateStr);
				Long time_zxh = date.getTime();
				Long time_current = System.currentTimeMillis();
				// Less than one hour ahead (3,600,000 ms) or already past triggers a warning
				// first; for example, 30 minutes ahead gives 1,800,000 < 3,600,000, so the tips
				// dialog appears before the normal confirmation.
				if (time_zxh - time_current < 1000 * 3600) {
					showTipsDialg();
					return;
				}
				if (isOrderModify) {
					showSureDialg(2);
				} else {
					showSureDialg(1);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * index 1 selects the new-order message and index 2 the modify message through str[index - 1];
	 * confirming calls sendorder.
	 */
	private void showSureDialg(int index) {
		String[] str = { "是否确定发单？", "是否确定修改订单？" };
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str[index - 1])
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendorder();
					}
				}).show();

	}

	/**
	 * Confirming only leads to showSureDialg, so a time close to now needs two confirmations
	 * before anything is sent.
	 */
	private void showTipsDialg() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("装卸货时间离当前时间很近，请确认时间是否正确？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isOrderModify) {
							showSureDialg(2);
						} else {
							showSureDialg(1);
						}
					}
				}).show();

	}

	/**
	 * Verifies the network and the login, then asks the server for the user's review status; only
	 * a JSON reply with success "true" leads to OrderModify or OrderCommit.
	 */
	private void sendorder() {
		if (NetWorkUtil.isAvailableNetWork(SendOrderActivity.this)) {

			RequestParams params = new RequestParams();
			// The same two headers are sent by all three requests in this class.
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getME()
					.getTokenId());

			if (!MyApplication.getInstance().isLogin()) {
				Toast.makeText(SendOrderActivity.this,
						"用户登陆信息丢失，请重新登陆", Toast.LENGTH_LONG).show();

			} else {
				// 查询用户资料审核状态
				params.addQueryStringParameter("userid", MyApplication
						.getInstance().getME().getUserid());

				// Sends the user id as a query parameter, although the request method is POST.
				String url = "http://203.0.113.10/base/cus!queryCusStatusByUserId.do";

				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(SendOrderActivity.this,
										"访问接口异常", Toast.LENGTH_LONG).show();
							}

							// 成功回调方法
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// 登录状态失效
								if (arg0.result != null
										&& "120".equals(arg0.result)) {
									LogOutPresenter p = new LogOutPresenter(
											SendOrderActivity.this);
									p.LogOut();
								} else if (arg0.result != null
										&& arg0.result.length() > 2) {
									Log.i("queryDriverStatus onSuccess:",
											arg0.result);
									try {
										JSONObject j = new JSONObject(
												arg0.result);
										// getString coerces a JSON boolean, so both true and
										// "true" pass this comparison.
										String success = j.getString("success");
										if ("true".equals(success)) {
											if (isOrderModify) {
												// In modify mode a null ddid means no request is
												// sent and no message is shown.
												if (entity.getDdid() != null) {
													OrderModify(entity.getDdid());
												}
											} else {
												OrderCommit();
											}
										} else {
											new AlertDialog.Builder(
													SendOrderActivity.this)
													.setTitle("提示")
													.setMessage("您的资料未审核,请完善资料或等待审核通过！")
													.setNegativeButton("取消", null)
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Intent intent_usermessage = new Intent(
																			SendOrderActivity.this,
																			PersonalInformationActivity.class);
																	startActivity(intent_usermessage);
																}
															}).show();
										}

									} catch (Exception e) {
										showLongToast("解析失败");
									}
								}

							}
						});
			}

		} else {
			Toast.makeText(SendOrderActivity.this, "没有网络,请检查您的网络！！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts a new order built from the current field texts, with the guixing and zhuangxietype
	 * labels converted to their numeric ids, plus the orderInfo details when present.
	 */
	private void OrderCommit() {

		if (!NetWorkUtil.isAvailableNetWork(SendOrderActivity.this)) {
			ToastUtil.makeText(SendOrderActivity.this, "网络不可用！",
					1).show();
		} else {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getME()
					.getTokenId());

			// 交货时间
			params.addBodyParameter("ddsj", tv_sendorder_date.getText()
					.toString().trim()
					+ " "
					+ tv_sendorder_time.getText().toString().trim());
			// 起点
			params.addBodyParameter("qdwz", edt_sendorder_port.getText()
					.toString().trim());
			// 终点
			params.addBodyParameter("zdwz", edt_sendorder_place.getText()
					.toString().trim());
			// 运费金额
			params.addBodyParameter("yfje", edt_sendorder_money.getText()
					.toString().trim());
			params.addBodyParameter("bdf", edt_sendorder_bdf.getText()
					.toString().trim());
			params.addBodyParameter("mtf", edt_sendorder_mtf.getText()
					.toString().trim());
			// 货物名称
			params.addBodyParameter("hwmc", edt_sendorder_goods.getText()
					.toString().trim());
			// 柜型
			int id = getGuiXingId(edt_sendorder_guixing.getText().toString()
					.trim());
			params.addBodyParameter("gxbh", id + "");
			// 柜量
			params.addBodyParameter("sl", edt_sendorder_guiliang.getText()
					.toString().trim());
			// 重量
			params.addBodyParameter("zl", edt_sendorder_zhongliang.getText()
					.toString().trim());
			// 装卸货地址
			params.addBodyParameter("orderaddress",
					edt_sendorder_zhuangxieplace.getText().toString().trim());
			// 装卸货联系人
			params.addBodyParameter("lxr", edt_sendorder_person.getText()
					.toString().trim());
			// 装卸货电话
			params.addBodyParameter("dhhm", edt_sendorder_personnumber.getText()
					.toString().trim());
			// 箱属参数
			if (xiangshustr != null) {
				params.addBodyParameter("containerowner", xiangshustr.getCode());
			}

			// 装卸货类型
			int s = getzhuangxietypeId(edt_sendorder_zhuangxietype.getText()
					.toString().trim());
			// Unmatched or empty text defaults to "1", the id of the first zhuangxietype label.
			if (s != 0) {
				params.addBodyParameter("loadingtype", s + "");
			} else {
				params.addBodyParameter("loadingtype", "1");
			}
			// Text details are added only when they are non-null and not the literal "null";
			// number and volume are always added through concatenation.
			if (orderInfo != null) {
				String str = "";
				str = orderInfo.getCompanyname();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("companyname", str);
				}
				str = orderInfo.getEmail();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("email", str);
				}
				// 件数
				params.addBodyParameter("number",
						orderInfo.getNumber() + "");
				// 体积
				params.addBodyParameter("volume",
						orderInfo.getVolume() + "");
				// 危险品
				int num = orderInfo.getDangerous();
				// Flag values map 0 to "no" and 1 to "on"; any other value leaves the parameter
				// out. The same mapping is used for sfst, sffp and sfsj.
				if (num == 0) {
					params.addBodyParameter("dangerous", "no");
				} else if (num == 1) {
					params.addBodyParameter("dangerous", "on");
				}
				// 是否熏蒸
				num = orderInfo.getSfst();
				if (num == 0) {
					params.addBodyParameter("sfst", "no");
				} else if (num == 1) {
					params.addBodyParameter("sfst", "on");
				}
				// 是否发票
				num = orderInfo.getSffp();
				if (num == 0) {
					params.addBodyParameter("sffp", "no");
				} else if (num == 1) {
					params.addBodyParameter("sffp", "on");
				}
				// 发票类型
				str = orderInfo.getInvoicetype();
				if (str != null && !str.equals("null")) {
					System.out.println("invoicetyp1111:" + str);
					params.addBodyParameter("invoicetype", str);
				}
				// 是否需要甩柜
				num = orderInfo.getSfsj();
				if (num == 0) {
					params.addBodyParameter("sfsj", "no");
				} else if (num == 1) {
					params.addBodyParameter("sfsj", "on");
				}
				// 备注
				str = orderInfo.getRemark();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("remark", str);
				}
			}
			// 交货时间
			params.addBodyParameter("arrivedate", tv_sendorder_date.getText()
					.toString().trim());
			params.addBodyParameter("arrivetime", tv_sendorder_time.getText()
					.toString().trim());

			String url = "http://203.0.113.10/cusm/order!saveOrderDomain.do";

			showProgressDialog();

			// Sets a 20,000 ms cache expiry before the request is sent.
			http.configCurrentHttpCacheExpiry(1000 * 20);

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgressDialog();
							showShortToast("上传失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							System.out.println("获取成功:" + arg0.result);
							dismissProgressDialog();
							if (arg0.result != null
									&& "120".equals(arg0.result)) {
								LogOutPresenter p = new LogOutPresenter(
										SendOrderActivity.this);
								p.LogOut();
							} else {
								try {
									JSONObject json = new JSONObject(arg0.result);
									// On success it shows the server's msg, sets the OrderFragment
									// flag, runs ExitActivityUtil's exit and finishes; a false
									// success shows nothing here, unlike OrderModify.
									if (json.getBoolean("success")) {
										showLongToast(json.get("msg")
												.toString());
										OrderFragment.isDJDFragment = true;
										ExitActivityUtil.getInstance().exit();
										finish();
									}
								} catch (JSONException e) {
									showLongToast("解析失败");
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Builds the same parameters as OrderCommit with ddid first, posts them to the update
	 * endpoint, and on success sets one more OrderFragment flag.
	 */
	private void OrderModify(String ddid) {
		if (!NetWorkUtil.isAvailableNetWork(SendOrderActivity.this)) {
			ToastUtil.makeText(SendOrderActivity.this, "网络不可用！",
					1).show();
		} else {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getME()
					.getTokenId());

			// 订单id
			params.addBodyParameter("ddid", ddid);

			// 交货时间
			params.addBodyParameter("ddsj", tv_sendorder_date.getText()
					.toString().trim()
					+ " "
					+ tv_sendorder_time.getText().toString().trim());
			// 起点
			params.addBodyParameter("qdwz", edt_sendorder_port.getText()
					.toString().trim());
			// 终点
			params.addBodyParameter("zdwz", edt_sendorder_place.getText()
					.toString().trim());
			// 运费金额
			params.addBodyParameter("yfje", edt_sendorder_money.getText()
					.toString().trim());
			params.addBodyParameter("bdf", edt_sendorder_bdf.getText()
					.toString().trim());
			params.addBodyParameter("mtf", edt_sendorder_mtf.getText()
					.toString().trim());
			// 货物名称
			params.addBodyParameter("hwmc", edt_sendorder_goods.getText()
					.toString().trim());
			// 柜型
			int id = getGuiXingId(edt_sendorder_guixing.getText().toString()
					.trim());
			params.addBodyParameter("gxbh", id + "");
			// 柜量
			params.addBodyParameter("sl", edt_sendorder_guiliang.getText()
					.toString().trim());
			// 重量
			params.addBodyParameter("zl", edt_sendorder_zhongliang.getText()
					.toString().trim());
			// 装卸货地址
			params.addBodyParameter("orderaddress",
					edt_sendorder_zhuangxieplace.getText().toString().trim());
			// 装卸货联系人
			params.addBodyParameter("lxr", edt_sendorder_person.getText()
					.toString().trim());
			// 装卸货电话
			params.addBodyParameter("dhhm", edt_sendorder_personnumber.getText()
					.toString().trim());
			// 箱属参数
			if (xiangshustr != null) {
				params.addBodyParameter("containerowner", xiangshustr.getCode());
			}

			// 装卸货类型
			int s = getzhuangxietypeId(edt_sendorder_zhuangxietype.getText()
					.toString().trim());
			if (s != 0) {
				params.addBodyParameter("loadingtype", s + "");
			} else {
				params.addBodyParameter("loadingtype", "1");
			}
			if (orderInfo != null) {
				String str = "";
				str = orderInfo.getCompanyname();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("companyname", str);
				}
				str = orderInfo.getEmail();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("email", str);
				}
				// 件数
				params.addBodyParameter("number",
						orderInfo.getNumber() + "");
				// 体积
				params.addBodyParameter("volume",
						orderInfo.getVolume() + "");
				// 危险品
				int num = orderInfo.getDangerous();
				if (num == 0) {
					params.addBodyParameter("dangerous", "no");
				} else if (num == 1) {
					params.addBodyParameter("dangerous", "on");
				}
				// 是否熏蒸
				num = orderInfo.getSfst();
				if (num == 0) {
					params.addBodyParameter("sfst", "no");
				} else if (num == 1) {
					params.addBodyParameter("sfst", "on");
				}
				// 是否发票
				num = orderInfo.getSffp();
				if (num == 0) {
					params.addBodyParameter("sffp", "no");
				} else if (num == 1) {
					params.addBodyParameter("sffp", "on");
				}
				// 发票类型
				str = orderInfo.getInvoicetype();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("invoicetyp", str);
				}
				// 是否需要甩柜
				num = orderInfo.getSfsj();
				if (num == 0) {
					params.addBodyParameter("sfsj", "no");
				} else if (num == 1) {
					params.addBodyParameter("sfsj", "on");
				}
				// 备注
				str = orderInfo.getRemark();
				if (str != null && !str.equals("null")) {
					params.addBodyParameter("remark", str);
				}
			}
			// 交货时间
			params.addBodyParameter("arrivedate", tv_sendorder_date.getText()
					.toString().trim());
			params.addBodyParameter("arrivetime", tv_sendorder_time.getText()
					.toString().trim());

			String url = "http://203.0.113.10/cusm/order!updateOrder.do";

			showProgressDialog();

			http.configCurrentHttpCacheExpiry(1000 * 20);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgressDialog();
							Log.i("订单修改", arg0.toString());
							showShortToast("上传失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							System.out.println("修改成功:" + arg0.result);
							dismissProgressDialog();
							if (arg0.result != null
									&& "120".equals(arg0.result)) {
								LogOutPresenter p = new LogOutPresenter(
										SendOrderActivity.this);
								p.LogOut();
							} else {
								try {
									JSONObject json = new JSONObject(arg0.result);
									if (json.getBoolean("success")) {
										showLongToast(json.get("msg")
												.toString());
										OrderFragment.isDJDFragment = true;
										OrderFragment.isJXZ_YJD = true;
										ExitActivityUtil.getInstance().exit();
										finish();
									} else {
										// Falls back to "修改失败" when the reply has no msg.
										showLongToast(json.optString("msg", "修改失败"));
									}
								} catch (JSONException e) {
									showLongToast("解析失败");
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Returns the one-based position of an exact match, for example "TANK柜" gives 3; empty or
	 * unknown text gives 0.
	 */
	private int getGuiXingId(String trim) {
		int id = 0;
		String[] items = new String[] { "20尺柜", "40尺柜", "TANK柜", "40HC",
				"45尺柜" };
		if (trim.isEmpty()) {
			return 0;
		}
		for (String item : items) {
			if (item.equals(trim)) {
				return id + 1;
			}
			id++;
		}
		return 0;
	}

	/**
	 * Returns 1 or 2 for the two labels and 0 for empty or unknown text, which the send methods
	 * turn into "1".
	 */
	private int getzhuangxietypeId(String type) {
		String[] items = new String[] { "装货", "卸货" };
		if (type.isEmpty()) {
			return 0;
		}
		if (items[0].equals(type)) {
			return 1;
		}
		if (items[1].equals(type)) {
			return 2;
		}
		return 0;
	}

	/**
	 * Links the radio list to the buttons: which values of 0 and above are item taps, -1 is
	 * DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
	 */
	private class ButtonOnClick implements DialogInterface.OnClickListener {

		private int index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 保证在选择的时候which的值大于0，并且点击确定按钮的时候which的值是-1，
			// 故在此作此判断，否则该方法不能传递进来值
			if (which >= 0) {
				index = which;
				// guiXignIndex changes on every tap, before the positive button is pressed.
				guiXignIndex = index;
			}
			if (which == -1) {

				// Writes the unspaced label that getGuiXingId expects; indices 1, 3 and 4 also
				// force guiliang to "1", matching the single choice the guiliang picker offers for
				// them.
				switch (index) {
				case 0:// 20尺柜
					edt_sendorder_guixing.setText("20尺柜");
					break;
				case 1:// 40尺柜
					edt_sendorder_guixing.setText("40尺柜");
					edt_sendorder_guiliang.setText("1");
					break;
				case 2:// TANK柜
					edt_sendorder_guixing.setText("TANK柜");
					break;
				case 3:// 40HC
					edt_sendorder_guixing.setText("40HC");
					edt_sendorder_guiliang.setText("1");
					break;
				case 4:// 45尺柜
					edt_sendorder_guixing.setText("45尺柜");
					edt_sendorder_guiliang.setText("1");
					break;
				default:
					// Pressing the positive button with nothing tapped (index -1) clears the
					// field.
					edt_sendorder_guixing.setText("");
					break;
				}
				// Resetting means the next positive press with no new tap clears the field instead
				// of reusing the old choice.
				index = -1;
			}
			if (which == -2) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Checks fields in a fixed order and returns at the first failure: port, place, money, goods,
	 * guiliang, zhongliang, zhuangxieplace, person, personnumber, guixing, date, time, xiangshu,
	 * zhuangxietype. The bdf and mtf fields are not checked.
	 */
	private int checkInfo() {

		String text = edt_sendorder_port.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_place.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;

		}
		text = edt_sendorder_money.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		double money;
		try {
			// Text that will not parse, such as ".", counts as 0 and so hits the freight toast
			// below.
			money = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			showShortToast("请输入运费！");
			return CHECK_INFO_ERROR;
		}
		text = edt_sendorder_goods.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_guiliang.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		// Only the exact texts "1" and "2" pass, matching the choices offered by the guiliang
		// picker.
		if (!text.equals("1") && !text.equals("2")) {
			Toast.makeText(SendOrderActivity.this, "柜量为 1或2", Toast.LENGTH_LONG)
					.show();
			return CHECK_INFO_ERROR;
		}
		text = edt_sendorder_zhongliang.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_zhuangxieplace.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;

		}
		text = edt_sendorder_person.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_personnumber.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_guixing.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = tv_sendorder_date.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = tv_sendorder_time.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_xiangshu.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}
		text = edt_sendorder_zhuangxietype.getText().toString().trim();
		if (TextUtils.isEmpty(text) || text.equals("null")) {
			return CHECK_INFO_ERROR_AND_SHOW_TOAST;
		}

		return CHECK_INFO_SUCCESS;
	}

	public static boolean isMobile(String mobiles) {
		// Matches an eleven-character string that starts with 1, then 3, 5 or 8, then nine digits;
		// matches() requires the whole string, so twelve digits fail.
		Pattern p = Pattern.compile("[1][358]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}

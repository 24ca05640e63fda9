/*
 * Runs the personal-center screen. It shows the user's name, phone and avatar, an eight-item
 * shortcut grid and an unread-news dot, and it drives two multi-step flows through two presenters.
 * Changing the avatar goes through the chooser dialog, the gallery or camera, the crop screen, a
 * local save and an upload through PersonalHeadImagePresenter; loadingResult then shows the photo
 * and pushes it to the JMessage account. Scan-to-pay starts from a scan result parsed into entity;
 * PayPresenter callbacks such as loadingCheckResult and loadingYEResult then open PayPopupWindow,
 * whose choice in OnChoiceItem leads to the Alipay, WeChat or balance path. The fields photo,
 * path, entity and presenter carry state between these callbacks, so each later step relies on an
 * earlier one having set them.
 */
package com.eldabex.client.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alipay.sdk.app.PayTask;
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.SaoPayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.AboutUsActivity;
import com.eldabex.client.activity.HelpActivity;
import com.eldabex.client.activity.MallActivity;
import com.eldabex.client.activity.MyAccountMainActivity;
import com.eldabex.client.activity.MyCouponActivity;
import com.eldabex.client.activity.NewsCenterActivity;
import com.eldabex.client.activity.PersonalInformationActivity;
import com.eldabex.client.activity.PersonalOpinion;
import com.eldabex.client.activity.PersonalToShareActivity;
import com.eldabex.client.activity.SettingActivity;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.interfaces.IHeadImageView;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.presenter.PersonalHeadImagePresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.BitmapLoader;
import com.eldabex.client.utils.ImageGetFromHttp;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.CircleImageView;
import com.eldabex.jchat.activity.LoginUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;

import io.jchat.android.tools.HandleResponseCode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for several presenter interfaces at once; callbacks it has no use for, such as
 * loadingData or loadingMoneyData, are left empty.
 */
public class MyPersonalFragment extends BaseFragment implements IDaiJieDanView,
		View.OnClickListener, IPayView, IHeadImageView, IPayPopupWindowView {
	private GridView gridview;
	/**
	 * Request codes told apart in onActivityResult; gallery and camera results both lead into the
	 * crop request, whose result carries the final bitmap.
	 */
	private static final int CODE_GALLERY_REQUEST = 1001;
	private static final int CODE_CAMERA_REQUEST = 1002;
	private static final int CODE_RESULT_REQUEST = 1003;
	/**
	 * Public; onActivityResult accepts a scan only when both the request code and the result code
	 * equal this value.
	 */
	public static final int SCANNIN_GREQUEST_CODE = 1004;
	/**
	 * Crop output size in pixels; with the 1:1 aspect set in cropRawPhoto, the avatar comes back
	 * as 300 by 300.
	 */
	private static int output_X = 300;
	private static int output_Y = 300;
	/**
	 * Camera output file under the external storage root; the camera branch of onActivityResult
	 * reopens the file by this same name, so both places must agree.
	 */
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	private TextView iv_personal_setting;
	private View view;
	private LinearLayout ll_guibi, ll_coupon;
	private TextView tv_name, tv_phone;
	/**
	 * Message what-value that routes Alipay results into mHandler.
	 */
	public static final int SDK_PAY_FLAG = 1;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private String[] texts = null;
	private int[] images = null;
	private CircleImageView iv_person = null;
	private Dialog dialog;
	private Button buttonCamera, buttonMiss, btn_headphoto_pic;
	private PayPresenter presenter = null;
	private SaoPayEntity entity = null;
	private PayPopupWindow payPopupWindow;// 扫码支付弹出窗口
	/**
	 * Static so that setViewVisible can light the dot without a fragment instance; it holds
	 * whatever view the most recent initview found.
	 */
	private static View view_red_point;
	/**
	 * Opened lazily in setNewsISRead from the private preferences file "person".
	 */
	SharedPreferences preferences;

	@Override
	public void onResume() {// 当从新闻中心处理好事物后
		// Runs on every return to the screen, so the dot reflects any isNewsV change made while
		// another screen was in front.
		setNewsISRead();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mypersonal_main, container,
				false);
		initview(view);
		getHeadImage(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Clears the static only when it still points at this fragment's own dot, so an older
		// instance being torn down does not wipe a newer instance's reference.
		if (view != null && view_red_point == view.findViewById(R.id.view_red_point)) {
			view_red_point = null;
		}
		super.onDestroyView();
	}

	private void initview(View view) {
		// Set first because onResume reads it through setNewsISRead right after the view is
		// created.
		view_red_point = view.findViewById(R.id.view_red_point);
		// Both presenters get the activity and this fragment as callbacks; the pay methods rebuild
		// presenter lazily if it is ever null.
		personalHeadImage = new PersonalHeadImagePresenter(getActivity(), this,
				this);
		presenter = new PayPresenter(getActivity(), this);
		ll_guibi = (LinearLayout) view.findViewById(R.id.ll_guibi);
		ll_guibi.setOnClickListener(this);
		ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
		ll_coupon.setOnClickListener(this);
		iv_person = (CircleImageView) view.findViewById(R.id.iv_person);
		iv_person.setOnClickListener(this);
		iv_personal_setting = (TextView) view
				.findViewById(R.id.iv_personal_setting);
		iv_personal_setting.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(this);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		if (MyApplication.getInstance().getAccount() != null) {
			tv_phone.setText(MyApplication.getInstance().getAccount());
		}
		if (MyApplication.getInstance().getUserName() != null) {
			tv_name.setText(MyApplication.getInstance().getUserName());
		}
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		/**
		 * 将应用的appId注册到微信
		 */
		api.registerApp("YOUR_WX_APP_ID"); // 注册appId
		// Created once here and reused for every pay, confirm, success and failure popup.
		payPopupWindow = new PayPopupWindow(getActivity(), this);
		initGridView();
	}

	// 判断新闻中心是否有新闻未读
	private void setNewsISRead() {
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("person",
					getActivity().MODE_PRIVATE);
		}
		// A missing key counts as false, so the dot stays hidden until some other code writes
		// true.
		boolean isNewsV = preferences.getBoolean("isNewsV", false);
		if (isNewsV == true) {
			view_red_point.setVisibility(View.VISIBLE);
		} else {
			view_red_point.setVisibility(View.GONE);
		}
	}

	/**
	 * Static entry point for other code; it does nothing while no view is held, for example before
	 * initview or after onDestroyView cleared it.
	 */
	public static void setViewVisible() {
		if (view_red_point != null) {
			view_red_point.setVisibility(View.VISIBLE);
		}
	}

	private void initGridView() {
		// The images and texts arrays are paired by index, and the loop runs over images.length,
		// so both arrays need the same length and order; the click switch relies on the same
		// order, for example position 7 is the mall entry.
		images = new int[]{R.drawable.selector_personal_center_details,
				R.drawable.selector_personal_center_account,
				R.drawable.selector_personal_center_share,
				R.drawable.selector_personal_center_advice,
				R.drawable.selector_personal_center_us,
				R.drawable.selector_personal_center_help,
				R.drawable.selector_personal_center_setting,
				R.drawable.selector_personal_center_mall

		};
		texts = new String[]{"资料完善", "我的账户", "推荐有奖", "意见反馈", "关于我们",
				"帮助", "设置", "商城"};
		gridview = (GridView) view.findViewById(R.id.gridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			lstImageItem.add(map);
		}

		// SimpleAdapter binds each map's itemImage to R.id.itemImage and its itemText to
		// R.id.itemText in the item layout.
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
				lstImageItem, R.layout.fragment_gridview_item_divoom,
				new String[]{"itemImage", "itemText"}, new int[]{
				R.id.itemImage, R.id.itemText});
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		// A fully transparent selector hides the default highlight; the item drawables are
		// selectors themselves.
		gridview.setSelector(new ColorDrawable(0));
	}

	// 当GridView中的item被点击时触发方法
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long rowid) {
			// Positions follow the order of the texts array; any position outside 0 to 7 is
			// ignored.
			switch (position) {
				case 0:
					Intent intent_usermessage = new Intent(
							MyPersonalFragment.this.getActivity(),
							PersonalInformationActivity.class);
					startActivity(intent_usermessage);
					break;
				case 1:
					Intent intent_user = new Intent(
							MyPersonalFragment.this.getActivity(),
							MyAccountMainActivity.class);

					startActivity(intent_user);
					break;
				case 2:
					Intent intent_share = new Intent(
							MyPersonalFragment.this.getActivity(),
							PersonalToShareActivity.class);

					// The share screen receives status "2" as a string extra.
					intent_share.putExtra("status", "2");
					startActivity(intent_share);
					break;
				case 3:
					Intent intent_opi = new Intent(
							MyPersonalFragment.this.getActivity(),
							PersonalOpinion.class);
					startActivity(intent_opi);
					break;
				case 4:
					Intent intent_ab = new Intent(
							MyPersonalFragment.this.getActivity(),
							AboutUsActivity.class);
					startActivity(intent_ab);
					break;
				case 5:
					Intent intent = new Intent(
							MyPersonalFragment.this.getActivity(),
							HelpActivity.class);

					startActivity(intent);
					break;
				case 6:
					ActivityUtil.next(getActivity(), SettingActivity.class);
					break;
				case 7:
					Bundle bundle = new Bundle();
					// The mall is opened with type 1 in a bundle, which is passed to
					// ActivityUtil.next together with a trailing 0.
					bundle.putInt("type", 1);
					ActivityUtil.next(getActivity(), MallActivity.class,
							bundle, 0);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the fragment's own views and the three buttons built in
		// showDialog, so ids from both layouts meet here.
		switch (v.getId()) {
			case R.id.iv_person:
				showDialog();
				break;
			case R.id.ll_coupon:
				Intent intent_coupon = new Intent(getActivity(),
						MyCouponActivity.class);
				startActivity(intent_coupon);
				break;
			case R.id.iv_personal_setting:
				ActivityUtil.next(getActivity(), NewsCenterActivity.class);
				break;
			case R.id.btn_headphoto_pic:
				choseHeadImageFromGallery();
				break;
			case R.id.btn_photo_Camera:
				choseHeadImageFromCameraCapture();
				break;
			case R.id.btn_photo_miss:
				// Guarded because the dialog may already be closed when the button is pressed.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the opacity of the whole activity window, where 1.0 is fully opaque and 0.0 is
	 * invisible.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);

	}

	private void getHeadImage(View view) {
		// Tries the local cache keyed by account first; only on a miss does it ask the presenter,
		// whose answer arrives in loadingHeadImageResult.
		if (MyApplication.getInstance() != null) {
			Bitmap bitmap = BitmapLoader.getBitmapToLocal(getActivity(),
					MyApplication.getInstance().getAccount());
			if (bitmap != null) {
				iv_person.setImageBitmap(bitmap);
			} else {
				personalHeadImage.queryPictureByUserId(iv_person);
			}
		}

	}

	/**
	 * 拍照获取图片
	 */
	public void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断储存卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// The camera writes the picture to this file instead of returning data, which is why
			// onActivityResult rebuilds the same path.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			this.getActivity().startActivityForResult(intentFromCapture,
					CODE_CAMERA_REQUEST);
		} else {
			showToast("没有SD卡");
		}
	}

	/**
	 * 从相册得到图片
	 */
	public void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);

		this.getActivity().startActivityForResult(intentFromGallery,
				CODE_GALLERY_REQUEST);
	}

	/**
	 * 判断sdcard卡是否存在
	 */
	public static boolean hasSdcard() {
		// Only the mounted state counts, so a read-only card also returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除文件夹中子文件
	 *
	 * @param directory
	 */
	public static void deleteFilesByDirectory(File directory) {
		// Deletes only direct children; a non-empty subdirectory stays, because File.delete does
		// not remove a directory that still holds files.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	@SuppressLint({"SdCardPath", "InflateParams"})
	private void showDialog() {
		// Inflated without a parent because the dialog supplies its own window.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.personal_photo_choose_dialog, null, false);

		btn_headphoto_pic = (Button) view.findViewById(R.id.btn_headphoto_pic);
		btn_headphoto_pic.setOnClickListener(MyPersonalFragment.this);
		buttonCamera = (Button) view.findViewById(R.id.btn_photo_Camera);// 拍照
		buttonCamera.setOnClickListener(MyPersonalFragment.this);
		buttonMiss = (Button) view.findViewById(R.id.btn_photo_miss);
		buttonMiss.setOnClickListener(MyPersonalFragment.this);
		// A fresh dialog is built on every avatar tap and stored in dialog, which onClick and
		// dissmissProgress both dismiss.
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsetting y by the full display height, with match-parent width, pushes the sheet to
		// the bottom of the screen.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the edited layout params to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog != null || ((Dialog) dialog).isShowing()) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle bundle = null;
		// 用户取消时只提示
		if (resultCode != 0) {

			switch (requestCode) {
				case CODE_GALLERY_REQUEST:
					// The gallery result goes straight to the crop screen with the picked Uri.
					cropRawPhoto(intent.getData());
					break;
				case CODE_CAMERA_REQUEST:
					if (hasSdcard()) {
						File tempFile = new File(Environment
								.getExternalStorageDirectory(), IMAGE_FILE_NAME);
						// Reuses the file the camera wrote, so this branch works only while the
						// card is still mounted.
						cropRawPhoto(Uri.fromFile(tempFile));
					} else {
						Toast.makeText(getActivity(), "没有SDCard!",
								Toast.LENGTH_LONG).show();
					}

					break;
				case CODE_RESULT_REQUEST:
					if (intent != null) {
						// Final step of the avatar flow: the crop screen returns the bitmap in the
						// extras because cropRawPhoto asked for return-data.
						setImageToHeadView(intent);
					}
					break;
				case SCANNIN_GREQUEST_CODE:// 扫一扫
					// Scan results are accepted only when the result code also equals 1004.
					if (resultCode == SCANNIN_GREQUEST_CODE) {
						bundle = intent.getExtras();
						try {
							// The result string must be JSON with orderids, actualamt, type and
							// costids; a missing key throws JSONException and shows the
							// unrecognized-code toast, which can leave entity newly created but
							// incomplete.
							JSONObject jb = new JSONObject(bundle.getString("result"));// 显示扫描到的内容
							entity = new SaoPayEntity();
							String orderids = jb.getString("orderids");
							entity.setOrderids(orderids);
							entity.setActualamt(jb.getString("actualamt"));
							entity.setType(jb.getString("type"));
							entity.setCostids(jb.getString("costids"));
							// 验证是否可被支付
							if (presenter == null) {
								presenter = new PayPresenter(getActivity(), this);
							}
							// Only the order ids are sent for validation; the rest of entity is
							// kept for the later pay steps.
							presenter.getvalidIsPay(orderids);

						} catch (JSONException e) {
							showToast("不能识别的二维码！");
							e.printStackTrace();
						}
					}
					break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		} else {
			Toast.makeText(getActivity(), "取消", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 裁剪原始的图片
	 */
	public void cropRawPhoto(Uri uri) {

		// Uses the system crop action with a square aspect and a fixed output size; because
		// return-data is set, the cropped bitmap comes back in the result extras instead of being
		// written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪

		intent.putExtra("crop", "true");

		// aspectX , aspectY :截图框的宽和高
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY是剪裁图片的宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	private Bitmap photo;
	private String path;

	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param intent
	 */
	private void setImageToHeadView(Intent intent) {
		// Reads the bitmap from the "data" extra, caches it under the account and uploads that
		// file; photo and path stay in fields because loadingResult and uploadUserAvatar need them
		// once the upload answers.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			if (photo != null) {
				// 将bitmap保存本地
				path = BitmapLoader.saveBitmapToLocal(photo, getActivity(),
						MyApplication.getInstance().getAccount());
				if (!StringUtils.isEmpty(path)) {
					personalHeadImage.doUploadBatchFile(path);
				}
			}
		}
	}

	public void uploadUserAvatar() {
		// Uses the path of the last saved crop; nothing is sent if the save returned an empty
		// path.
		if (!StringUtils.isEmpty(path)) {
			JMessageClient.updateUserAvatar(new File(path),
					new BasicCallback() {
						@Override
						public void gotResult(int status, String desc) {
							// Status 0 counts as success and triggers a fresh login for the
							// account; any other status goes to HandleResponseCode.
							if (status == 0) {
								String myTargetid = MyApplication.getInstance()
										.getAccount();
								LoginUtils lu = new LoginUtils(getActivity(),
										"", myTargetid, true, "");
								lu.ReLogin();// 登录

							} else {
								HandleResponseCode.onHandle(getActivity(),
										status, false);
							}
						}
					});
		}
	}

	public void pay_ye() {
		// Needs entity from a scan; an amount such as "0.00" parses to 0, fails the check and
		// shows the nothing-to-pay tip instead of calling the presenter.
		String Mon = StringUtils.get2Double(entity.getActualamt());
		if (StringUtils.isEmpty(Mon) || Double.parseDouble(Mon) <= 0) {
			showSureDialg(2);
		} else {
			if (presenter == null) {
				presenter = new PayPresenter(getActivity(), this);
			}
			presenter.purseTrade(Mon, entity.getOrderids());
		}
	}

	private void pay_zfb(String total_fee, String body, String subject,
						 String orderids) {
		if (presenter == null) {
			presenter = new PayPresenter(getActivity(), this);
		}
		// The created order arrives later in loadingZFBResult, which then starts zfbPay.
		presenter.CreateZFBOrder("1", total_fee, body, subject, orderids);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	public void zfbPay(final String orderInfo) {
		// 订单信息
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				// payV2 blocks until the payment UI finishes, so it runs on this worker thread and
				// hands the result map to mHandler.
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {

						// On success the order number is pulled from the result text and checked
						// with the server; an empty number leads to the uncertain-result popup.
						CheckPay(PayPopupWindow.getOut(resultInfo));
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 该笔订单用户主动取消，对用户提示取消信息
						Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.equals(resultStatus, "4000")) {
						// 该笔订单支付失败
						Toast.makeText(getActivity(), "支付错误", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 其他结果按支付失败处理
						payPopupWindow.showPopupWindow_fail(view);

					}
					break;
				}

				default:
					break;
			}
		}
	};

	public void pay_wx() {
		// Unlike the Alipay and balance paths, the amount is used as it is and not passed through
		// get2Double. Text that is not numeric counts as no payable amount.
		String Mon = entity.getActualamt();
		double amount;
		try {
			// For example, "12.5" becomes 12.5 and goes on to the order, while "" or "abc" become
			// 0 and show the nothing-to-pay tip.
			amount = StringUtils.isEmpty(Mon) ? 0 : Double.parseDouble(Mon);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			showSureDialg(2);
		} else {
			if (presenter == null) {
				presenter = new PayPresenter(getActivity(), this);
			}
			// body : 扫码
			presenter.CreateWXOrder("2", Mon, "扫码支付费用", "", entity.getOrderids());
		}
	}

	protected void CheckPay(String out_trade_no) {
		if (StringUtils.isEmpty(out_trade_no)) {
			// -2 is the uncertain case in loadingCheckResult, so the user is asked to confirm
			// instead of being told success or failure.
			loadingCheckResult(-2);
		} else {
			if (presenter == null) {
				presenter = new PayPresenter(getActivity(), this);
			}
			presenter.CheckPay(out_trade_no, "1");
		}
	}

	@Override
	public void loadingData(List<OrderDJDEntity> data) {

	}

	@Override
	public void loadingResult(boolean result) {
		// Shows and pushes the new photo only after a successful upload, and only if a crop has
		// set photo.
		if (result && photo != null) {
			iv_person.setImageBitmap(photo);
			uploadUserAvatar();
		}

	}

	@Override
	public void loadingHeadImageResult(final String Url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The download runs off the main thread; the view update is posted back to the UI
				// thread, and the bitmap is then saved under the account so the next getHeadImage
				// finds it locally.
				final Bitmap bitmap = ImageGetFromHttp.downloadBitmap(Url);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv_person.setImageBitmap(bitmap);
						dismissProgressDialog();
					}

				});
				BitmapLoader.saveBitmapToLocal(bitmap, getActivity(),
						MyApplication.getInstance().getAccount());

			}
		}).start();
	}


	PersonalHeadImagePresenter personalHeadImage;


	@Override
	public void loadingYEResult(String ye) {
		// Shows the balance next to the formatted scan amount; entity must already have been set
		// by a scan.
		String Mon = StringUtils.get2Double(entity.getActualamt());
		payPopupWindow.showPopupWindow_pay(view, ye, Mon, true);
	}

	@Override
	public void loadingPayData(List<PayEntity> list) {

	}

	@Override
	public void loadingCheckResult(int type) {
		// Case 1 uses presenter directly, so presenter must already exist; in the scan path it was
		// built in initview or in onActivityResult.
		switch (type) {
			case -2:// 支付结果不确定
				payPopupWindow.showPopupWindow_confirm(view);
				break;
			case -1:// 支付结束，支付失败
				payPopupWindow.showPopupWindow_fail(view);
				break;
			case 0:// 支付成功
				payPopupWindow.showPopupWindow_succeed(view);
				break;
			case 1:// 查询余额
				presenter.queryPurseByUserId();
				break;

			default:
				break;
		}
	}

	@Override
	public void loadingMoneyData(List<MoneyEntity> list) {

	}

	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {

	}

	@Override
	public void OnPopupWindowDismiss(int type) {
	}

	@Override
	public void OnChoiceItem(int type) {
		// Only the Alipay branch checks for a null entity; the WeChat and balance paths read
		// entity directly.
		switch (type) {
			case 0:// 支付宝
				if (entity != null) {
					String Mon = StringUtils.get2Double(entity.getActualamt());
					if (StringUtils.isEmpty(Mon)
							|| Double.parseDouble(Mon) <= 0) {
						showSureDialg(2);
					} else {
						pay_zfb(Mon, "扫码支付费用", "扫码支付费用", entity.getOrderids());
					}
				}
				break;
			case 1:// 微信
				CheckWX();
				break;
			case 2:// 余额支付
				pay_ye();
				break;

			default:
				break;
		}
	}

	private void CheckWX() {
		// 微信版本需支持支付接口
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			pay_wx();
		} else {
			showSureDialg(1);
		}
	}

	@Override
	public void loadingZFBResult(ZFBOrderEntity entity) {
		// A null entity or an empty parameter string ends the flow with no message.
		if (entity != null && !StringUtils.isEmpty(entity.getParamStrs())) {
			zfbPay(entity.getParamStrs());
		}

	}

	/**
	 * 提醒框
	 *
	 * @param index
	 */
	private void showSureDialg(int index) {
		// The index picks the message: 1 means WeChat is unavailable and 2 means there is nothing
		// to pay; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		String[] tips = {"您的支付宝不可用！", "您的微信不可用！", "没有可支付费用！"};
		new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage(tips[index]).setNegativeButton("确定", null).show();
	}

	@Override
	public void loadingWXResult(WXOrderEntity entity) {
		if (entity != null) {
			if (StringUtils.isEmpty(entity.getOut_trade_no())) {
				showToast("生成支付订单失败");
			} else {
				// The static flag on WXPayEntryActivity is set to 2 before sendReq, so the value
				// is already in place when the WeChat response comes back.
				WXPayEntryActivity.PayType = 2;
				// 支付开始
				PayReq req = new PayReq();
				req.appId = entity.getAppid();
				req.partnerId = entity.getMch_id();
				req.prepayId = entity.getPrepay_id();
				req.nonceStr = entity.getNonce_str();
				req.timeStamp = entity.getTimeStamp();
				// The package value is the fixed string "Sign=WXPay" that the WeChat pay request
				// carries.
				req.packageValue = "Sign=" + "WXPay";
				req.sign = entity.getSign();
				req.extData = ""; // optional
				// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				api.sendReq(req);
				// The trade number is stored on the application object, so code outside this
				// fragment can read it after the request is sent.
				MyApplication.getInstance().setOutTradeNo(
						entity.getOut_trade_no());
			}
		}
	}

	@Override
	public void loadingNewData(List<OrderDJDEntity> data,
							   OrderStatusNumEntity entity) {

	}

	@Override
	public void showProgress(String msg) {
		showProgressDialog(msg);
	}

	@Override
	public void showToast(String tips) {
		// Ignores empty text and a detached fragment, so late presenter callbacks do not try to
		// show a toast without an activity.
		if (!StringUtils.isEmpty(tips) && getActivity() != null) {
			Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		// Also closes the photo chooser dialog, since that dialog shares this field.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dismissProgressDialog();
	}

}

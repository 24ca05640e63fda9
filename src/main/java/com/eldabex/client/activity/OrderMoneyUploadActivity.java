/*
 * Fee upload screen for one order, which comes in the "Entity" extra. The user either enters an
 * amount and attaches a photo, from the camera or the gallery, or declares that there is no fee.
 * Both paths go through a confirm dialog to UpdateStatePresenter. filePath is the selected photo:
 * onActivityResult sets it, the close icon clears it, and the fee upload requires it. When the
 * presenter reports success through loadingResult, MainActivity.FyscIsRefring is set and the
 * screen closes.
 */
package com.eldabex.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.presenter.UpdateStatePresenter;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.GetPathFromUri4kitkat;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.ClearEditText;
import com.eldabex.client.view.IUpdateStateView;
import com.landelio.client.R;

import java.io.File;

public class OrderMoneyUploadActivity extends BaseActivity implements
		IUpdateStateView, View.OnClickListener {

	UpdateStatePresenter preseter = null;
	/**
	 * The order from the "Entity" extra. Both confirm actions run only when it is non-null.
	 */
	DaiJieDanEntity orderInfo = null;
	/**
	 * The file the camera is told to write to; it is kept so onActivityResult can find the photo,
	 * because the camera writes to the given output Uri.
	 */
	private File tempFile = null;

	private TextView tv_title;
	private ImageView iv_money_photo;
	private ImageView iv_close;
	private ClearEditText et_money;
	private Button bt_upphoto;
	private Button bt_upnomoneyphoto;
	private Button bt_addphoto;
	/**
	 * Built on the first bt_addphoto tap; bt_takephoto, bt_phonephoto and bt_cancle exist only
	 * inside it, so their clicks always find it created.
	 */
	private PopupWindow popupWindow;
	private Button bt_takephoto;
	private Button bt_phonephoto;
	private Button bt_cancle;
	/**
	 * The request codes tell onActivityResult whether a result came from the camera or the
	 * gallery.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * Absolute path of the selected photo, or null when none is selected.
	 */
	private String filePath = null;
	private View popupView;
	private BitmapUtils bitmapUtils = null;
	private Button money_btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_money_upload);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
		if (getIntent().getExtras() != null) {
			orderInfo = (DaiJieDanEntity) getIntent().getExtras().getSerializable("Entity");
		}
		bitmapUtils = new BitmapUtils(this);
		preseter = new UpdateStatePresenter(this, this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_money_photo = (ImageView) findViewById(R.id.iv_money_photo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		et_money = (ClearEditText) findViewById(R.id.et_money);
		bt_upphoto = (Button) findViewById(R.id.bt_upphoto);
		bt_upnomoneyphoto = (Button) findViewById(R.id.bt_upnomoneyphoto);
		bt_addphoto = (Button) findViewById(R.id.bt_addphoto);
		iv_close.setOnClickListener(this);
		bt_upphoto.setOnClickListener(this);
		bt_upnomoneyphoto.setOnClickListener(this);
		bt_addphoto.setOnClickListener(this);
		money_btn_back = (Button) findViewById(R.id.money_btn_back);
		money_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_btn_back:
			onBackPressed();
			break;
		case R.id.bt_upphoto:
			// The amount is checked before the photo and only for being empty; its format is left
			// to the presenter.
			String money = et_money.getText().toString().trim();
			if (StringUtils.isEmpty(money)) {
				showShortToast("请填写金额");
			} else if (filePath == null) {
				showShortToast("请先选择图片");
			} else {
				showSureDialg(2);
			}
			break;
		case R.id.bt_upnomoneyphoto: // 无费用上传
			// A no-fee upload needs neither an amount nor a photo.
			showSureDialg(1);
			break;
		case R.id.bt_addphoto:
			showPhotoPopupWindow(v);
			break;
		case R.id.iv_close:
			// Clearing the selection hides the preview; tempFile is kept but no longer used.
			filePath = null;
			iv_money_photo.setVisibility(View.GONE);
			iv_close.setVisibility(View.GONE);
			break;
		case R.id.bt_takephoto:
			popupWindow.dismiss();
			if (!FileUtil.hasSdcard()) {
				showToast("没有SD卡");
			} else {
				try {
					// Photos go to the public Pictures directory under eldabex_car. mkdir creates
					// only this last level.
					File dir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"eldabex_car");
					if (dir != null && !dir.exists()) {
						dir.mkdir();
					}
					// The file name is the current time in milliseconds, e.g. 1234567890123.jpg,
					// so each capture gets a new file.
					tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
					if (tempFile != null) {
						takePhoto(tempFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.bt_phonephoto:
			popupWindow.dismiss();
			// The gallery returns a content Uri, which onActivityResult turns into a file path.
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(i, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.bt_cancle:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传确认对话框：1 无费用上传，2 费用上传
	 */
	private void showSureDialg(final int index) {
		// index 1 picks the first title (no fee) and index 2 the second (fee); onClick only ever
		// passes 1 or 2.
		String[] str = new String[] { "是否确定无费用上传", "是否确定费用上传" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(str[index - 1])
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Without an order from the intent, confirming does nothing.
								if (orderInfo != null) {
									if (index == 1) {
										preseter.uploadNoMoney(orderInfo
												.getDdid());
									} else if (index == 2) {
										// The amount and filePath are read when the user confirms.
										preseter.uploadMoney(et_money.getText()
												.toString().trim(), orderInfo
												.getDdid(), filePath);
									}
								}
							}
						}).show();
	}

	/**
	 * 拍照
	 * 
	 * @param photo
	 */
	private void takePhoto(File photo) {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (FileUtil.hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));
		}
		startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 显示popWindow
	 * 
	 * @param parentView
	 */
	private void showPhotoPopupWindow(View parentView) {
		// Later calls reuse the popup built on the first call.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.pop_photo_win, null);
			bt_takephoto = (Button) popupView.findViewById(R.id.bt_takephoto);
			bt_phonephoto = (Button) popupView
					.findViewById(R.id.bt_phonephoto);
			bt_cancle = (Button) popupView.findViewById(R.id.bt_cancle);
			bt_takephoto.setOnClickListener(this);
			bt_phonephoto.setOnClickListener(this);
			bt_cancle.setOnClickListener(this);
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(LayoutParams.FILL_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.update();
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the earlier selection stays.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case PHOTO_REQUEST_TAKEPHOTO:
				// Storage is checked again, since it may have been removed while the camera was
				// open.
				if (FileUtil.hasSdcard() && tempFile != null) {
					filePath = tempFile.getAbsolutePath();
					if (filePath != null) {
						bitmapUtils.display(iv_money_photo, filePath);
						iv_close.setVisibility(View.VISIBLE);
						iv_money_photo.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(this.getApplication(), "没有SDCard!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					Uri originalUri = data.getData();
					// If the Uri can't be turned into a path, filePath becomes null, so a fee
					// upload will ask for a picture again.
					filePath = GetPathFromUri4kitkat.getPath(this, originalUri);
					Log.i("filePath", String.valueOf(filePath));
					if (filePath != null) {
						bitmapUtils.display(iv_money_photo, filePath);
						iv_close.setVisibility(View.VISIBLE);
						iv_money_photo.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void loadingResult(boolean result) {
		if (result) {
			// After success the static MainActivity.FyscIsRefring flag is set before closing; a
			// false result keeps the screen open so the user can try again.
			MainActivity.FyscIsRefring = true;
			finish();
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

	@Override
	public void afterUploadContainerno(boolean result) {

	}

}

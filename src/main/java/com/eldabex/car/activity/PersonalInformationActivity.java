/*
 * Shows an editable personal-information form, loads the saved values and a status code through a
 * presenter, and submits either an update or a first save, followed by an upload of up to four
 * pictures. onCreate builds the views and asks the presenter for the user's status. The presenter
 * answers through loadingResult with integer codes. These codes set clientStatus and isgetmessage,
 * start the detail query, relabel the submit button, start the batch picture upload or close the
 * screen. Pictures come from the camera or the gallery through a bottom popup and are kept as file
 * paths in imageFiles, which the grid adapter draws with a trailing add cell.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.PersonalInformationChangeSave;
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.PersonalChangInformationPresenter;
import com.eldabex.client.utils.DeviceUtil;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.GetPathFromUri4kitkat;
import com.eldabex.client.utils.InputSoftwareUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.IPersonalChangInfoView;
import com.landelio.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener, IPersonalChangInfoView {
	private Button btnInfback;
	private Button btnInfupload;
	private EditText edtInfname;
	private EditText edtInfid;
	private EditText edtInffirmname;
	private EditText edtInfemail;
	private EditText edtInfphone;
	private EditText edtInftelnumber;
	private EditText edtInffirmplace;
	private EditText edtInfremark;
	private EditText edt_company_name;
	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * Set true by result code 3 and false by code 2, which picks the update confirm path (1) or
	 * the first-save path (2) when submitting.
	 */
	private Boolean isgetmessage = false;
	/**
	 * Replaced by the entity passed to getPersonalInfoResult.
	 */
	private PersonalInformationChangeSave pics = null;
	/**
	 * Created in initview, so initview has to run before any presenter call.
	 */
	PersonalChangInformationPresenter presenter = null;
	/**
	 * Set true by result code 1, after which the fields are locked and the submit button only
	 * shows a toast.
	 */
	boolean clientStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		// The translucent status flag exists only from KitKat on, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		// Must come before the status query below, because initview creates presenter; calling the
		// query first would throw a NullPointerException.
		initview();
		gridView = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new MyGridViewAdapter();
		gridView.setAdapter(gridViewAdapter);
		// The presenter's reply arrives in loadingResult, where codes 0 and 1 both go on to load
		// the user's details.
		presenter.queryCusStatusByUserId(MyApplication.getInstance().getME()
				.getUserid());
	}

	/**
	 * Both translucent flags are added first, so on only decides the status bit: on false still
	 * leaves translucent navigation set.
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

	private void initview() {
		pics = new PersonalInformationChangeSave();
		// The presenter receives this activity twice and reports back through the
		// IPersonalChangInfoView methods below.
		presenter = new PersonalChangInformationPresenter(this, this);
		btnInfback = (Button) findViewById(R.id.btn_personal_information);
		btnInfback.setOnClickListener(this);
		btnInfupload = (Button) findViewById(R.id.btn_personal_uploading);
		btnInfupload.setOnClickListener(this);
		edtInfname = (EditText) findViewById(R.id.edt_information_name);
		edtInfid = (EditText) findViewById(R.id.edt_information_id);
		edtInffirmname = (EditText) findViewById(R.id.edt_information_firmname);
		edtInfemail = (EditText) findViewById(R.id.edt_information_email);
		edtInfphone = (EditText) findViewById(R.id.edt_information_phone);
		edtInftelnumber = (EditText) findViewById(R.id.edt_information_telnumber);
		edtInffirmplace = (EditText) findViewById(R.id.edt_information_firmplace);
		edtInfremark = (EditText) findViewById(R.id.edt_information_remark);
		edt_company_name = (EditText) findViewById(R.id.edt_company_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_personal_information:
			finish();
			break;
		case R.id.btn_personal_uploading:
			// Once result code 1 has set clientStatus, submitting is refused here before any check
			// runs.
			if (clientStatus) {
				showShortToast("\u60a8\u7684\u4fe1\u606f\u5df2\u901a\u8fc7\u5ba1\u6838\uff0c\u4e0d\u80fd\u66f4\u6539");
				return;
			}

			// The email format is checked before the required fields; a bad address clears the
			// field and stops without a dialog.
			if (!StringUtils.isEmail(edtInfemail.getText().toString())) {
				showToast("\u8f93\u5165\u7684\u90ae\u7bb1\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01\uff01");
				edtInfemail.setText("");
			} else {
				// checkInfo has already shown a toast for the first failing field when it returns
				// true.
				if (checkInfo())
					return;
					// isgetmessage picks the dialog: 1 updates existing details, 2 saves new ones
					// and needs pictures.
					if (isgetmessage) {
						showSureDialg(1);
					} else {
						showSureDialg(2);
					}
			}
			break;
		}
	}

	/**
	 * index must be 1 or 2, since it selects str[index - 1]; the positive button then sends the
	 * trimmed fields to the presenter.
	 */
	private void showSureDialg(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] str = { "\u662f\u5426\u786e\u5b9a\u4fee\u6539\u8d44\u6599\uff1f", "\u662f\u5426\u786e\u5b9a\u4e0a\u4f20\u8d44\u6599\uff1f" };
		// A null negative listener just dismisses the dialog.
		builder.setTitle("\u63d0\u793a").setMessage(str[index - 1])
				.setNegativeButton("\u53d6\u6d88", null)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the update call includes the user id; the save call sends the nine
						// field values alone.
						if (index == 1) {
							presenter.updateCusInfoForApp(MyApplication
									.getInstance().getME().getUserid(),
									edtInfname.getText().toString().trim(),
									edtInfid.getText().toString().trim(),
									edtInffirmname.getText().toString().trim(),
									edtInfphone.getText().toString().trim(),
									edtInftelnumber.getText().toString().trim(),
									edtInfemail.getText().toString().trim(),
									edtInffirmplace.getText().toString().trim(),
									edtInfremark.getText().toString().trim(),
									edt_company_name.getText().toString()
											.trim());
						} else if (index == 2) {
							// The picture check runs only after the user confirms, so the dialog
							// closes and a toast is shown instead of saving.
							if (imageFiles.size() < 1) {
								showShortToast("\u8bf7\u6dfb\u52a0\u8bc1\u4ef6\u7167\uff01");
								return;
							}
							// When loadingResult later gets code 4 or 5, it uploads imageFiles if
							// there are any.
							presenter.saveCusInfo(edtInfname.getText()
									.toString().trim(), edtInfid.getText()
									.toString().trim(), edtInffirmname.getText()
									.toString().trim(), edtInfphone.getText()
									.toString().trim(), edtInftelnumber
									.getText().toString().trim(), edtInfemail
									.getText().toString().trim(),
									edtInffirmplace.getText().toString().trim(),
									edtInfremark.getText().toString().trim(),
									edt_company_name.getText().toString()
											.trim());

						}
					}
				}).show();
	}

	// Returns true when a required field is missing or invalid.
	private boolean checkInfo() {
		String strings;
		// Fields are checked in form order and only the first failure is reported. If the name and
		// the phone are both empty, only the name toast appears.
		strings = edtInfname.getText().toString().trim();
		if (strings == null || "".equals(strings)) {
			showShortToast("\u8bf7\u586b\u5199\u59d3\u540d");
			return true;
		}
		strings = edtInfid.getText().toString().trim();
		if (strings == null || "".equals(strings)) {
			showShortToast("\u8bf7\u586b\u5199\u8bc1\u4ef6\u53f7");
			return true;
		}
		strings = edtInffirmname.getText().toString().trim();
		if (strings == null || "".equals(strings)) {
			showShortToast("\u8bf7\u586b\u5199\u516c\u53f8\u6cd5\u4eba\u59d3\u540d");
			return true;
		}
		strings = edtInfemail.getText().toString().trim();
		if (strings == null || "".equals(strings)) {
			showShortToast("\u8bf7\u586b\u5199\u90ae\u7bb1");
			return true;
		}
		strings = edtInfphone.getText().toString().trim();
		if (strings == null || "".equals(strings)) {
			showShortToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
			return true;
		}
		// The phone must also pass StringUtils.isPhone; the landline, address, remark and company
		// fields are not checked at all.
		if (!StringUtils.isPhone(strings)) {
			showShortToast("\u7535\u8bdd\u53f7\u7801\u9519\u8bef\uff01");
			return true;
		}
		return false;
	}

	/**
	 * Newest path first, because both result branches insert at index 0; the adapter treats
	 * position imageFiles.size() as the add cell.
	 */
	private List<String> imageFiles = new ArrayList<String>();
	private GridView gridView;
	private MyGridViewAdapter gridViewAdapter;
	/**
	 * Assigned on every getView call and used later by the preview dialog listeners.
	 */
	private LayoutInflater inflater;

	private void showPhotoPopupWindow(View parentView) {
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.pop_photo_win, null);
			ViewUtils.inject(this, popupView);
			popupWindow = new PopupWindow(this);
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.update();
		}
		// Anchored at the bottom of the window that holds parentView, spanning its full width.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	@OnClick({ R.id.bt_addphoto, R.id.bt_takephoto, R.id.bt_phonephoto,
			R.id.bt_cancle })
	public void BtnClick(View view) {
		switch (view.getId()) {
		case R.id.bt_addphoto:
			// getCount includes the add cell, so 4 pictures give a count of 5 and the popup is
			// refused.
			if (gridViewAdapter.getCount() > 4) {
				showShortToast("\u6700\u591a\u4e0a\u4f204\u5f20\u56fe\u7247");
				return;
			}
			showPhotoPopupWindow(view);
			break;
		case R.id.bt_takephoto:
			popupWindow.dismiss();
			try {
				// The eldabex_car folder is created under external storage first. The result of
				// mkdir is not checked.
				File dir = new File(Environment.getExternalStorageDirectory(),
						"eldabex_car");
				if (dir != null && !dir.exists()) {
					dir.mkdir();
				}
				// tempFile keeps the camera's output file for onActivityResult; if an exception is
				// thrown, tempFile keeps its previous value.
				tempFile = DeviceUtil.takePhotoByCamera(this, PHOTO_REQUEST_TAKEPHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_phonephoto:
			popupWindow.dismiss();
			// The picker returns a content URI, which onActivityResult turns into a file path.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.bt_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so nothing is added to the grid.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				if (FileUtil.hasSdcard()) {
					if (tempFile == null) {
						showToast("\u56fe\u7247\u663e\u793a\u5931\u8d25");
					}else {
						// filePath is a shared field, overwritten by both the camera and the
						// gallery branch.
						filePath = tempFile.getAbsolutePath();
						if (filePath != null) {
							Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);
							// Inserting at 0 shows the newest picture first; notifyDataSetChanged
							// redraws the grid, so the add cell moves to the end.
							imageFiles.add(0, filePath);
							gridViewAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(getApplication(), "\u6ca1\u6709SDCard!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					Uri originalUri = data.getData();

					// If the content URI can't be turned into a file path, nothing is added.
					filePath = GetPathFromUri4kitkat.getPath(this, originalUri);
					if (filePath != null) {
						Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);
						imageFiles.add(0, filePath);
						gridViewAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	/**
	 * These request codes tell camera results from gallery results in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	String filePath;
	private File tempFile = null;

	/**
	 * Draws one cell per picture path plus the add cell. With 2 paths getCount is 3: positions 0
	 * and 1 show pictures and position 2 shows the add cell.
	 */
	public class MyGridViewAdapter extends BaseAdapter {
		BitmapUtils bitmapUtils = new BitmapUtils(
				PersonalInformationActivity.this);

		@Override
		public int getCount() {
			// one extra cell for the "add picture" button
			return imageFiles == null ? 1 : imageFiles.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add cell's item is an empty string rather than a path.
			return position == imageFiles.size() ? "" : imageFiles
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(PersonalInformationActivity.this);
			ViewHolder holder;
			// Recycled cells keep their holder in the tag, so the visibility and listeners below
			// must be set again on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(PersonalInformationActivity.this)
						.inflate(
								R.layout.personal_changinformation_gv_item_pic,
								null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == imageFiles.size()) {
				holder.image.setImageDrawable(getResources().getDrawable(
						R.drawable.sl_addpic));
				// The delete button is hidden on the add cell; a recycled picture cell would
				// otherwise still show it.
				holder.deleteBtn.setVisibility(View.GONE);
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the keyboard opened by the id field before the popup covers the
						// bottom of the screen.
						InputSoftwareUtils.hideInput(
								PersonalInformationActivity.this, edtInfid);
						showPhotoPopupWindow(v);

					}
				});
				// After nine pictures the add cell sits at position 9 and is made invisible.
				if (position >= 9) {
					holder.image.setVisibility(View.INVISIBLE);
				}
			} else {
				final String url = imageFiles.get(position);
				bitmapUtils.display(holder.image, url);
				// Made visible again because this view may be a recycled add cell.
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PersonalInformationActivity.this);
						builder.setTitle("\u67e5\u770b\u5927\u56fe");
						View bigvie = inflater
								.inflate(
										R.layout.personal_changinformation_dlg_view,
										null);
						View imageview = bigvie
								.findViewById(R.id.bigPic);
						// Reads imageFiles at click time using the position captured when the cell
						// was bound.
						bitmapUtils.display(imageview,
								imageFiles.get(position));
						builder.setView(bigvie);
						builder.setNegativeButton("\u8fd4\u56de", null);
						builder.show();
					}
				});

				holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by the bound position. notifyDataSetChanged rebinds every cell,
						// so later cells get listeners with their new positions.
						imageFiles.remove(position);
						gridViewAdapter.notifyDataSetChanged();
					}
				});
			}

			return convertView;
		}

	}

	private class ViewHolder {
		@ViewInject(R.id.delete)
		ImageButton deleteBtn;
		@ViewInject(R.id.pic)
		ImageButton image;
	}

	@Override
	public void doUploadBatchFileResult(boolean result) {

	}
	/**
	 * Counts retries after code 7. The first failure re-sends the pictures once; later failures
	 * show a dialog. It is not reset anywhere here.
	 */
	private int Commit_times=0;
	@Override
	public void loadingResult(int result) {
		// Reacts to the presenter's integer codes; codes outside 0 to 7 are ignored.
		switch (result) {
		case 0:
			clientStatus = false;
			presenter.queryCusInfoByUserId(MyApplication.getInstance().getME()
					.getUserid());
			break;
		// The fields are locked before the details query, so the values it returns are shown
		// read-only.
		case 1:
			clientStatus = true;
			lock();
			presenter.queryCusInfoByUserId(MyApplication.getInstance().getME()
					.getUserid());
			break;
		// Codes 2 and 3 relabel the submit button and switch between the save and update confirm
		// paths.
		case 2:
			btnInfupload.setText("\u8d44\u6599\u4e0a\u4f20");
			isgetmessage = false;
			break;
		case 3:
			btnInfupload.setText("\u8d44\u6599\u4fee\u6539");
			isgetmessage = true;
			break;
		// Both codes upload all picture paths, keyed by the trimmed id number and the user id.
		case 4:
		case 5:
			if (imageFiles.size() > 0) {
				showShortToast("\u5f00\u59cb\u4e0a\u4f20\u8bc1\u4ef6......");
				presenter.doUploadBatchFile(edtInfid.getText().toString()
						.trim(),
						MyApplication.getInstance().getME().getUserid(),
						imageFiles);
				break;
			}
			// no pictures to upload: falls through and closes like case 6
		case 6:
			// Reached by code 6, or by code 4 or 5 when there are no pictures.
			MainActivity.SendOrderIsRefring = true;
			finish();
			break;
		case 7:
			if(Commit_times<1)
			{
				Commit_times++;
				presenter.doUploadBatchFile(edtInfid.getText().toString()
						.trim(),
						MyApplication.getInstance().getME().getUserid(),
						imageFiles);
			}else {
				new AlertDialog.Builder(this).setTitle("\u63d0\u793a").setMessage("\u8bc1\u4ef6\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u4f20\uff01").setNegativeButton("\u786e\u5b9a", null).create().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Disables all nine text fields. Nothing in this class re-enables them, so they stay locked
	 * for the activity's lifetime.
	 */
	private void lock() {
		edtInfname.setEnabled(false);
		edtInfname.setClickable(false);
		edtInfid.setEnabled(false);
		edtInfid.setClickable(false);
		edtInffirmname.setEnabled(false);
		edtInffirmname.setClickable(false);
		edtInfemail.setEnabled(false);
		edtInfemail.setClickable(false);
		edtInfphone.setEnabled(false);
		edtInfphone.setClickable(false);
		edtInftelnumber.setEnabled(false);
		edtInftelnumber.setClickable(false);
		edtInffirmplace.setEnabled(false);
		edtInffirmplace.setClickable(false);
		edtInfremark.setEnabled(false);
		edtInfremark.setClickable(false);
		edt_company_name.setEnabled(false);
		edt_company_name.setClickable(false);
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
		// Uses LENGTH_LONG, unlike the showShortToast calls elsewhere.
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	@Override
	public void getPersonalInfoResult(PersonalInformationChangeSave entity) {
		// A null entity leaves the form as it is. Otherwise every field is overwritten, including
		// anything typed before the reply arrived.
		if (entity != null) {
			pics = entity;
			edtInfname.setText(entity.getName());
			edtInfid.setText(entity.getIdNum());
			edtInffirmname.setText(entity.getFirmName());
			edtInfemail.setText(entity.geteMail());
			edtInfphone.setText(entity.getPhoneNum());
			edtInftelnumber.setText(entity.getTeleNum());
			edtInffirmplace.setText(entity.getFirmPlace());
			edtInfremark.setText(entity.getReMark());
			edt_company_name.setText(entity.getCompanyName());
		}
	}

}

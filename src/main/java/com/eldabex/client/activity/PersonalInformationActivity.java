/*
 * Collects and edits a customer's profile: name, ID number, firm and company details, phone
 * numbers, a primary email with up to four extra emails, and ID photos. On create it asks the
 * presenter for the review status, and the presenter reports back through loadingResult codes.
 * Those codes lock the form once approved, fetch the stored profile, and switch the submit button
 * between upload and modify modes. Submitting runs checkInfo, asks for confirmation, and sends the
 * trimmed fields to the presenter. After the save result it uploads the photo paths held in
 * imageFiles, retrying once on failure; photos come from the camera or gallery through a popup and
 * show in a grid whose last cell adds more.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.eldabex.client.Entity.PersonalInformationChangeSave;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.AddEmailAdapter;
import com.eldabex.client.presenter.PersonalChangInformationPresenter;
import com.eldabex.client.utils.DeviceUtil;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.GetPathFromUri4kitkat;
import com.eldabex.client.utils.InputSoftwareUtils;
import com.eldabex.client.utils.ListViewUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.IPersonalChangInfoView;
import com.landelio.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息资料
 */
public class PersonalInformationActivity extends BaseActivity implements
		OnClickListener, IPersonalChangInfoView {

	/** 定义常量标记通过相机、相册选择图片 */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a camera result from a gallery pick.
	 */
	private final static int PHOTO_REQUEST_GALLERY = 2;

	private Button btnInfback, btnInfupload;
	private EditText edtInfname, edtInfid, edtInffirmname, edtInfphone,
			edtInfemail, edtInftelnumber, edtInffirmplace, edtInfremark,
			edt_company_name;

	/**
	 * True after result code 3 (an existing profile to modify) and false after code 2 (first
	 * upload); it decides which confirmation and presenter call the submit button uses.
	 */
	private Boolean isgetmessage = false;
	private PersonalInformationChangeSave pics = null;

	private LayoutInflater inflater;
	private GridView gridView;// 图片展示
	private MyGridViewAdapter gridViewAdapter;

	PersonalChangInformationPresenter presenter = null;
	/**
	 * Set from result codes 0 and 1; when true, checkInfo and the add-email button refuse every
	 * change.
	 */
	boolean clientStatus = false;// 审核状态
	/**
	 * Local paths of chosen ID photos, newest first, because each new path is inserted at index 0;
	 * the grid adapter renders this list and the presenter uploads it.
	 */
	private List<String> imageFiles = new ArrayList<String>();

	private View popupView;
	private PopupWindow popupWindow;
	String filePath;// 拍照、相册返回图片路径
	private ImageView iv_add;
	/**
	 * Extra emails beyond the primary field; each entry is one editable row in ls_add_email, and
	 * an empty string stands for a blank row.
	 */
	private List<String> list_addemail = new ArrayList<String>();
	private ListView ls_add_email;
	private AddEmailAdapter addEmailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initview();
		gridView = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new MyGridViewAdapter();
		gridView.setAdapter(gridViewAdapter);
		ls_add_email = (ListView) findViewById(R.id.ls_add_email);
		addEmailAdapter = new AddEmailAdapter(this, list_addemail, ls_add_email);
		ls_add_email.setAdapter(addEmailAdapter);
		// initview has already built the presenter, so the status query can run here; its answer
		// arrives in loadingResult.
		presenter.queryCusStatusByUserId(MyApplication.getInstance().getUserid());
	}

	private void initview() {
		pics = new PersonalInformationChangeSave();
		presenter = new PersonalChangInformationPresenter(this, this);
		btnInfback = (Button) this.findViewById(R.id.btn_personal_information);
		btnInfback.setOnClickListener(this);
		btnInfupload = (Button) this.findViewById(R.id.btn_personal_uploading);
		btnInfupload.setOnClickListener(this);
		edtInfname = (EditText) this.findViewById(R.id.edt_information_name);
		edtInfid = (EditText) this.findViewById(R.id.edt_information_id);
		edtInffirmname = (EditText) this.findViewById(R.id.edt_information_firmname);
		edtInfemail = (EditText) this.findViewById(R.id.edt_information_email);
		edtInfphone = (EditText) this.findViewById(R.id.edt_information_phone);
		edtInftelnumber = (EditText) this.findViewById(R.id.edt_information_telnumber);
		edtInffirmplace = (EditText) this.findViewById(R.id.edt_information_firmplace);
		edtInfremark = (EditText) this.findViewById(R.id.edt_information_remark);
		edt_company_name = (EditText) findViewById(R.id.edt_company_name);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_personal_information:
			finish();
			break;
		case R.id.iv_add:
			if (clientStatus) {
				showShortToast("您的信息已通过审核，不能更改");
			} else {
				// Adding is allowed only while the list has at most 3 rows, so it grows to 4 extra
				// rows; with the primary field that makes the five emails the message mentions.
				if (list_addemail.size() > 3) {
					showShortToast("最多添加5个邮箱");
					return;
				}
				// An empty string adds a blank row for the adapter to edit; blank rows are later
				// skipped by getEmailString and checkInfo.
				list_addemail.add(new String());
				addEmailAdapter.notifyDataSetChanged();
				// The list view height is recomputed after each new row so every email row stays
				// visible.
				ListViewUtils.setListViewHeight(ls_add_email, this, 0);
			}
			break;
		case R.id.btn_personal_uploading:
			// checkInfo returns true when input is rejected, so submission goes on only when it
			// returns false.
			if (!checkInfo()) {
				if (isgetmessage) {
					// 信息修改
					showSureDialg(1);
				} else {
					// A first upload needs at least one ID photo; a modification does not.
					if (imageFiles == null || imageFiles.size() < 1) {
						showShortToast("请添加证件照！");
					} else {
						// 信息上传
						showSureDialg(2);
					}
				}
			}
			break;
		}
	}

	/**
	 * 提示修改
	 * 
	 * @param index
	 */
	private void showSureDialg(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] messages = new String[] { "是否确定修改资料？", "是否确定上传资料？" };
		// index 1 picks the modify message and updateCusInfoForApp, index 2 the upload message and
		// saveCusInfo; any other index would fall outside the two-element array.
		builder.setTitle("提示")
				.setMessage(messages[index - 1])
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The extra emails are joined at confirm time, so rows edited while the
						// dialog was open are still included.
						String email = getEmailString();
						if (index == 1) {
							presenter.updateCusInfoForApp(MyApplication.getInstance().getUserid(),
									edtInfname.getText().toString().trim(),
									edtInfid.getText().toString().trim(),
									edtInffirmname.getText().toString().trim(),
									edtInfphone.getText().toString().trim(),
									edtInftelnumber.getText().toString().trim(),
									edtInfemail.getText().toString().trim(),
									edtInffirmplace.getText().toString().trim(),
									edtInfremark.getText().toString().trim(),
									edt_company_name.getText().toString().trim(),
									email);
						} else if (index == 2) {
							presenter.saveCusInfo(edtInfname.getText().toString().trim(),
									edtInfid.getText().toString().trim(),
									edtInffirmname.getText().toString().trim(),
									edtInfphone.getText().toString().trim(),
									edtInftelnumber.getText().toString().trim(),
									edtInfemail.getText().toString().trim(),
									edtInffirmplace.getText().toString().trim(),
									edtInfremark.getText().toString().trim(),
									edt_company_name.getText().toString().trim(),
									email);
						}
					}
				}).show();
	}

	/**
	 * 组合邮箱字符串
	 * @return
	 */
	private String getEmailString() {
		String email = "";
		// Non-empty rows are joined with commas and blanks are skipped, e.g. ["a@x", "", "b@y"]
		// gives "a@x,b@y"; an empty or all-blank list gives "".
		if (list_addemail != null && list_addemail.size() > 0) {
			for (String string : list_addemail) {
				if (!StringUtils.isEmpty(string)) {
					if (StringUtils.isEmpty(email)) {
						email = string;
					} else {
						email += ("," + string);
					}
				}
			}
		}
		return email;
	}
	
	/**
	 * 验证信息
	 * @return
	 */
	private boolean checkInfo() {
		// Returns true on the first failed rule after showing its toast, and false only when every
		// rule passes.
		if (clientStatus) {
			showShortToast("您的信息已通过审核，不能更改");
			return true;
		}
		// 姓名
		String temp = edtInfname.getText().toString().trim();
		if (temp == null || "".equals(temp)) {
			showShortToast("请填写姓名");
			return true;
		}
		// 证件号
		temp = edtInfid.getText().toString().trim();
		if (temp == null || "".equals(temp)) {
			showShortToast("请填写证件号");
			return true;
		}
		// 邮箱1
		temp = edtInfemail.getText().toString().trim();
		if (temp == null || "".equals(temp)) {
			showShortToast("请填写邮箱");
			return true;
		} else if (!StringUtils.isEmail(edtInfemail.getText().toString())) {
			showToast("输入的邮箱1格式错误，请重新输入！！");
			// A badly formatted primary email is cleared so the user must type it again.
			edtInfemail.setText("");
			return true;
		}
		// 其他邮箱，如果有的话
		if (list_addemail != null && list_addemail.size() > 0) {
			for (int i = 0; i < list_addemail.size(); i++) {
				String emailstr = list_addemail.get(i);
				// Blank extra rows are allowed; the label adds 2 because the primary field is
				// email 1, so list index 0 is reported as email 2.
				if (!StringUtils.isEmpty(emailstr) && !StringUtils.isEmail(emailstr)) {
					showToast("输入的邮箱" + (i + 2) + "格式错误，请重新输入！！");
					return true;
				}
			}
		}
		return false;
	}

	private void showPhotoPopupWindow(View view) {
		// The popup is built once and reused; later calls only show it again.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.pop_photo_win, null);
			// Injecting with this activity as the target binds the popup's buttons to BtnClick
			// through its @OnClick annotation.
			ViewUtils.inject(this, popupView);
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);// 加上后popwindow中的EditText才能获取到输入的焦点
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.update();
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示窗口
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles the popup's camera, gallery and cancel buttons and an add-photo button; the camera
	 * and gallery cases dismiss the popup before leaving the screen.
	 */
	@OnClick(value = { R.id.bt_takephoto, R.id.bt_phonephoto, R.id.bt_cancle, R.id.bt_addphoto })
	public void BtnClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addphoto:
			// getCount is the photo count plus one, so the popup opens only while fewer than 4
			// photos are held.
			if (gridViewAdapter.getCount() > 4) {
				showShortToast("最多上传4张图片");
			} else {
				showPhotoPopupWindow(v);
			}
			break;
		case R.id.bt_takephoto:
			popupWindow.dismiss();
			// The camera target file is kept in a field because onActivityResult needs its path
			// once the camera returns.
			tempFile = DeviceUtil.takePhotoByCamera(this, PHOTO_REQUEST_TAKEPHOTO);
			break;
		case R.id.bt_phonephoto:
			popupWindow.dismiss();
			Intent gallery = new Intent("android.intent.action.PICK", null);
			gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(gallery, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.bt_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, leaving imageFiles unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				if (FileUtil.hasSdcard()) {
					// Without a stored target file there is no path to read, so the result is
					// dropped with a toast.
					if (tempFile == null) {
						showToast("图片显示失败");
						break;
					}
					filePath = tempFile.getAbsolutePath();
					if (filePath != null) {
						imageFiles.add(0, filePath);
						gridViewAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					// 得到图片的全路径
					Uri originalUri = data.getData();
					// The gallery returns a content Uri that is resolved to a file path; a null
					// path adds nothing to the grid.
					filePath = GetPathFromUri4kitkat.getPath(this, originalUri);// 通用路径获取方法
					if (filePath != null) {
						imageFiles.add(0, filePath);
						gridViewAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public void loadingResult(int result) {
		// Codes 0 and 1 give the review status, 2 and 3 the submit mode, 4 and 5 a finished save,
		// and 6 and 7 the photo upload outcome.
		switch (result) {
		case 0:// 审核未通过
			clientStatus = false;
			addEmailAdapter.setEgis(false);
			iv_add.setVisibility(View.VISIBLE);
			presenter.queryCusInfoByUserId(MyApplication.getInstance().getUserid());
			break;
		case 1:// 审核通过
			clientStatus = true;
			addEmailAdapter.setEgis(true);
			iv_add.setVisibility(View.GONE);
			lock();
			presenter.queryCusInfoByUserId(MyApplication.getInstance().getUserid());
			break;
		case 2:// 信息上传
			btnInfupload.setText("资料上传");
			isgetmessage = false;
			break;
		case 3:// 信息修改
			btnInfupload.setText("资料修改");
			isgetmessage = true;
			break;
		case 4:// 更新客户信息结果
		case 5:// 保存客户信息结果
			// Text is saved first and photos are uploaded after, keyed by the ID number field and
			// user id; with no photos the screen closes at once and sets the MainActivity flag.
			if (imageFiles.size() > 0) {
				showShortToast("开始上传证件......");
				presenter.doUploadBatchFile(edtInfid.getText().toString().trim(), MyApplication.getInstance().getUserid(), imageFiles);
			} else {
				MainActivity.SendOrderIsRefring = true;
				finish();
			}
			break;
		case 6:// 上传批量文件结果 -- 成功
			MainActivity.SendOrderIsRefring = true;
			finish();
			break;	
		case 7:// 上传批量文件结果 -- 失败
			// Commit_times starts at 0, so the first failure triggers one more upload and a second
			// failure shows the error dialog.
			if (Commit_times < 1) {
				// 失败后只重传一次
				Commit_times++;
				presenter.doUploadBatchFile(edtInfid.getText().toString().trim(), MyApplication.getInstance().getUserid(), imageFiles);
			} else {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("证件上传失败，请稍后重传！").setNegativeButton("确定", null).create().show();
			}
			break;
		}
	}
	
	/**
	 * 锁定资料不能修改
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
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	@Override
	public void getPersonalInfoResult(PersonalInformationChangeSave entity) {
		// A null entity leaves the form as it was; otherwise every field is overwritten from the
		// stored profile.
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
			// 设置邮箱列表
			setEmailList(entity);
		}
	}

	/**
	 * 设置邮箱列表
	 * @param entity
	 */
	private void setEmailList(PersonalInformationChangeSave entity) {
		String emails = entity.getEmailList();
		// The stored list is comma separated; blanks are skipped and at most four are kept, e.g.
		// "a,,b" gives rows [a, b], while an empty string leaves the current rows untouched.
		if (!StringUtils.isEmpty(emails)) {
			String[] emailArray = emails.split(",");
			if (emailArray != null && emailArray.length > 0) {
				list_addemail.clear();
				int i = 0;
				for (String string : emailArray) {
					if (!StringUtils.isEmpty(string) && i < 4) {
						list_addemail.add(string);
						i++;
					}
				}
				addEmailAdapter.notifyDataSetChanged();
				ListViewUtils.setListViewHeight(ls_add_email, this, 0);
			}
		}
	}

	/**
	 * Upload outcomes arrive through loadingResult codes 6 and 7, so this callback does nothing.
	 */
	@Override
	public void doUploadBatchFileResult(boolean result) {
	}

	/**
	 * Shows each photo path as a cell, followed by one extra add cell, so position equal to
	 * imageFiles.size() is always the add cell.
	 */
	public class MyGridViewAdapter extends BaseAdapter {
		BitmapUtils bitmapUtils = new BitmapUtils(PersonalInformationActivity.this);

		@Override
		public int getCount() {
			// One extra cell for the add tile, so an empty list still shows one cell.
			return imageFiles == null ? 1 : imageFiles.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no path and returns "".
			return position == imageFiles.size() ? "" : imageFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The field is kept for the enlarge dialog's click handler, which inflates its view
			// later.
			inflater = LayoutInflater.from(PersonalInformationActivity.this);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PersonalInformationActivity.this).inflate(R.layout.personal_changinformation_gv_item_pic, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views carry old listeners and visibility, so each branch resets the image,
			// delete button and click handler.
			if (position == imageFiles.size()) {
				holder.image.setImageDrawable(getResources().getDrawable(R.drawable.sl_addpic));
				holder.deleteBtn.setVisibility(View.GONE);
				holder.image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						InputSoftwareUtils.hideInput(PersonalInformationActivity.this, edtInfid);
						showPhotoPopupWindow(v);
					}
				});
				// The add cell is hidden once nine photos are shown.
				if (position >= 9) {
					holder.image.setVisibility(View.INVISIBLE);
				}
			} else {
				String url = imageFiles.get(position);
				bitmapUtils.display(holder.image, url);
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformationActivity.this);
						builder.setTitle("查看大图");
						View view = inflater.inflate(R.layout.personal_changinformation_dlg_view, null);
						// The captured position reads the current list when clicked, so the
						// enlarged image matches the cell as last drawn.
						bitmapUtils.display(view.findViewById(R.id.bigPic), imageFiles.get(position));
						builder.setView(view);
						builder.setNegativeButton("返回", null);
						builder.show();
					}
				});
				holder.deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing by the captured position and refreshing redraws every cell with
						// new positions, so later listeners match the shifted list.
						imageFiles.remove(position);
						gridViewAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}

	private class ViewHolder {
		@ViewInject(R.id.pic)
		ImageButton image;
		@ViewInject(R.id.delete)
		ImageButton deleteBtn;
	}

	/**
	 * Set each time the camera starts and read in onActivityResult.
	 */
	private File tempFile = null;
	/**
	 * Counts photo upload retries; it is never reset, so one retry is allowed for the lifetime of
	 * this screen.
	 */
	private int Commit_times = 0;
}

/*
 * Uploads a batch of images for an order together with the number in et_tidanhao. The intent
 * extras give ddid, billofladingno, qyg and mdg, and billofladingno pre-fills the field. Up to six
 * paths are collected in ImageListAdapter from the camera or the gallery, both chosen from a
 * bottom popup. The upload button checks the images and the number, asks for confirmation, then
 * uploadSO passes the adapter's paths to doUploadBatchFile. On success, loadingResult may open
 * OrderPayActivity, then sets two OrderFragment flags and finishes.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.ImageListAdapter;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.presenter.OrderDJDItemPostSoPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.DeviceUtil;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.GetPathFromUri4kitkat;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.ClearEditText;
import com.eldabex.client.view.MyGridView;
import com.landelio.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendSoActivity extends BaseActivity implements OnClickListener, IDaiJieDanView{
	
	private ClearEditText et_tidanhao;
	private MyGridView image_gv;
	/**
	 * bt_takephoto, bt_phonephoto and bt_cancle are looked up in initView, then reassigned to the
	 * popup's buttons when the popup is first built. Only the popup copies get click listeners.
	 */
	private Button bt_back_so , bt_upphoto , bt_addphoto ,
	bt_takephoto ,bt_phonephoto , bt_cancle;
	
	
	/**
	 * Set only when the intent carries extras. uploadSO calls the presenter only when
	 * StringUtils.isEmpty(ddid) is false.
	 */
	private String ddid , billofladingno , qyg , mdg;
	
	private OrderDJDItemPostSoPresenter orderDJDItemPostSoPresenter;
	
	private PopupWindow popupWindow;
	private View popupView;
	
	/**
	 * These request codes tell onActivityResult whether a result came from the camera or the
	 * gallery.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	
	/**
	 * tempFile is returned by DeviceUtil.takePhotoByCamera when the camera is launched, and read
	 * back in onActivityResult. filePath holds the last path added.
	 */
	private File tempFile = null;
	private String filePath = null;
	private ImageListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_send_so);
		
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			ddid = data.getString("ddid");
			billofladingno = data.getString("billofladingno");
			qyg = data.getString("qyg");
			mdg = data.getString("mdg");
		}
		initView();
		// The adapter is set before the presenter exists. Every image check and uploadSO read the
		// list from this adapter.
		adapter = new ImageListAdapter(this);
		image_gv.setAdapter(adapter);
		orderDJDItemPostSoPresenter = new OrderDJDItemPostSoPresenter(this, this);
	}

	private void initView() {
		et_tidanhao = (ClearEditText) findViewById(R.id.et_tidanhao);
		
		bt_back_so = (Button) findViewById(R.id.bt_back_so);
		bt_upphoto = (Button) findViewById(R.id.bt_upphoto);
		bt_addphoto = (Button) findViewById(R.id.bt_addphoto);
		
		bt_takephoto = (Button) findViewById(R.id.bt_takephoto);
		bt_phonephoto = (Button) findViewById(R.id.bt_phonephoto);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		
		image_gv = (MyGridView) findViewById(R.id.image_gv);
		
		bt_back_so.setOnClickListener(this);
		bt_upphoto.setOnClickListener(this);
		bt_addphoto.setOnClickListener(this);
		
		if (!StringUtils.isEmpty(billofladingno))
			et_tidanhao.setText(billofladingno);
		else
			et_tidanhao.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_upphoto:
			// The image count is checked before the number, so a missing image is reported first.
			if (adapter.getCount() <=0) {
				showShortToast("请先选择图片");
				return;
			}
			String tidanhao = et_tidanhao.getText().toString().trim();
			if(StringUtils.isEmpty(tidanhao)){
				showShortToast("请填写提单号！！");
				return;
			}
			if (adapter.getCount() < 1) {
				showShortToast("请添加图片！！");
				return;
			}
			showSureDialg();
			break;
			
		case R.id.bt_addphoto:
			// A count above 5 means six images are already there. With 5 the popup still opens for
			// a sixth.
			if (adapter.getCount() > 5) {
				showShortToast("最多上传6张图片");
				return;
			}
			showPhotoPopupWindow(v);
			break;
			
		case R.id.bt_back_so:
			finish();
			break;
			
		case R.id.bt_takephoto://相机拍摄
			// These three cases are reached only from the popup's buttons, so popupWindow has
			// already been created.
			popupWindow.dismiss();
			// The camera's file is remembered here because the activity result for a capture is
			// read from tempFile, not from the returned intent.
			tempFile = DeviceUtil.takePhotoByCamera(this, PHOTO_REQUEST_TAKEPHOTO);
			break;
			
		case R.id.bt_phonephoto:
			popupWindow.dismiss();
			// 从相册中选取
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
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
	 * Only the positive button starts the upload; cancel just closes the dialog.
	 */
	private void showSureDialg(){
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确定上传So单？")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				uploadSO();
			}
		}).show();
	}
	
	private void showPhotoPopupWindow(View parentView) {
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.pop_photo_win, null);
			bt_takephoto = (Button) popupView.findViewById(R.id.bt_takephoto);
			bt_phonephoto = (Button) popupView.findViewById(R.id.bt_phonephoto);
			bt_cancle = (Button) popupView.findViewById(R.id.bt_cancle);

			bt_takephoto.setOnClickListener(this);
			bt_phonephoto.setOnClickListener(this);
			bt_cancle.setOnClickListener(this);

			popupWindow = new PopupWindow(this);

			// 设置背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popupView);
			// Full width and content height, so the popup sits as a sheet along the bottom edge.
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

			popupWindow.update();
		}

		// Set on every show, not only when the popup is first built.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both sources. A stale tempFile stays set until the
		// next capture replaces it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The captured path is added only if FileUtil.hasSdcard is true; otherwise a long
				// toast is shown and nothing is added.
				if (FileUtil.hasSdcard()) {
					if (tempFile != null) {
						filePath = tempFile.getAbsolutePath();
						if (filePath != null) {
							adapter.addItem(filePath);
						}
					}
				}else{
					Toast.makeText(getApplication(),
							"没有SDCard!", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				// 从相册返回的数据
				if (data != null) {
					// 得到图片的全路径
					Uri originalUri = data.getData();
					// A null path from GetPathFromUri4kitkat leaves the list unchanged.
					filePath = GetPathFromUri4kitkat.getPath(this, originalUri);
					if (filePath != null) {
						adapter.addItem(filePath);
					}
				}
				break;
			}
		}
	}

	/**
	 * Left empty: the order list callbacks of IDaiJieDanView are not used by this screen.
	 */
	@Override
	public void loadingData(List<OrderDJDEntity> data) {
		
	}

	@Override
	public void loadingNewData(List<OrderDJDEntity> data, OrderStatusNumEntity entity) {
		
	}

	@Override
	public void loadingResult(boolean result) {
		if (result) {
			showShortToast("上传成功！");
			
			// Putting the constant first makes a null settlement compare as false, so that user
			// skips the pay screen.
			if ("2".equals(MyApplication.getInstance().getSettlement())) {
				Bundle bundle = new Bundle();
				bundle.putString("ddid", ddid);
				bundle.putString("qyg", qyg);
				bundle.putString("mdg", mdg);
				ActivityUtil.next(this, OrderPayActivity.class, bundle, 0);
			}
			
			// Both static flags are raised on every success, whether or not the pay screen was
			// opened.
			OrderFragment.isDJDFragment = true;
			OrderFragment.isJXZ_YJD = true;
			finish();
		}else {
			showShortToast("上传失败！");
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
		// A duration of 1 equals Toast.LENGTH_LONG, unlike the short toasts used elsewhere here.
		Toast.makeText(this, tips, 1).show();
	}
	
	private void uploadSO(){
		// This local shadows the field, so whatever the user edited after the pre-fill is what
		// gets sent.
		String billofladingno = et_tidanhao.getText().toString().trim();
		List<String> list_path = new ArrayList<String>();
		// Paths are sent in adapter order, one toString per item.
		for (int i=0; i<adapter.getCount(); i++) {
			list_path.add(adapter.getItem(i).toString());
		}
		// With an empty ddid nothing is sent and no message is shown.
		if (!StringUtils.isEmpty(ddid))
			orderDJDItemPostSoPresenter.doUploadBatchFile(list_path, ddid, billofladingno);
	}
}

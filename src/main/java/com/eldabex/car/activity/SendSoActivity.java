/*
 * Lets the user attach up to six photos for one order and upload them together with a
 * bill-of-lading number. Photos come from the camera or the gallery, chosen in a bottom popup, and
 * onActivityResult adds each resolved file path to the ImageListAdapter, which is the only list of
 * selected images. Uploading goes through a confirmation dialog to OrderDJDItemPostSoPresenter,
 * which reports back through the IDaiJieDanView callbacks. Those callbacks show or hide progress,
 * show toasts, and deliver a final result. On success that result may open the payment screen and
 * then closes this one.
 */
package com.eldabex.car.activity;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.IDaiJieDanView;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.ImageListAdapter;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.presenter.OrderDJDItemPostSoPresenter;
import com.eldabex.client.utils.DeviceUtil;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.GetPathFromUri4kitkat;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.ClearEditText;
import com.landelio.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendSoActivity extends BaseActivity implements View.OnClickListener,IDaiJieDanView  {


    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * gallery pick from a camera shot.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照

    private Button bt_upphoto;
    private Button bt_addphoto,bt_takephoto,bt_phonephoto,bt_cancle;
    private Button bt_back_so;
    private View popupView;
    private PopupWindow popupWindow;
    private ListView lv_photo;
    /**
     * Set before the camera is launched, and read back in onActivityResult, because the camera
     * result carries no path for the photo.
     */
    private File tempFile = null;// 拍照保存的路径
    private String filePath = null;
    private String ddid;
    private String billofladingno;
    private ClearEditText et_tidanhao;
    private String qyg,mdg;


    private OrderDJDItemPostSoPresenter orderDJDItemPostSoPresenter;
    private ImageListAdapter adapter = null;

    private int cindex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_send_so);
        // 获取数据
        Bundle bd = this.getIntent().getExtras();
        // Extras are optional; without them ddid stays null and uploadSO will never call the
        // presenter.
        if (bd != null) {
            ddid = bd.getString("ddid");
            billofladingno = bd.getString("billofladingno");
            qyg = bd.getString("qyg");
            mdg = bd.getString("mdg");
        }
        initView();

        // The adapter must exist before any click handler runs, since onClick and onActivityResult
        // use its count and items.
        adapter = new ImageListAdapter(this);
        lv_photo.setAdapter(adapter);

        orderDJDItemPostSoPresenter = new OrderDJDItemPostSoPresenter(this,this);

    }




    private void initView() {
        et_tidanhao = (ClearEditText) findViewById(R.id.et_tidanhao);
        bt_back_so = (Button) findViewById(R.id.bt_back_so);
        bt_upphoto = (Button) findViewById(R.id.bt_upphoto);
        bt_addphoto = (Button) findViewById(R.id.bt_addphoto);
        bt_takephoto = (Button) findViewById(R.id.bt_takephoto);
        bt_phonephoto = (Button) findViewById(R.id.bt_phonephoto);
        bt_cancle = (Button) findViewById(R.id.bt_cancle);
        lv_photo = (ListView) findViewById(R.id.lv_photo);
        
        bt_back_so.setOnClickListener(this);
        bt_upphoto.setOnClickListener(this);
        bt_addphoto.setOnClickListener(this);

        // A literal "null" string is treated as no value, so the field is left empty instead of
        // showing the word.
        if (billofladingno != null && !"null".equals(billofladingno)) {
			et_tidanhao.setText(billofladingno);
		}else{
			et_tidanhao.setText("");
		}

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_upphoto:
                // Both checks must pass before the dialog opens: at least one image, and a
                // non-blank bill number after trimming.
                if (adapter.getCount() <= 0) {
                    showShortToast("请先选择图片");
                } else {
                    String tidanhao = et_tidanhao.getText().toString().trim();
                    if (StringUtils.isEmpty(tidanhao)) {
                        showShortToast("请填写提单号！！");
                    }else{
                        if (adapter.getCount() < 1) {
                            showShortToast("请添加图片！！");
                        } else {
                            showSureDialg();
                        }
                    }
                }
                break;
            case R.id.bt_back_so:
                finish();
                break;
            case R.id.bt_addphoto:
                // The limit is six: with 5 images the count is not greater than 5 and the popup
                // opens, while with 6 images the toast is shown instead.
                if (adapter.getCount() > 5) {
                    showShortToast("最多上传6张图片");
                } else {
                    showPhotoPopupWindow(v);
                }
                break;
            case R.id.bt_takephoto:
                // Popup buttons route to this same onClick, so each popup action dismisses the
                // popup first.
                popupWindow.dismiss();
                try {
                    // Makes sure the folder exists before the camera call; any exception is only
                    // printed, so tempFile keeps its previous value.
                    File f=new File(Environment.getExternalStorageDirectory(),"eldabex_car");
                    if (null != f && !f.exists()) {
                        f.mkdir();
                    }
                    tempFile = DeviceUtil.takePhotoByCamera(this,PHOTO_REQUEST_TAKEPHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_phonephoto:
                popupWindow.dismiss();
                // ACTION_PICK on the external images collection opens a picker, and its content
                // Uri is turned into a file path in onActivityResult.
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.bt_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The upload only starts after the positive button is pressed; the negative button just closes
     * the dialog.
     */
    private void showSureDialg() {
       new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage("是否确定上传So单？")
        .setNegativeButton("取消",null)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadSO();
            }
        }).show();
    }
    
    private void showPhotoPopupWindow(View view){
        // The popup and its buttons are built once and then reused, so later calls only show it
        // again.
        if (popupWindow == null)
        {
            popupView = LayoutInflater.from(SendSoActivity.this).inflate(
                    R.layout.pop_photo_win, null);
            bt_takephoto = (Button)popupView.findViewById(R.id.bt_takephoto);
            bt_phonephoto = (Button)popupView.findViewById(R.id.bt_phonephoto);
            bt_cancle = (Button)popupView.findViewById(R.id.bt_cancle);
            
            bt_takephoto.setOnClickListener(this);
            bt_phonephoto.setOnClickListener(this);
            bt_cancle.setOnClickListener(this);

            popupWindow = new PopupWindow(SendSoActivity.this);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            popupWindow.update();
        }
        // Anchors the popup at the bottom of the window that holds the clicked view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added to the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // The camera path is added only when external storage is present and tempFile
                    // was set by the earlier launch.
                    if (FileUtil.hasSdcard()) {
                        if(tempFile !=null){
                            filePath = tempFile.getAbsolutePath();
                            if(filePath!=null){
                                adapter.addItem(filePath);
                            }
                        }
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!",Toast.LENGTH_LONG)
                                .show();
                    }

                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // 得到图片的全路径
                        Uri uri = data.getData();
                        // The content Uri is turned into a file path; a null path is skipped so
                        // the adapter holds only usable paths.
                        filePath = GetPathFromUri4kitkat.getPath(this, uri);
                        Log.i("filePath",String.valueOf(filePath));
                        if(filePath!=null){
                            adapter.addItem(filePath);
                        }
                    }
                    break;
            }
        }
    }
    
    
    
    private void uploadSO(){
        // Reads the edit text again, so the upload uses what is shown now, not the value passed in
        // the extras.
        String billofladingno = et_tidanhao.getText().toString().trim();

        List<String> list_path = new ArrayList<String>();
        // Copies every adapter item, in list order, into the path list that the presenter uploads.
        for (int i = 0; i < adapter.getCount(); i++) {
            String path = adapter.getItem(i).toString();
            list_path.add(path);
        }
        // Only sends when ddid is non-empty; otherwise the method returns without calling the
        // presenter.
        if (!StringUtils.isEmpty(ddid)) {
            orderDJDItemPostSoPresenter.doUploadBatchFile(list_path,ddid,billofladingno);
        }
    }

    @Override
    public void loadingData(List<OrderDJDEntity> orders) {

    }

    @Override
    public void loadingData(List<OrderDJDEntity> orders, int pageIndex) {

    }

    @Override
    public void loadingResult(boolean result) {
        // Called by the presenter when the upload ends; true means success.
        if(result){
            showShortToast("上传成功！");
			// When the user's settlement value is "2", the payment screen opens with the same
			// ddid, qyg and mdg before this screen closes.
			if ("2".equals(MyApplication.getInstance().getME().getSettlement())) {
				Intent i2 = new Intent(this,OrderPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ddid", ddid);
				bundle.putString("qyg", qyg);
				bundle.putString("mdg", mdg);
				i2.putExtras(bundle);
				this.startActivity(i2);
			} 

            // Static flags on OrderFragment are raised before finishing so that fragment can react
            // when it is shown again.
            OrderFragment.isDJDFragment = true;
            OrderFragment.isJXZ_YJD = true;

            finish();
        }else{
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
        Toast.makeText(this,tips,Toast.LENGTH_LONG).show();
    }
}

/*
 * Shows the photos uploaded for one stage of an order in a grid, and opens any photo enlarged in a
 * popup. The intent supplies the order id and a stage code under "MyStatus". The code sets the
 * title for stages 4, 6, 7 and 8 and passes both values to OrderImagePath.imagePath. loadingData
 * puts the returned image paths into listpath and refreshes the grid adapter built over it.
 * Tapping a cell loads that path with Glide into a popup sized relative to the screen.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.IOrderimageview;
import com.eldabex.client.adapter.ImageAdapter;
import com.eldabex.client.presenter.OrderImagePath;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderImageActivity extends BaseActivity implements View.OnClickListener,IOrderimageview,AdapterView.OnItemClickListener{
    private GridView image_gv;
    private Button btn_back;
    private ImageAdapter adapter;
    /**
     * loadingData clears and refills this list in place, then notifies the adapter created over it
     * in init.
     */
    private  List<String> listpath=new ArrayList<String>();
    private PopupWindow popupWindow;
    /**
     * Stays -1 only when there are no extras; then the title is unchanged and no request is sent.
     */
    private  int status=-1;
    private OrderImagePath orderimagepath;
    private String ddid;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.orange_top);
        // init must run before reading the intent, because the switch below writes to title and
        // the request uses orderimagepath.
        init();

        if (getIntent().getExtras() != null) {
             ddid = getIntent().getExtras().getString("ddid");
            // Bundle.getInt returns 0 when the key is absent, so a missing stage reads as 0, not
            // -1.
            status = getIntent().getExtras().getInt("MyStatus"); //获取状态
            switch (status){
                case 4:
                    title.setText("图片查看-提柜");
                    break;
                case 6:
                    title.setText("图片查看-装卸货");
                    break;
                case 7:
                    title.setText("图片查看-还柜");
                    break;
                case 8:
                    title.setText("图片查看-费用上传");
                    break;
                // Any other stage code leaves the title as defined in the layout.
                default:
            }
              // The request needs an order id; the stage is sent as text, so stage 6 becomes "6".
              if (ddid!=null){
                  orderimagepath.imagePath(status+"",ddid);

              }
        }
    }

    /**
     * 沉浸式标题栏
     *
     * @param on
     */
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

    private  void  init(){
        title=(TextView) findViewById(R.id.title);
        btn_back = (Button) findViewById(R.id.btn_back);
        image_gv = (GridView) findViewById(R.id.image_gv);
        btn_back.setOnClickListener(this);
        image_gv.setOnItemClickListener(this);
        // The presenter gets this activity both as context and as the IOrderimageview that
        // receives loadingData.
        orderimagepath=new OrderImagePath(this,this);
        adapter=new ImageAdapter(this,listpath);
        image_gv.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ImageAdapter imageAdapter = (ImageAdapter) parent.getAdapter();
        // Tells the adapter which cell was tapped before the popup opens.
        imageAdapter.setNotifyDataChange(position);
        View popupView = LayoutInflater.from(this).inflate(R.layout.personal_changinformation_dlg_view, null);
        ImageView bigpic=(ImageView)popupView.findViewById(R.id.bigPic);
        // Uses the same position in listpath as the grid, so the popup shows the tapped cell's
        // image.
        Glide.with(this).load(listpath.get(position)).into(bigpic);
        popupWindow = new PopupWindow(this);
        //这2行代码注释掉点击屏幕其它区域不会消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable, together with a background, let a tap outside the popup
        // or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setContentView(popupView);
        // 设置弹出窗体的宽和高
        WindowManager windowManager = getWindowManager();
        // 获取屏幕宽、高用
        Display display = windowManager.getDefaultDisplay();
        // 设置弹出窗体的宽和高
        popupWindow.setWidth((int)(display.getWidth()*0.85));
        // The popup takes 85% of the display width and 80% of its height, truncated; a 1080x1920
        // display gives 918x1536.
        popupWindow.setHeight((int)(display.getHeight()*0.8));

        // Applies the size just set before the popup is shown centred on the screen.
        popupWindow.update();
        // 显示弹出窗体(位置：居中)
        popupWindow.showAtLocation(bigpic, Gravity.CENTER, 0, 0);
    }


    @Override
    public void loadingData(List<String> path) {
        // An empty result leaves the previous images in the grid rather than clearing it.
        if (path.size()>0){
            listpath.clear();
            listpath.addAll(path);
            adapter.notifyDataSetChanged();
        }else{
            // Only stage 9 explains an empty result with a toast; for other stages the grid simply
            // stays as it was.
            if (9==status){
                showToast("没有其他费用！");
            }

        }
    }

    @Override
    public void loadingResult(boolean result) {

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

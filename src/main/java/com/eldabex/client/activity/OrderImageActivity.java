/*
 * Shows the pictures stored for one order at one stage in a grid, and enlarges a tapped picture in
 * a popup. onCreate reads the "ddid" and "MyStatus" extras, sets the title for the stage, and asks
 * OrderImagePath for the picture paths. The presenter answers through loadingData, which refills
 * the list that ImageAdapter draws from. At stage 6, when "loadingtype" is "2", a sign-off row
 * appears that opens OrderSignedActivity for the same order.
 */
package com.eldabex.client.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.client.adapter.ImageAdapter;
import com.eldabex.client.interfaces.IOrderimageview;
import com.eldabex.client.presenter.OrderImagePath;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程中各种图片的查看界面
 */
public class OrderImageActivity extends BaseActivity implements View.OnClickListener, IOrderimageview,AdapterView.OnItemClickListener {
	
	private GridView image_gv;
	private Button btn_back;
	private TextView title;
	private ImageAdapter adapter;
	private OrderImagePath orderimagepath;
	/**
	 * ImageAdapter gets this same list object in init, so loadingData changes it in place and
	 * never reassigns it.
	 */
	private List<String> listpath=new ArrayList<String>();
	private String ddid;
	/**
	 * Stays -1 when the intent has no extras; if "MyStatus" is absent, Bundle.getInt returns 0,
	 * which falls to the default branch.
	 */
	private int status=-1;
	private PopupWindow popupWindow;
	private LinearLayout ll_signed;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_image);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        // init must run before the extras are read, because the switch below uses title, ll_signed
        // and orderimagepath.
        init();
		if(getIntent().getExtras()!=null){
			ddid=getIntent().getExtras().getString("ddid");
			status = getIntent().getExtras().getInt("MyStatus");
			switch (status) {
			case 4:
				title.setText("图片查看-提柜");
				break;
			case 6:
				title.setText("图片查看-装卸货");
				String loadingtype=getIntent().getExtras().getString("loadingtype");
				// Calling equals on the literal means a missing "loadingtype" (null) simply hides
				// the row.
				if("2".equals(loadingtype)){
					ll_signed.setVisibility(View.VISIBLE);
				}else{
					ll_signed.setVisibility(View.GONE);
				}
				break;
			case 7:
				title.setText("图片查看-还柜");
				break;
			case 9:
				title.setText("图片查看-费用上传");
				break;
			default:
				break;
			}
			if(ddid!=null){
				// The stage is sent as a string, e.g. status 6 becomes "6"; without an order id
				// nothing is requested and the grid stays empty.
				orderimagepath.imagePath(status+"", ddid);
			}
		}
    }
    /**
     * 初始化控件
     */
    private void init() {
    	ll_signed=(LinearLayout) findViewById(R.id.ll_signed);
		title=(TextView) findViewById(R.id.title);
		btn_back=(Button) findViewById(R.id.btn_back);
		image_gv=(GridView) findViewById(R.id.image_gv);
		ll_signed.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		image_gv.setOnItemClickListener(this);
		orderimagepath=new OrderImagePath(this, this);
		
		adapter=new ImageAdapter(this, listpath);
		image_gv.setAdapter(adapter);
	}
    /**
     * 控件监听
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_signed:
			if (StringUtils.isEmpty(ddid)) {
				showToast("没有订单");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("ddid", ddid);
			ActivityUtil.next(OrderImageActivity.this,
					OrderSignedActivity.class, bundle, 0);
			break;
		default:
			break;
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
	public void loadingData(List<String> path) {
		// An empty result keeps whatever the grid already shows; only the fee stage (9) tells the
		// user there is nothing.
		if(path.size()>0){
			listpath.clear();
			listpath.addAll(path);
			adapter.notifyDataSetChanged();
		}else{
			if(9==status){
				showToast("没有其他费用！");
			}
		}
	}
	/**
     * GridView监听
     * @param parent  AdapterView<?>
     * @param v       View
     * @param position int
     * @param id      long
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		ImageAdapter Ad = (ImageAdapter) parent.getAdapter();
		Ad.setNotifyDataChange(position);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View popupView = mLayoutInflater.inflate(R.layout.personal_changinformation_dlg_view, null);
		ImageView bigpic=(ImageView) popupView.findViewById(R.id.bigPic);
		// Grid positions match list indexes because the adapter is built over listpath, so this
		// loads the tapped picture's path.
		Glide.with(this).load(listpath.get(position)).into(bigpic);
		// A new popup is built on every tap.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// This PaintDrawable replaces the BitmapDrawable set above and is the background in
		// effect.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setContentView(popupView);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// The popup takes 90% of the screen width and 75% of its height, e.g. 1080x1920 gives
		// 972x1440 after truncation to int.
		popupWindow.setWidth((int) (d.getWidth() * 0.9));
		popupWindow.setHeight((int) (d.getHeight() * 0.75));
		popupWindow.update();
		popupWindow.showAtLocation(image_gv, Gravity.CENTER, 0, 0);
		
		
	}
	/**
	 * The presenter's result callback has no effect on this screen.
	 */
	@Override 
	public void loadingResult(boolean result) {
		
	}
}

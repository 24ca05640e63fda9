/*
 * Shows the user's coin balance with two collapsible list sections and a link to the mall, acting
 * as the view side of RedBagPresenter. onCreate reads an optional "type" extra, builds the views
 * and the presenter in initView, attaches the adapters, then asks the presenter for the user's
 * coins. Results come back through loadingGuibiResult and loadingResult, which fill list_guibi and
 * tv_money. The type value decides whether the mall row opens MallActivity or simply goes back.
 */
package com.eldabex.client.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.Entity.GuibiEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.GbAdapter;
import com.eldabex.client.interfaces.IRedBagView;
import com.eldabex.client.presenter.RedBagPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ListViewUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class MyGuiBiActivity extends BaseActivity implements View.OnClickListener, IRedBagView{

	private Button back;
	private TextView tv_money, tv_guibi, tv_jilu;
	private LinearLayout ll_mall, ll_guibi, ll_jilu, ll_guibi_list, ll_jilu_list;
	private ListView lv_guibi, lv_jilu;
	/**
	 * Both adapters are built on the list objects below, so those lists are refilled in place
	 * rather than reassigned.
	 */
	private GbAdapter adapter_guibi = null;
	private GbAdapter adapter_jilu = null;
	private List<GuibiEntity> list_guibi = new ArrayList<GuibiEntity>();
	private List<GuibiEntity> list_jilu = new ArrayList<GuibiEntity>();
	
	private RedBagPresenter presenter = null;
	/**
	 * Stays 0 when the activity is started with no extras.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.activity_guibi_account);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		if(getIntent()!=null && getIntent().getExtras()!=null){
			// getInt returns 0 when the bundle has no "type" key.
			type = getIntent().getExtras().getInt("type");
		}
		initView();
		// The adapters are set before the presenter request below, since the result callback uses
		// adapter_guibi.
		adapter_guibi = new GbAdapter(this, list_guibi);
		adapter_jilu = new GbAdapter(this, list_jilu);
		lv_guibi.setAdapter(adapter_guibi);
		lv_jilu.setAdapter(adapter_jilu);
		// The presenter is created in initView, so it is non-null by this point.
		if (presenter != null) {
			presenter.getGuiBi(MyApplication.getInstance().getUserid());
		}
	}

	private void initView() {
		// Built first so it exists before onCreate issues the coin request.
		presenter = new RedBagPresenter(this, this);
		
		back=(Button)findViewById(R.id.back);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_guibi=(TextView)findViewById(R.id.tv_guibi);
		tv_jilu=(TextView)findViewById(R.id.tv_jilu);
		ll_mall=(LinearLayout)findViewById(R.id.ll_mall);
		ll_guibi=(LinearLayout)findViewById(R.id.ll_guibi);
		ll_jilu=(LinearLayout)findViewById(R.id.ll_jilu);
		ll_guibi_list=(LinearLayout)findViewById(R.id.ll_guibi_list);
		ll_jilu_list=(LinearLayout)findViewById(R.id.ll_jilu_list);
		lv_jilu = (ListView)findViewById(R.id.lv_jilu);
		lv_guibi = (ListView)findViewById(R.id.lv_guibi);
		
		back.setOnClickListener(this);
		ll_mall.setOnClickListener(this);
		ll_guibi.setOnClickListener(this);
		ll_jilu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.ll_mall:
			// With type 2 the mall row returns to the previous screen instead of opening the mall
			// again.
			if(type==2){
				onBackPressed();
			}else{
				Bundle b=new Bundle();
				// The mall receives the balance as currently shown plus type 2, and is started
				// through ActivityUtil with request code 0.
				b.putString("guibi", tv_money.getText().toString().trim());
				b.putInt("type", 2);
				ActivityUtil.next(MyGuiBiActivity.this, MallActivity.class, b, 0);
			}
			
			break;
		case R.id.ll_guibi:
			// Each section header toggles its list between VISIBLE and GONE and swaps the arrow,
			// up when open and down when closed; a list in the INVISIBLE state is left unchanged.
			if(ll_guibi_list.getVisibility()==View.VISIBLE){
				ll_guibi_list.setVisibility(View.GONE);
				Drawable img = getResources().getDrawable(R.drawable.arr_down);
				// setCompoundDrawables needs explicit bounds, here the drawable's minimum size.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_guibi.setCompoundDrawables(null, null, img, null);
			}else if(ll_guibi_list.getVisibility()==View.GONE){
				ll_guibi_list.setVisibility(View.VISIBLE);
				Drawable img = getResources().getDrawable(R.drawable.arr_up);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_guibi.setCompoundDrawables(null, null, img, null);
			}
			break;
		case R.id.ll_jilu:
			if(ll_jilu_list.getVisibility()==View.VISIBLE){
				ll_jilu_list.setVisibility(View.GONE);
				Drawable img = getResources().getDrawable(R.drawable.arr_down);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_jilu.setCompoundDrawables(null, null, img, null);
			}else if(ll_jilu_list.getVisibility()==View.GONE){
				ll_jilu_list.setVisibility(View.VISIBLE);
				Drawable img = getResources().getDrawable(R.drawable.arr_up);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_jilu.setCompoundDrawables(null, null, img, null);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void loadingResult(boolean result, String amt, String msg) {
		if(result){
			// The amount is shown only when amt is non-null and get2Double gives a non-null
			// result; otherwise the balance shows "0".
			if(amt!=null && StringUtils.get2Double(amt)!=null){
				tv_money.setText(StringUtils.get2Double(amt));
			}else{
				tv_money.setText("0");
			}
		}else{
			// A failed result only shows a toast and leaves the balance text unchanged.
			showToast("获取失败");
		}
	}

	@Override
	public void loadingGuibiResult(List<GuibiEntity> data, String coin) {
		// Both branches clear list_guibi, so a null or empty result leaves the section empty
		// instead of keeping stale rows.
		if (data != null && data.size() > 0) {
			list_guibi.clear();
			for (GuibiEntity en : data) {
				list_guibi.add(en);
			}
			// The list height is recomputed before the adapter is notified.
			ListViewUtils.setListViewHeight(lv_guibi, this, 0);
			adapter_guibi.notifyDataSetChanged();
		}else{
			list_guibi.clear();
			ListViewUtils.setListViewHeight(lv_guibi, this, 0);
			adapter_guibi.notifyDataSetChanged();
		}
		// The balance text is replaced by coin on every call, whether or not rows arrived.
		tv_money.setText(coin);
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

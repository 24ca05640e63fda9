/*
 * Lets the user pick one complaint type for an order and submit it with optional text. onCreate
 * reads the order id, wraps an initially empty choiceList in ComplainAdapter and asks the
 * presenter for the complaint types. loadingListResult wraps each returned ComplainEntity as an
 * unchecked ComplainChoiceEntity, resizes the list and refreshes the adapter. An item click keeps
 * exactly one row checked through clickPosition, and the first click enables the commit button and
 * reveals et_view. Commit asks for confirmation and then calls saveComplain; a true loadingResult
 * closes the screen.
 */
package com.eldabex.car.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.eldabex.client.Entity.ComplainChoiceEntity;
import com.eldabex.client.Entity.ComplainEntity;
import com.eldabex.client.IComplainView;
import com.eldabex.client.adapter.ComplainAdapter;
import com.eldabex.client.presenter.ComplainPresenter;
import com.eldabex.client.utils.DptopxUtils;
import com.eldabex.client.view.XWEditText;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryComplainActivity extends BaseActivity implements View.OnClickListener,IComplainView{
	private Button back;
	private Button bt_commit;
	private ListView lv_complain;
	private XWEditText et_view;
	private ComplainAdapter adapter;
	private List<ComplainChoiceEntity> choiceList;
	private ComplainPresenter presenter;
	
	/**
	 * Becomes true on the first item click and never returns to false, so the enabling in
	 * setEnable runs only once.
	 */
	private boolean isChoice = false;//是否被选择了 默认为false
	/**
	 * Stays "" when the intent has no extras.
	 */
	private String ddid="";//订单号
	/**
	 * Index of the checked row. It tells the next click which row to uncheck and tells commit
	 * which type id to send.
	 */
	private int clickPosition=-1;//点击的位置，-1表示未选择
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complain);
		
		if(getIntent().getExtras()!=null)
		{
			ddid=getIntent().getExtras().getString("ddid");		
		}
		initView();//初始化控件
		
		// loadingListResult fills this same list in place and then notifies the adapter, so the
		// reference must not be replaced.
		choiceList=new ArrayList<ComplainChoiceEntity>();
		
		presenter=new ComplainPresenter(this, this);
		
		adapter=new ComplainAdapter(this, choiceList);	
		lv_complain.setAdapter(adapter);
	   if(presenter!=null){  //数据加载 
		   presenter.getComplainList();
	   }
		
		lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				setEnable();//设置按钮可用
				
				// The previous row is unchecked before the new one is checked, which keeps a
				// single selection. For example, clicking 2 and then 4 leaves only 4 checked.
				if(clickPosition!=-1&&position<choiceList.size()){
                   					
					choiceList.get(clickPosition).setCheck(false);//上一次选择的内容默认选择为false
				}				
							
				// Positions at or beyond choiceList.size() are skipped when checking.
				if(position<choiceList.size()){
					
					choiceList.get(position).setCheck(true);//点击的设置为true
				}			
				
							
				adapter.notifyDataSetChanged();//更新适配器
				
				clickPosition=position;//赋值位置
			}
		});
	}
	
	/**
	 * 设置按钮可用
	 */
	private void setEnable() {
		
	   // Enables and restyles the commit button and shows et_view only on the first selection.
	   if(!isChoice){
		   
		   isChoice=true;
		   
           bt_commit.setEnabled(true);
		   
		   bt_commit.setBackgroundResource(R.drawable.get_code_btn_2x);
		   
		   et_view.setVisibility(View.VISIBLE);
	   }
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
		
		back=(Button)findViewById(R.id.back);
		bt_commit=(Button)findViewById(R.id.bt_commit);
		lv_complain=(ListView)findViewById(R.id.lv_complain);
		et_view=(XWEditText)findViewById(R.id.et_view);
		
		back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.back:
			
			onBackPressed();//手机返回
			break;
		case R.id.bt_commit://保存投诉
			
			// All three conditions together mean a row was chosen and the presenter exists;
			// otherwise the click does nothing.
			if(isChoice&&presenter!=null&&clickPosition!=-1){ //已经选择了某个项目 //然后解析数据 传给服务端		
	
				String complainid=choiceList.get(clickPosition).getEntity().getId();				
			    //解析得到id
				showTipsDialog(complainid);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示提示信息对话框
	 */
	private void showTipsDialog(final String complainid) {
		
		// The negative button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("是否确定投诉？")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				//确认的点击事件
				
				presenter.saveComplain(ddid,complainid,et_view.getText().toString().trim());
			
			}
		}).show();
	}
	/**
	 * 动态计算listview高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {

		// 获取适配器
		ComplainAdapter listAdapter = (ComplainAdapter) listView.getAdapter();
		// The adapter is cast to ComplainAdapter, so this method only serves lists backed by that
		// adapter.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len=listAdapter.getCount();
		for (int i = 0; i < len; i++) {

			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The total is the row heights, plus one divider between each pair of rows, plus 140dp.
		// For example, 3 rows of 100px with 2px dividers give 300+4 plus 140dp in pixels. With 0
		// rows, count-1 is -1 and one divider height is subtracted.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+DptopxUtils.dip2px(this, 140);
		
		listView.setLayoutParams(params);
	}
	/**
	 * 投诉类型列表的加载结果
	 * @param data
	 */
	@Override
	public void loadingListResult(List<ComplainEntity> data) {
	
		// Null data empties the list but still recomputes the height and refreshes, so stale types
		// disappear.
		if(data!=null){
			choiceList.clear();
			for(ComplainEntity en:data){
				ComplainChoiceEntity entity=new ComplainChoiceEntity();
				entity.setCheck(false);
				entity.setEntity(en);
				choiceList.add(entity);
			}
			// The height is measured from the adapter's rows before the list is redrawn.
			setListViewHeight(lv_complain);
			adapter.notifyDataSetChanged();
		}
		else{
			choiceList.clear();
			setListViewHeight(lv_complain);
			adapter.notifyDataSetChanged();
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
	public void loadingResult(boolean result) {
	
		// A false result keeps the screen open so the user can retry.
		if(result){
			//返回成功
			finish();
		}
	}
	
}

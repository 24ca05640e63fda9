/*
 * Lists an order's fee details in two expandable groups, paid and unpaid. initView creates the
 * presenter, and onCreate then asks for the order's details; loadingMoneyDetailsData passes a
 * non-empty result to initData. initData sorts the items by verify status into two lists stored in
 * hm, attaches TreeViewAdapter and expands every group. The adapter reads hm by group position:
 * group 0 uses "yzf" and group 1 uses "wzf", matching the labels in s.
 */
package com.eldabex.car.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.PayView;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已结单运费详情
 */
public class OrderPayDetailsActivity extends BaseActivity implements PayView,View.OnClickListener{
	private PayPresenter presenter;
	private Button back;
	private TextView tv_ddid;
	private TextView tv_qdwz;
	private TextView tv_zdwz;
	private TextView tv_order_info;
	private String ddid;
	private String qyg;
	private String mdg;
   ExpandableListView el_pay_details;
   /**
    * Both lists are fields and are only appended to, so a second details callback adds its items
    * to the first.
    */
   List<MoneyDetailsEntity> list_yzf=new ArrayList<MoneyDetailsEntity>();//已支付
   List<MoneyDetailsEntity> list_wzf=new ArrayList<MoneyDetailsEntity>();//未支付
   HashMap<String, List<MoneyDetailsEntity>> hm=new HashMap<String, List<MoneyDetailsEntity>>();
   /**
    * Group labels, paid then unpaid, indexed by group position; their order must match the key
    * choice in the adapter.
    */
   String [] s = {"已支付", "未支付"}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_pay_details);
		if (getIntent().getExtras()!=null) {
			ddid=getIntent().getExtras().getString("ddid");
			qyg=getIntent().getExtras().getString("qyg");
			mdg=getIntent().getExtras().getString("mdg");
		}
		initView();
		// presenter exists only because initView ran first.
		if (!StringUtils.isEmpty(ddid)) {
			presenter.getOrderDetails(ddid);//调用费用明细
		}
		
   		// el_pay_details is assigned only after the request starts, so initData needs the callback
   		// to arrive after this line.
   		el_pay_details=(ExpandableListView)findViewById(R.id.el_pay_details);
	}
	
	private void initView() {
		presenter=new PayPresenter(this, this);
		back = (Button) findViewById(R.id.back);
		tv_ddid = (TextView) findViewById(R.id.tv_ddid);
		tv_qdwz = (TextView) findViewById(R.id.tv_qdwz);
		tv_zdwz = (TextView) findViewById(R.id.tv_zdwz);
		tv_order_info = (TextView) findViewById(R.id.tv_order_info);
		
		back.setOnClickListener(this);
		tv_order_info.setOnClickListener(this);
		if (!StringUtils.isEmpty(ddid)&&!"null".equals(ddid)) {
			tv_ddid.setText(ddid);
		}else{
			tv_ddid.setText("");
		}
		if (!StringUtils.isEmpty(qyg)&&!"null".equals(qyg)) {
			tv_qdwz.setText(qyg);
		}else{
			tv_qdwz.setText("");
		}
		if (!StringUtils.isEmpty(mdg)&&!"null".equals(mdg)) {
			tv_zdwz.setText(mdg);
		}else{
			tv_zdwz.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			this.onBackPressed();
			break;
		case R.id.tv_order_info:
          //已结单详情
			Intent intent = new Intent(this, OrderFinishItemDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isDaiJieDan", false);
			bundle.putString("finishddid", ddid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 数据处理：按支付状态分组并展开
	 */
	private void initData(List<MoneyDetailsEntity> list) {
			for (MoneyDetailsEntity bean : list) {
				// Status "0" goes to unpaid and "1" to paid; any other status is left out of both
				// groups.
				if ("0".equals(bean.getVerifystatus()))
				{
				   list_wzf.add(bean);
				}else if("1".equals(bean.getVerifystatus())){
				   list_yzf.add(bean);
				}
				
			}
			// The adapter is attached only after both keys are in hm, so its hm.get calls never
			// return null.
			hm.put("wzf", list_wzf);
			hm.put("yzf", list_yzf);
			 el_pay_details.setAdapter(new TreeViewAdapter(OrderPayDetailsActivity.this));//二级TreeView
			// Taken before any group is expanded, so count is the group count, 2, and the loop
			// opens both groups.
			int count=el_pay_details.getCount();
			for (int i = 0; i < count; i++){
				el_pay_details.expandGroup(i);
			}
	}
		
	
	@Override
	public void loadingPayData(List<PayEntity> list) {

	}

	@Override
	public void loadingMoneyData(List<MoneyEntity> list) {

	}

	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {
		// An empty or null result leaves the list without an adapter and shows no message.
		if (list!=null&&list.size()>0) {
			 initData(list);//数据处理
		}
	}

	@Override
	public void loadingResult(boolean result) {

	}

	@Override
	public void loadingCheckResult(boolean result) {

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
	
	/**
	 * 二级TreeView 的适配器BaseExpandableListAdapter
	 *
	 */
	public class TreeViewAdapter extends  BaseExpandableListAdapter {  

	    public TreeViewAdapter(Context c) {  
	       
	     }  

	     //重写ExpandableListAdapter中的各个方法 
	     public int getGroupCount() {  
	       return s.length;  
	     }  

	     /**
	      * Position 0 maps to the paid list and every other position to the unpaid one.
	      */
	     public int getChildrenCount(int groupPosition) {  
	    	 
	       String str;
	       if (groupPosition == 0)
	    	 {
	    	   str = "yzf";
	    	 }else
			{
			  str = "wzf";
			}
	       int childrenCount=hm.get(str).size();
	       return  childrenCount;    	
	     }  

	     public Object getGroup(int groupPosition) {  
	      return s[groupPosition];  
	     }  

	     public Object getChild(int groupPosition, int childPosition) {  
	       return  hm.size();   	
	     }  

	     public long getGroupId(int groupPosition) {  
	      return groupPosition;  
	     }  

	     public long getChildId(int groupPosition, int childPosition) {  
	      return  childPosition;   
	     }  

	     public boolean hasStableIds() {  
	      return false;  
	     }  

	     public boolean isChildSelectable(int groupPosition, int childPosition) {  
	      return true;  
	     }  

	     /**
	      * Reuses convertView when given and inflates pay_parent only when it is null.
	      */
	     public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {  
	       if (convertView == null) {           
	    	   LayoutInflater  ll = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    		convertView = ll.inflate(R.layout.pay_parent, null);  
	       }  
	       TextView tv=(TextView)convertView.findViewById(R.id.tv_name);
	       tv.setText(s[groupPosition]);
	       // Only the unpaid group header gets the theme background.
	       if (groupPosition==1) {
	    	   LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.ll_name);
	    	   ll.setBackgroundResource(R.color.theme);
		}
	       //显示上下箭头
	       Drawable drawable; 
	       // Expanded groups show the down arrow and collapsed groups the up arrow, placed at the
	       // label's right.
	       if(isExpanded) 
	         drawable= OrderPayDetailsActivity.this.getResources().getDrawable(R.drawable.arr_down); //指定下箭头
	       else 
	    	   drawable= OrderPayDetailsActivity.this.getResources().getDrawable(R.drawable.arr_up); //指定上箭头
	        tv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null); //设置图标的位置

	         return convertView;  
	     }  

	     private Object getResources() {  
	      return null;  
	     }  

	     /**
	      * The same position-to-key mapping as getChildrenCount, so childPosition always indexes
	      * within the list it was counted from.
	      */
	     public View getChildView(int groupPosition, int childPosition,  
	        boolean isLastChild, View convertView, ViewGroup parent) { 
	       String str;
	       if (groupPosition == 0)
	    	 {
	    	   str = "yzf";
	    	 }else
			{
			  str = "wzf";
			}
	       if (convertView == null) {  
	         LayoutInflater  ll
	           = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            convertView = ll.inflate(R.layout.listview_item_orderdetails, null);  
	       }  
	       TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		   TextView tv_money_value=(TextView)convertView.findViewById(R.id.tv_money_value);
		   // The label is the item's code description followed by "(￥)：", and the value is its
		   // actual amount as given.
		   tv_name.setText(hm.get(str).get(childPosition).getCodedesc()+"(￥)：");
		   tv_money_value.setText(hm.get(str).get(childPosition).getActualamt());
	       return convertView;  
	     }  
	 
	 }
}

/*
 * Shows a two-level list of ports fetched from the server, with group names over port names, and
 * returns the tapped port to the caller. getPortTask posts the request and JsonParser turns the
 * reply into groups. initData then copies group and child texts into parent and map before
 * attaching TreeViewAdapter, which reads only those two fields. A child tap hands back the
 * BaseDataPort at the same group and child position with code 0, and back returns with no data.
 */
package com.eldabex.car.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.BaseDataPort;
import com.eldabex.client.Entity.SendorderPort;
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.JsonParser;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.ToastUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按分组列出港口，点击港口后回传结果
 * */
public class PortInfoActivity extends BaseActivity {

	List<SendorderPort> sendorderPort;
	/**
	 * Child texts per group, keyed as "parent" plus the group index; for example, group 2 is
	 * stored under "parent2". The adapter builds the same keys to look them up.
	 */
	Map<String, List<String>> map = null;
	/**
	 * Group texts in server order; its size is the adapter's group count.
	 */
	List<String> parent = null;
	private Button bt_back_portinfo;
	private ExpandableListView expandableList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port);
		// Called before initView, but the views are only touched in initData, which runs from the
		// response callback.
		getPortTask();
		initView();
	}
	private void initView() {
		bt_back_portinfo=(Button) findViewById(R.id.bt_back_portinfo);
		expandableList=(ExpandableListView) findViewById(R.id.el);
		bt_back_portinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 0 with no bundle, matching the back key.
				ActivityUtil.goBackWithResult(PortInfoActivity.this, 0, null);
			}
		});
	}

	/**
	 * 获取港口
	 */
	private void getPortTask() {
		// Without a network nothing is requested and the list stays empty.
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			ToastUtil.makeText(this, "网络不可用！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils http = MyApplication.getHttpUtilsInstance();
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getME().getTokenId());
			String url = "http://203.0.113.10/base/port!portTreeInitForApp.do";
			showProgressDialog();
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					dismissProgressDialog();
					showLongToast("获取失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("获取成功:" + responseInfo.result);
					dismissProgressDialog();
					// A body of exactly "120" runs the logout presenter instead of parsing.
					if(responseInfo.result!=null&&"120".equals(responseInfo.result)){
						LogOutPresenter p = new LogOutPresenter(PortInfoActivity.this);
						p.LogOut();
					}
					else{
						try{
													// Any exception from parsing or from building the
													// list shows the failure toast.
													List<SendorderPort> sendorderPort = JsonParser.PortPraser(PortInfoActivity.this, responseInfo.result);
													//每个item填充数据
													initData(sendorderPort);
												}catch (Exception e){
													showLongToast("失败");
												}
					}

				}
			});
		}
	}

	/**
	 * Rebuilds parent and map from scratch, then sets a new adapter so the view reads the fresh
	 * data. The child listener keeps the argument list itself, so its group and child positions
	 * match the texts the adapter shows.
	 */
	public void initData(final List<SendorderPort> sendorderPort) {
		parent=new ArrayList<String>();
	  map=new HashMap<String,List<String>>(); 
	  for(int i=0;i<sendorderPort.size();i++){
		 parent.add(sendorderPort.get(i).getText());
		 List<String> list = new ArrayList<String>();
		  List<BaseDataPort> l=sendorderPort.get(i).getSendorderPort();
		  for(int j=0;j<l.size();j++){
			 list.add(l.get(j).getText());
		  }
		  map.put("parent"+i, list); 
	  }
		
		 
		expandableList.setAdapter(new TreeViewAdapter(this));
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions index straight into the server groups because parent and map were
				// built in the same order.
				BaseDataPort bdp=sendorderPort.get(groupPosition).getSendorderPort().get(childPosition);
				Bundle bundle=new Bundle();
				bundle.putSerializable("BaseDataPort", bdp);
				bundle.putInt("code", 0);
				ActivityUtil.goBackWithResult(PortInfoActivity.this, 0, bundle);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}

	
	
	 /**
	  * Serves the enclosing activity's parent and map; the constructor argument is not stored.
	  */
	 public class TreeViewAdapter extends BaseExpandableListAdapter {
		 
		 public TreeViewAdapter(Context context) {
		 }	
		 
		 	/**
		 	 * 获取子节点的内容
		 	 */
			@Override
			public Object getChild(int groupP, int childP) {
				String p="parent"+groupP;
				String s = map.get(p).get(childP);
				return s;
			}

			@Override
			public long getChildId(int groupP, int childP) {
				// Ids are plain positions and hasStableIds reports false, so these ids are not
				// expected to persist across rebuilds.
				return childP;
			}
			
			@Override
			public View getChildView(int groupP, int childP, boolean paramBoolean,
					View convertView, ViewGroup paramViewGroup) {
				String p="parent"+groupP;
				String info = map.get(p).get(childP);
				 // Reuses convertView when one is given and inflates port_child only for a new
				 // row.
				 if (convertView == null) {
			            LayoutInflater inflater = (LayoutInflater) getSystemService(
			                    Context.LAYOUT_INFLATER_SERVICE);
			            convertView = inflater.inflate(R.layout.port_child, null);
			        }
			        TextView tv = (TextView) convertView.findViewById(R.id.tv_child);
			        tv.setText(info);
				return convertView;
			}

			@Override
			public int getChildrenCount(int childP) {
				// The parameter is a group position; it picks that group's list from map.
				String key="parent"+childP;
				int size=map.get(key).size();
				return size;
			}

			@Override
			public Object getGroup(int groupP) {
				String group = parent.get(groupP);
				return group;
			}

			@Override
			public int getGroupCount() {
				return parent.size();
			}

			@Override
			public long getGroupId(int parentID) {
				return parentID;
			}

			/**
			 * 	 获取父节点的View
			 */

			 public View getGroupView(int groupP, boolean isExpended,
			                             View convertView, ViewGroup viewG) {
			        // Reuses convertView when one is given and inflates port_parent only for a new
			        // row.
			        if (convertView == null) {
			            LayoutInflater inflater = (LayoutInflater) getSystemService(
			                    Context.LAYOUT_INFLATER_SERVICE);
			            convertView = inflater.inflate(R.layout.port_parent, null);
			        }
			        
			        TextView tv = (TextView) convertView.findViewById(R.id.tv_parent);
			        tv.setText(parent.get(groupP));
			     
			        return convertView;
			    }

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public boolean isChildSelectable(int arg0, int arg1) {
				return true;
			}

			private Object getResources() {
				return null;
			}
		 
	 }
	 
	 
	    /**
		 * 收起键盘
		 */
		public void closeInput() {
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard only when the service exists and a view has focus, since the
			// window token comes from the focused view.
			if (inputMethodManager != null && this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press returns a result; repeats go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtil.goBackWithResult(PortInfoActivity.this, 0, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

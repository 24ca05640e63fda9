/*
 * Fetches a two-level list of ports from the server, shows it in an ExpandableListView and returns
 * the tapped child port to the caller. getPortTask posts with only the session headers, parses the
 * reply with JsonParser.PortPraser and passes the groups to initData. initData flattens each group
 * into a label plus its child labels, stored in the parent and map fields, which TreeViewAdapter
 * reads back by group position. A child tap ends the screen with result code 0 and the selected
 * BaseDataPort.
 */
package com.eldabex.client.activity;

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
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortInfoActivity extends BaseActivity {

	/**
	 * Group labels by position, plus child labels keyed as "parent" followed by the group
	 * position. Both are rebuilt together by initData and read by TreeViewAdapter.
	 */
	Map<String, List<String>> map = null;
	List<String> parent = null;
	private Button bt_back_portinfo;
	private ExpandableListView expandableList;

	List<SendorderPort> sendorderPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		getPortTask();
		initView();
	}

	private void initView() {
		bt_back_portinfo = (Button) findViewById(R.id.bt_back_portinfo);
		expandableList = (ExpandableListView) findViewById(R.id.el);

		bt_back_portinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.goBackWithResult(PortInfoActivity.this, 0, null);
			}
		});

	}

	/**
	 * On success, any exception raised while parsing or displaying the reply is caught and
	 * reported with a toast, and the list is left unchanged.
	 */
	private void getPortTask() {
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			showShortToast("网络不可用！");
		} else {
			HttpUtils http = MyApplication.getHttpUtilsInstance();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());

			String url = "http://203.0.113.10/base/port!portTreeInitForApp.do";

			showProgressDialog();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							dismissProgressDialog();
							showLongToast("获取失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgressDialog();

							// This exact body starts the logout flow rather than being parsed.
							if (null != responseInfo.result
									&& "120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(
										PortInfoActivity.this);
								p.LogOut();
							} else {

								try {
									List<SendorderPort> sendorderPort = JsonParser
											.PortPraser(PortInfoActivity.this,
													responseInfo.result);
									initData(sendorderPort);
								} catch (Exception e) {
									showLongToast("失败");
								}

							}
						}
					});
		}

	}

	/**
	 * Rebuilds both lookup structures from scratch, then installs a new adapter so the list reads
	 * them afresh. Example: two groups with three and zero ports give a parent list of size 2,
	 * plus map entries "parent0" with three labels and "parent1" with an empty list, so the second
	 * group expands to nothing.
	 */
	public void initData(List<SendorderPort> sendorderPort) {

		parent = new ArrayList<String>();
		map = new HashMap<String, List<String>>();

		for (int i = 0; i < sendorderPort.size(); i++) {
			parent.add(sendorderPort.get(i).getText());
			List<String> list = new ArrayList<String>();
			List<BaseDataPort> l = sendorderPort.get(i).getSendorderPort();
			for (int j = 0; j < l.size(); j++) {
				list.add(l.get(j).getText());
			}
			map.put("parent" + i, list);
		}

		expandableList.setAdapter(new TreeViewAdapter(PortInfoActivity.this));
		// The listener looks the port up in the parsed list, not in the label lists, using the
		// same group and child positions. Both must therefore keep the order built above.
		ExpandableListView.OnChildClickListener p = new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				BaseDataPort bdp = sendorderPort.get(groupPosition)
						.getSendorderPort().get(childPosition);

				Bundle bundle = new Bundle();
				bundle.putSerializable("BaseDataPort", bdp);
				bundle.putInt("code", 0);
				ActivityUtil.goBackWithResult(PortInfoActivity.this,
						0, bundle);
				// Returning false leaves the click reported as unhandled, even though the result
				// has already been set.
				return false;
			}
		};
		expandableList.setOnChildClickListener(p);
	}

	/**
	 * Hides the soft keyboard only when some view has focus, since the window token is taken from
	 * that view.
	 */
	public void closeInput() {
		// 强制隐藏Android输入法窗口
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * A first back press returns code 0 with no bundle and consumes the event; other keys and
	 * repeats take the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			ActivityUtil.goBackWithResult(PortInfoActivity.this, 0, null);
			return true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;

	}

	/**
	 * Serves groups from parent and children from map, both read from the activity at call time;
	 * the context argument is not kept.
	 */
	public class TreeViewAdapter extends BaseExpandableListAdapter {

		public TreeViewAdapter(Context context) {

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Rebuilds the same key format that initData used when filling map.
			String key = "parent" + groupPosition;
			String info = map.get(key).get(childPosition);
			return info;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String key = "parent" + groupPosition;
			String info = map.get(key).get(childPosition);
			// Inflates a row only when no recycled view is offered, then always overwrites its
			// text, so reused rows never show stale labels.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) PortInfoActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.port_child, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_child);
			tv.setText(info);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = "parent" + groupPosition;
			int size = map.get(key).size();
			return size;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids are plain positions that shift when the data is rebuilt, so they are reported as
		 * unstable.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) PortInfoActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater
						.inflate(R.layout.port_parent, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_parent);
			// Qualified with the activity because this method's parameter named parent hides the
			// field.
			tv.setText(PortInfoActivity.this.parent.get(groupPosition));
			return convertView;
		}

		private Object getResources() {
			return null;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parent.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parent.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

	}
}

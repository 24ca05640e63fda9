/*
 * Holds the message list page by page and binds each message to a row. getCurrentPage is the next
 * page to ask for: it starts at 1, and each non-empty batch given to addRecord advances it by one,
 * so after two batches it reads 3. clearData puts it back to 1 and empties the list before a
 * refresh.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.NewsEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：messages loaded page by page (title, time, text).
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private int currentPage = 1;
	private int pageSize = 10;
	private List<NewsEntity> mlists = new ArrayList<NewsEntity>();

	public NewsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mlists == null ? 0 : mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row caches its three text views in a ViewHolder kept as the row's tag, so a
		// recycled row skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_news, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity entity = mlists.get(position);
		// Null or empty fields show as blank text.
		holder.tv_title.setText(StringUtils.isEmpty(entity.getTitle()) ? ""
				: entity.getTitle());
		holder.tv_time.setText(StringUtils.isEmpty(entity.getCreatetime()) ? ""
				: entity.getCreatetime());
		holder.tv_content.setText(StringUtils.isEmpty(entity.getContent()) ? ""
				: entity.getContent());
		return convertView;
	}

	/**
	 * A null or empty batch leaves both the list and the page counter unchanged.
	 */
	public void addRecord(List<NewsEntity> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		// The counter moves only when records arrive, so an empty page leaves the next request on
		// the same page number.
		currentPage++;
		mlists.addAll(data);
		notifyDataSetChanged();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Resets paging for a refresh without notifying; the caller follows it with addRecord or
	 * notifyDataSetChanged.
	 */
	public void clearData() {
		// No notifyDataSetChanged here: until the caller notifies, the list view still thinks it
		// has the old count.
		mlists.clear();
		currentPage = 1;
	}

	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_content;
	}
}

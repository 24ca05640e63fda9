/*
 * Shows the user's news items in a paged pull-to-refresh list, acting as the view side of
 * NewsPresenter. Opening the screen writes false to a stored flag and loads page 1. Pulling down
 * reloads page 1, and pulling up asks for the adapter's current page. loadingListResult merges
 * each answer into NewsAdapter and switches to a blank placeholder list when the first page is
 * empty; isRefreshing tells it whether to replace or append.
 */
package com.eldabex.client.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.eldabex.client.Entity.NewsEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.NewsAdapter;
import com.eldabex.client.interfaces.INewsView;
import com.eldabex.client.presenter.NewsPresenter;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class NewsCenterActivity extends BaseActivity implements View.OnClickListener,INewsView,XListView.IXListViewListener {
	private Button back;
	private NewsAdapter adapter;
	private XListView lv_blank;
	private XListView lv_news;
	private NewsPresenter presenter = null;
	/**
	 * True for page-1 loads, where results replace the list; false for load-more, where they are
	 * appended.
	 */
	private boolean isRefreshing = false;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.activity_news_center);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initview();
		setNewsNotRead();
		prepare();
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int i,long l) {
			}
		});

	}

	private void setNewsNotRead() {
		// Mode 0 is the private mode, and commit writes the change synchronously.
		SharedPreferences preferences = getSharedPreferences("person", 0);
		SharedPreferences.Editor editor = preferences.edit();
		//存入数据
		editor.putBoolean("isNewsV", false);
		//提交修改
		editor.commit();
	}

	private void prepare() {
		isRefreshing = true;
		queryOrderList();
	}

	private void initview() {
		back=(Button)findViewById(R.id.back);

		back.setOnClickListener(this);

		lv_blank = (XListView)findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank = new BlankAdapter(this);
		lv_blank.setPullRefreshEnable(true);
		lv_blank.setPullLoadEnable(false);
		// The placeholder list shares this listener, so pulling it down also reloads the news;
		// loading more is turned off for it.
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);

		lv_news = (XListView)findViewById(R.id.lv_news);
		adapter = new NewsAdapter(this);
		presenter = new NewsPresenter(this, this);
		lv_news.setPullRefreshEnable(true);
		lv_news.setPullLoadEnable(true);
		lv_news.setXListViewListener(this);
		lv_news.setAdapter(adapter);

	}



	private void queryOrderList() {
		if (presenter == null){
			presenter = new NewsPresenter(this, this);
		}
		if (adapter == null)
			adapter = new NewsAdapter(this);

		// A refresh always asks for page 1; load-more asks for whatever page the adapter reports
		// as current.
		int page = isRefreshing ? 1 : adapter.getCurrentPage();
		int pageSize = adapter.getPageSize();
		presenter.getNews(page,pageSize,MyApplication.getInstance().getUserid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		queryOrderList();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		queryOrderList();
	}

	@Override
	public void loadingListResult(List<NewsEntity> data) {
		// A null answer changes nothing, including which of the two lists is visible.
		if (data != null) {
			// A refresh drops the old rows before adding, so pulling down does not duplicate
			// entries.
			if (isRefreshing) {
				adapter.clearData();
			}

			adapter.addRecord(data);
			// Load-more stays on only after a full page: with a pageSize of 10, 10 rows keep it
			// on, while 7 or 0 turn it off.
			if (data.size() != 0
					&& data.size() >=adapter.getPageSize()) {
				lv_news.setPullLoadEnable(true);
			} else {
				lv_news.setPullLoadEnable(false);
			}
			// The placeholder replaces the list only when the adapter is on page 1 and this answer
			// has no rows.
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				lv_blank.setVisibility(View.VISIBLE);
				lv_news.setVisibility(View.GONE);
			} else {
				lv_blank.setVisibility(View.GONE);
				lv_news.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadingResult(int result) {

	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		// Ends any pull indicator on both lists, because either one may have started the request.
		lv_news.stopRefresh();
		lv_news.stopLoadMore();
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}


}

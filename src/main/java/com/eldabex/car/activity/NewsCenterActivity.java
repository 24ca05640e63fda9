/*
 * Lists news for the current user. onCreate wires an empty list into NewsAdapter and asks
 * NewsPresenter for the user's news. The presenter's INewsView callbacks then refill that list and
 * toggle the progress dialog.
 */
package com.eldabex.car.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.eldabex.client.Entity.NewsEntity;
import com.eldabex.client.INewsView;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.NewsAdapter;
import com.eldabex.client.presenter.NewsPresenter;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class NewsCenterActivity extends BaseActivity implements View.OnClickListener,INewsView{

	private ListView lv_news;
	private Button back;
	private NewsPresenter presenter; 
	private List<NewsEntity>  newsList;
	private NewsAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_center);
		initview();
		
		
		// Created before the adapter and never reassigned, because it is the instance handed to
		// NewsAdapter; results are copied into it in place.
		newsList = new ArrayList<NewsEntity>();
		presenter = new NewsPresenter(this,this);
		adapter = new NewsAdapter(this, newsList);
		lv_news.setAdapter(adapter);
		
		if(presenter != null){
			// Requires a logged-in user in MyApplication, since the user id is read directly from
			// getME().
			presenter.getNews(MyApplication.getInstance().getME().getUserid());
		}
		
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void initview() {
		back = (Button)findViewById(R.id.back);
		lv_news = (ListView)findViewById(R.id.lv_news);
		back.setOnClickListener(this);
		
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
	public void loadingListResult(List<NewsEntity> data) {
		if(data !=null ){
			newsList.clear();
			newsList.addAll(data);
			adapter.notifyDataSetChanged();
		}else{
			newsList.clear();
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void loadingResult(int flag) {
		
		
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
	public void showToast(String message) {
		showShortToast(message);
		
	}
}

/*
 * Home page with an ad carousel, a message-centre entry with an unread dot, and three shortcut
 * entries. Ads are first built from the "adinfo" preferences, where each key is an ad id and each
 * value an image URL. They are then replaced when the presenter calls LoadingAdResult with the
 * server's list. The unread dot is held in a static field, so setViewVisible can show it without
 * an instance, and onResume resets it from the "isNewsV" flag in the "person" preferences.
 */
package com.eldabex.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.AdEntity;
import com.eldabex.client.activity.AdActivity;
import com.eldabex.client.activity.NewsCenterActivity;
import com.eldabex.client.activity.OutTimeOrderActivity;
import com.eldabex.client.activity.PlanOrderActivity;
import com.eldabex.client.activity.RedBagActivity;
import com.eldabex.client.interfaces.IAdView;
import com.eldabex.client.presenter.AdPresenter;
import com.eldabex.client.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页：轮播广告、消息中心入口（未读红点）、计划订单、失效订单、红包入口
 */
public class MainPageFragment extends BaseFragment implements View.OnClickListener, IAdView {

	/** 静态保存，推送到达时（JPushReceiver）无需实例即可显示红点 */
	private static View view_news_point;
	private ViewPager vp_ad;
	private LinearLayout ll_news;
	private TextView tv_plan_order, tv_outtime_order, tv_red_bag;
	/**
	 * Shared with AdPagerAdapter and refilled in place by showAds, so the adapter always reads the
	 * current list.
	 */
	private List<AdEntity> adList = new ArrayList<AdEntity>();
	private AdPagerAdapter adAdapter;
	private BitmapUtils bitmapUtils;
	private SharedPreferences preferences;

	public MainPageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_page, container, false);
		// initView must run first, because showAds uses adAdapter and vp_ad.
		initView(view);
		loadAdFromPreferences();
		// 启动页只保存了广告编号和图片，广告链接要重新获取
		new AdPresenter(getActivity(), this).getCarouselAd();
		return view;
	}

	private void initView(View view) {
		bitmapUtils = new BitmapUtils(getActivity().getApplicationContext());
		// The static field takes the dot of the most recently created view.
		view_news_point = view.findViewById(R.id.view_news_point);
		vp_ad = (ViewPager) view.findViewById(R.id.vp_ad);
		ll_news = (LinearLayout) view.findViewById(R.id.ll_news);
		tv_plan_order = (TextView) view.findViewById(R.id.tv_plan_order);
		tv_outtime_order = (TextView) view.findViewById(R.id.tv_outtime_order);
		tv_red_bag = (TextView) view.findViewById(R.id.tv_red_bag);
		ll_news.setOnClickListener(this);
		tv_plan_order.setOnClickListener(this);
		tv_outtime_order.setOnClickListener(this);
		tv_red_bag.setOnClickListener(this);
		adAdapter = new AdPagerAdapter();
		vp_ad.setAdapter(adAdapter);
	}

	@Override
	public void onResume() {
		// The dot is re-read on every resume, so it matches the flag after the message centre has
		// been visited.
		setNewsISRead();
		super.onResume();
	}

	/** 轮播广告：启动页存在 "adinfo" 中的 广告编号 → 图片地址 */
	private void loadAdFromPreferences() {
		SharedPreferences adpreference = getActivity().getSharedPreferences("adinfo",
				Context.MODE_PRIVATE);
		List<AdEntity> list = new ArrayList<AdEntity>();
		// Only string values become ads, and each one has an id and an image but no link yet; the
		// pages follow the map's iteration order.
		for (Map.Entry<String, ?> entry : adpreference.getAll().entrySet()) {
			if (entry.getValue() instanceof String) {
				AdEntity entity = new AdEntity();
				entity.setAdid(entry.getKey());
				entity.setAdlogo((String) entry.getValue());
				list.add(entity);
			}
		}
		showAds(list);
	}

	private void showAds(List<AdEntity> list) {
		// Entries that are null or have no image are dropped. For example, three entries with one
		// empty image give two pages; zero entries hide the pager.
		adList.clear();
		for (AdEntity entity : list) {
			if (entity != null && !StringUtils.isEmpty(entity.getAdlogo())) {
				adList.add(entity);
			}
		}
		adAdapter.notifyDataSetChanged();
		vp_ad.setVisibility(adList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	// 判断新闻中心是否有新闻未读
	private void setNewsISRead() {
		// The preferences are loaded once, on the first resume.
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("person",
					Context.MODE_PRIVATE);
		}
		if (preferences.getBoolean("isNewsV", false)) {
			view_news_point.setVisibility(View.VISIBLE);
		} else {
			view_news_point.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示未读消息红点；界面创建前调用不做任何事
	 */
	public static void setViewVisible() {
		// Does nothing before the first view has been created.
		if (view_news_point != null) {
			view_news_point.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_news:
			startActivity(new Intent(getActivity(), NewsCenterActivity.class));
			break;
		case R.id.tv_plan_order:
			startActivity(new Intent(getActivity(), PlanOrderActivity.class));
			break;
		case R.id.tv_outtime_order:
			startActivity(new Intent(getActivity(), OutTimeOrderActivity.class));
			break;
		case R.id.tv_red_bag:
			startActivity(new Intent(getActivity(), RedBagActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void LoadingResult(AdEntity ad) {
	}

	@Override
	public void LoadingAdResult(List<AdEntity> list) {
		// A null list keeps the ads from preferences. An empty list clears the ads and hides the
		// pager. The check on getActivity skips results that arrive after the fragment has left
		// its activity.
		if (list != null && getActivity() != null) {
			showAds(list);
		}
	}

	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 广告列表整体替换后重建所有页
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The entity is captured for the tap handler of this page.
			final AdEntity entity = adList.get(position);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapUtils.display(imageView, entity.getAdlogo());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ads built from preferences have no URL, so they only open AdActivity once
					// the server list has replaced them.
					if (!StringUtils.isEmpty(entity.getAdurl())) {
						Intent intent = new Intent(getActivity(), AdActivity.class);
						intent.putExtra("des", entity.getAdurl());
						startActivity(intent);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

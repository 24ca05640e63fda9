/*
 * Splash screen that fades in the logo, then picks the next screen: the guide on first launch,
 * login when not logged in, a cached full-screen ad with a countdown, or the main screen. While
 * the fade runs, AdPresenter requests a pop-up ad and a carousel ad list. saveAdImage caches the
 * pop-up ad image to disk, and saveAdPath saves the carousel list to preferences. The ad screen is
 * chosen only when adEntity is set and its image file exists by the time the fade ends; otherwise
 * the main screen opens.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.AdEntity;
import com.eldabex.client.interfaces.IAdView;
import com.eldabex.client.presenter.AdPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.BitmapLoader;
import com.eldabex.client.utils.DataCleanManager;
import com.eldabex.client.utils.FileSizeUtil;
import com.eldabex.client.utils.ImageGetFromHttp;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

public class SplashActivity extends Activity implements IAdView{
	private ImageView iv_welcome;	
	private Animation animation;
	private AdPresenter presenter;
	private AdEntity adEntity;
	private SharedPreferences preferences;
	private SharedPreferences adpreference;
	boolean isFirstIn = false;
	private boolean isLogin = false;
	private TextView textView;
	/**
	 * Countdown start value; the handler ends the countdown after two ticks.
	 */
	private int count = 3;
	private static final int time = 1000;
	private static final int GO_MAIN = 0;
	/**
	 * Cleared when the user opens the ad or the activity is destroyed, so a pending tick no longer
	 * calls goMain.
	 */
	private boolean isHandler = true;	//是否可以连跳转
	public static final String ADPHOTO = "adphotoclient";			//广告图片磁盘文件名前缀（结尾拼接广告编号）
	private LinearLayout ll_ad;
	private boolean isGd = true;		//是否请求弹窗广告
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick decrements count. From 3 the screen shows 2, restarts the text animation
			// and schedules another tick. The next tick shows 1, and since count is now at most 1
			// it opens the main screen, about two seconds after goAd.
			if (msg.what == GO_MAIN && isHandler) {
				count--;
				textView.setText(new StringBuilder().append(count).toString());
				if (count <= 1) {
					goMain();
				} else {
					handler.sendEmptyMessageDelayed(GO_MAIN, time);
					animation.reset();
					textView.startAnimation(animation);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		init();		
	}
	
	private void init(){
		// Without extras, isGd keeps its default of true. With extras but no isGd key, getBoolean
		// returns false and no pop-up ad is requested.
		if (getIntent() != null && getIntent().getExtras() !=null) {
			isGd = getIntent().getExtras().getBoolean("isGd");
		}
		
		ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
		textView = (TextView) findViewById(R.id.textView);
		preferences = getSharedPreferences("person", MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		isLogin = preferences.getBoolean("isLogin",false);
		
		presenter = new AdPresenter(this,this);
		// 非首次进入且已登录时请求弹窗广告
		if(isGd && !isFirstIn && isLogin){
			presenter.getPopUpAd();
		}
		
		// Carousel ads are requested on every launch, whatever the login state.
		presenter.getCarouselAd();
		
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);		
		AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
		anima.setDuration(1000);// 设置动画显示时间
		iv_welcome.startAnimation(anima);
		// skip runs from onAnimationEnd, so the choice of next screen waits for the one-second
		// fade.
		anima.setAnimationListener(new AnimationImpl());
	}
	/**
	 * 跳转至下级页面
	 * */
	private void skip(){
		// The first-launch flag is written false here, so the guide appears once; the other
		// branches leave preferences unchanged.
		if(isFirstIn){
			goGuide();				
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		}else if(!isLogin){
			goLogin();
		}else if(isExitAdPhoto()){
			goAd();
		}else{
			goMain();
		}
	}
	/**判断广告图片是否存在disk中
	 * 
	 * */
	private boolean isExitAdPhoto(){
		// Stays null until the pop-up ad result has been handled, which sends skip on to the main
		// screen.
		if (adEntity == null) {
			return false;
		} 
		return BitmapLoader.isExit(this, ADPHOTO+adEntity.getAdid());
	}
	/**进入广告页
	 * 
	 * */
	private void goAd(){
		// Loads the image saved under the ADPHOTO prefix plus the ad id and shows it in place of
		// the logo.
		Bitmap bitmap = BitmapLoader.getBitmapToLocal(this, ADPHOTO+adEntity.getAdid());
		ll_ad.setVisibility(View.VISIBLE);
		iv_welcome.setImageBitmap(bitmap);
		
		textView.setText(""+count);
		animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
		// Tapping opens AdActivity with the ad URL, but only when a URL is present. isHandler is
		// cleared before finish, so the countdown cannot also open the main screen.
		iv_welcome.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				if (adEntity != null && !StringUtils.isEmpty(adEntity.getAdurl())) {
					Bundle bu = new Bundle();
					bu.putString("des", adEntity.getAdurl());
					ActivityUtil.next(SplashActivity.this,AdActivity.class, bu,0);
					isHandler = false;
					finish();
				}			
			}
		});
		handler.sendEmptyMessageDelayed(GO_MAIN, time);
	}
	
	protected void saveAdImage(final AdEntity entity) {
		// Ads that lack a logo URL or an id are ignored.
		if(entity!=null && !StringUtils.isEmpty(entity.getAdlogo()) && !StringUtils.isEmpty(entity.getAdid()) ){
			// The image is already cached, so the entity is used at once.
			if(BitmapLoader.isExit(this, ADPHOTO+entity.getAdid())){
				adEntity = entity;
			}else{
				// Before downloading, cached ad images are deleted by their ADPHOTO name when the
				// cache directory size reported by FileSizeUtil exceeds 10.0.
				if(FileSizeUtil.getFileOrFilesSize(getCacheDir().getAbsolutePath(), 3) > 10.0){
					DataCleanManager.deleteFilesByName(getCacheDir(),ADPHOTO);
				}		
				// Download and save run off the main thread. adEntity is set back on the UI thread
				// only after the save call returns.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap =  ImageGetFromHttp.downloadBitmap(entity
								.getAdlogo());
						BitmapLoader.saveBitmapToLocal(bitmap,
								SplashActivity.this, ADPHOTO+entity.getAdid());				
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adEntity = entity;
							}
						});			
				  }
				}).start();
			}		
		}
	}
	/**
	 * Replaces the whole adinfo store with a map from ad id to logo URL. A null list leaves the
	 * store untouched, an empty list just clears it, and entries missing an id or logo are left
	 * out.
	 */
	private void saveAdPath(List<AdEntity> adList) {		
		adpreference = getSharedPreferences("adinfo",MODE_PRIVATE);
		if (adList!=null) {
			SharedPreferences.Editor editor = adpreference.edit();
			editor.clear();
			if (adList.size()>0) {
				for (AdEntity entity:adList) {
					if(!StringUtils.isEmpty(entity.getAdid()) && !StringUtils.isEmpty(entity.getAdlogo())){
							editor.putString(entity.getAdid(),entity.getAdlogo());	
					}
				}
				editor.commit();
			}else{
				editor.commit();
			}			
		}		
	}
	
	private void goLogin() {
		ActivityUtil.next(this,LoginActivity.class);
		finish();
	}
	
	public void goMain() {
		ActivityUtil.next(this,MainActivity.class);
		finish();
	}
	
	private void goGuide() {
		ActivityUtil.next(this,GuideActivity.class);
		finish();
	}

    private class AnimationImpl implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
			skip();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationStart(Animation animation) {
			try {
				iv_welcome.setBackgroundResource(R.drawable.logo);
			} catch (Exception e) {

			}

		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before teardown, so no queued tick opens the main screen after this
		// activity is gone.
		isHandler = false;
		handler.removeMessages(GO_MAIN);
		super.onDestroy();
	}

	@Override
	public void LoadingResult(AdEntity entity) {
		saveAdImage(entity);
	}

	@Override
	public void LoadingAdResult(List<AdEntity> adList) {
		saveAdPath(adList);
	}
}

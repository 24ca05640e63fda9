/*
 * Map screen that tracks an order's trip. onCreate builds the MapView and passes it each lifecycle
 * call, and init puts a marker at a fixed starting point. Each onResume asks OrderJXZPresenter for
 * the track of the "ddid" order. The presenter answers through loadingData, which adds markers and
 * appends the points to datamap. Bubble views come from getInfoWindow, which fills them from the
 * last entry in datamap.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.eldabex.client.Entity.MapEntity;
import com.eldabex.client.interfaces.IMapView;
import com.eldabex.client.presenter.OrderJXZPresenter;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程跟踪
 */
public class OrderJXZItemActivity extends BaseActivity implements IMapView,AMap.InfoWindowAdapter {
	private AMap aMap;
	private MapView mapView;
	private Button btnMapback;
	/**
	 * Collects every batch that loadingData receives and is never cleared; render reads only its
	 * last element.
	 */
	private List<MapEntity> datamap;
	private OrderJXZPresenter mOrderJXZPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_jxz_item);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get savedInstanceState before getMap is called, and it needs onResume,
		// onPause and onDestroy passed on as below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		datamap=new ArrayList<MapEntity>();
		mOrderJXZPresenter=new OrderJXZPresenter(this, this);
		init();
	}
	/**
	 * 控件初始化
	 */
	private void init() {
		btnMapback = (Button) findViewById(R.id.btn_order_map_back);
		btnMapback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// A fixed view at zoom 10 with one marker, shown until track points arrive.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(23.10220411, 113.37174475), 10));
		mapPoint(23.10220411,113.37174475,aMap);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if(getIntent().getExtras()!=null){
			String ddid=getIntent().getExtras().getString("ddid");
			// This runs on every return to the foreground, so the track is fetched again and its
			// points are added to datamap and to the map again.
			mOrderJXZPresenter.orderTrack(ddid, aMap);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * 初始化点
	 * @param lat  double
	 * @param lng  double
	 * @param aMap
	 */
	public static void mapPoint(double lat,double lng,AMap aMap){
		// Adds a plain marker with the tracking icon and no snippet.
		LatLng point = new LatLng(lat, lng);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_jxz);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(bd);
		markerOptions.position(point);
		aMap.addMarker(markerOptions);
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
	public void loadingData(List<MapEntity> data) {
		if(data!=null){
			initData(data);
			datamap.addAll(data);
		}
	}
	@Override
	public void loadingResult(boolean result) {
		
	}
	/**
     * 初始化
     */
    private void initData(List<MapEntity> data) {
    	List<Marker> MarkList=new ArrayList<Marker>();
    	if(data!=null&&data.size()>0){
	    	for (int i = 0; i < data.size(); i++) {
	    		String pointX=data.get(i).getPoint_x();
	    		String pointY=data.get(i).getPoint_y();
	    		// point_y is used as latitude and point_x as longitude; Double.parseDouble throws
	    		// on a null or non-numeric value.
	    		double lat=Double.parseDouble(pointY);
	    		double lng=Double.parseDouble(pointX);
	    		// Each point gets two markers, a plain one here and one with a snippet below, and
	    		// the camera moves every time, so it ends at zoom 15 on the last point.
	    		mapPoint(lat, lng, aMap);
	    		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
	    				new LatLng(lat, lng), 15));
				Marker marker=drawMarkers(new LatLng(lat, lng),aMap,data.get(i));
				MarkList.add(marker);
			}
	    	// Bubbles are opened only after every point has its marker.
	    	for (int i = 0; i < MarkList.size(); i++) {
	    		Marker marker=MarkList.get(i);
	    		marker.showInfoWindow();
			}
    	}else{
    		return;
    	}
    }
    /**
     * 添加Marker
     * @param latlng  LatLng
     * @param aMap 
     * @param en  MapEntity
     */
    public Marker drawMarkers(LatLng latlng,AMap aMap,MapEntity en) {
    	String typeStr;
    	String type=en.getType();
    	// Type "5" shows 提柜, "6" shows 装卸, "7" shows 还柜; any other value, or an empty one, shows
    	// 其他.
    	if(!StringUtils.isEmpty(en.getType())){
    		if(type.equals("5")){
    			typeStr="提柜";
			}else if(type.equals("6")){
				typeStr="装卸";
			}else if(type.equals("7")){
				typeStr="还柜";
			}else{
				typeStr="其他";
			}
    	}else{
    		typeStr="其他";
    	}
    	// The snippet has four lines, driver name, plate, time and state, each ending in a
    	// newline.
    	StringBuffer str=new StringBuffer();
    	str.append("司机姓名:"+en.getXm());
    	str.append("\n");
    	str.append("车牌号:"+en.getCph());
    	str.append("\n");
    	str.append("时间:"+en.getTime());
    	str.append("\n");
    	str.append("当前状态:"+typeStr);
    	str.append("\n");
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latlng)
                .snippet(str.toString())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_jxz)).draggable(true));
        return marker;
    }
    /**
     * 设置气泡的样式
     */
	@Override
	public View getInfoContents(Marker arg0) {
		// Returns null; the whole bubble view comes from getInfoWindow.
		return null;
	}
	/**
     * 设置气泡的样式
     */
	@Override
	public View getInfoWindow(Marker arg0) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.map_marker, null);

		// render ignores which marker is shown, so every bubble gets the same text.
		render(arg0, infoWindow);
		return infoWindow;
	}
	/**
     * 气泡对应的布局
     * @param marker Marker
     * @param view   View
     */
	private void render(Marker marker, View view) {
		// With no data yet the layout keeps its own text; otherwise the last loaded entry is used,
		// with getDdztstr as the state rather than the type label used in the snippet.
		if(datamap!=null&&datamap.size()>0){
			MapEntity entity=datamap.get(datamap.size()-1);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(entity.getXm());
			TextView tv_cph=(TextView) view.findViewById(R.id.tv_cph);
			tv_cph.setText(entity.getCph());
			TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(entity.getTime());
			TextView tv_zt=(TextView) view.findViewById(R.id.tv_zt);
			tv_zt.setText(entity.getDdztstr());
		}
	}
}

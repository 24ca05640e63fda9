// Stand-in for the AMap 2D SDK's AMap: the map model behind a MapView. It keeps the markers and
// the camera but renders no tiles.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private Marker infoWindowMarker;

	private final Marker.InfoWindowOwner owner = new Marker.InfoWindowOwner() {
		@Override
		public void infoWindowShown(Marker marker) {
			if (infoWindowMarker != null && infoWindowMarker != marker) {
				infoWindowMarker.hideInfoWindow();
			}
			infoWindowMarker = marker;
		}
	};

	AMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, owner);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		camera = new CameraPosition(target, zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMapScreenMarkers() {
		// Returns every marker ever added, whatever the camera shows, while the AMap SDK's
		// getMapScreenMarkers lists only the markers in the visible screen area.
		return new ArrayList<Marker>(markers);
	}
}

// Stand-in for the AMap 2D SDK's Marker: a point put on an AMap. As on the real map, at most one
// marker of a map shows its info window at a time.
package com.amap.api.maps2d.model;

public final class Marker {

	/** Told when a marker opens its info window, so the map can close the one open before. */
	public interface InfoWindowOwner {
		void infoWindowShown(Marker marker);
	}

	private final LatLng position;
	private final String snippet;
	private final InfoWindowOwner owner;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker. */
	public Marker(MarkerOptions options, InfoWindowOwner owner) {
		this.position = options.position;
		this.snippet = options.snippet;
		this.owner = owner;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		owner.infoWindowShown(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getSnippet() {
		return snippet;
	}
}

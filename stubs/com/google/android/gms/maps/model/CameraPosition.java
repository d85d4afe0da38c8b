package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' camera position: the target and zoom.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

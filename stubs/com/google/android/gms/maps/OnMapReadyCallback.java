package com.google.android.gms.maps;

/**
 * Stand-in for Play services' maps callback: called with the map once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

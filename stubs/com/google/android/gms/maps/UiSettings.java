package com.google.android.gms.maps;

/**
 * Stand-in for Play services' map UI settings: keeps whether the my-location button shows.
 */
public class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}

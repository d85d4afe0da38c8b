package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' marker: its options and the tag the app sets.
 */
public class Marker {
    private final MarkerOptions options;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}

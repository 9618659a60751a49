// Stand-in for Google Maps' Marker: a marker drawn by a GoogleMap, which it asks to show its info window or to remove it.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * What a marker asks of the map that drew it (the real one talks to Play services instead).
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    /**
     * Fixed once made; the real marker has setters for position, title and snippet.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * For tests (the real marker has no getter): the icon it was added with, null for the default.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * The map asks its InfoWindowAdapter for the window's view; this does nothing once the marker is removed.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }
}

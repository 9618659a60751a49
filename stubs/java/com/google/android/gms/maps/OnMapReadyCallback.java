// Stand-in for Google Maps' OnMapReadyCallback: receives the GoogleMap once a MapView or SupportMapFragment has it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

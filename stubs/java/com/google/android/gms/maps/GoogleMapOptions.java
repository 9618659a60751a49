// Stand-in for Google Maps' GoogleMapOptions: a map's starting compass, map type and camera, parcelable for fragment
// arguments.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * The parcel holds the nullable compass flag, the map type, then 1 followed by the camera's
 * latitude, longitude, zoom, tilt and bearing, or 0 when no camera is set; createFromParcel reads
 * back in exactly that order.
 */
public final class GoogleMapOptions implements Parcelable {

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions();
            options.compassEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
            options.mapType = in.readInt();
            if (in.readInt() == 1) {
                LatLng target = new LatLng(in.readDouble(), in.readDouble());
                options.camera = new CameraPosition(target, in.readFloat(), in.readFloat(), in.readFloat());
            }
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };

    private Boolean compassEnabled;
    private int mapType = -1;
    private CameraPosition camera;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(compassEnabled);
        dest.writeInt(mapType);
        if (camera == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeDouble(camera.target.latitude);
            dest.writeDouble(camera.target.longitude);
            dest.writeFloat(camera.zoom);
            dest.writeFloat(camera.tilt);
            dest.writeFloat(camera.bearing);
        }
    }
}

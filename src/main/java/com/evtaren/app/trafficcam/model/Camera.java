/*
 * Holds one traffic camera as an ORMLite table row, as a Parcelable for passing between Android
 * components, and as a map cluster item whose position, title and snippet come from its
 * coordinates, location and view. Equality and hashing use id and location, while sorting uses
 * location alone, ignoring case.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

public class Camera implements Comparable<Camera>, Parcelable, ClusterItem {

	@DatabaseField(id = true, columnName = "id")
	public String id;
	@DatabaseField(columnName = "latitude")
	public double latitude;
	@DatabaseField(columnName = "longitude")
	public double longitude;
	@DatabaseField(columnName = "location")
	public String location;
	@DatabaseField(columnName = "view")
	public String view;
	@DatabaseField(columnName = "imageUrl")
	public String imageUrl;
	@DatabaseField(columnName = "videoUrl")
	public String videoUrl;
	/**
	 * Has no DatabaseField and is not written to the parcel, so stored and parcelled copies come
	 * back with false.
	 */
	public boolean available;

	public Camera() {
		//Mandatory no argument constructor
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	public Camera(Parcel parcel) {
		this.id = parcel.readString();
		this.latitude = parcel.readDouble();
		this.longitude = parcel.readDouble();
		this.location = parcel.readString();
		this.view = parcel.readString();
		this.imageUrl = parcel.readString();
		this.videoUrl = parcel.readString();
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		Camera camera = (Camera) o;

		// Two cameras with the same id but different location text are unequal, which matches the
		// hash below.
		return id.equals(camera.id) && Objects.equals(location, camera.location);
	}

	@Override
	public LatLng getPosition() {
		return new LatLng(this.latitude, this.longitude);
	}

	@Override
	public String getTitle() {
		return this.location;
	}

	@Override
	public String getSnippet() {
		return this.view;
	}

	@Override
	public int hashCode() {
		// id has unique constraint but location doesn't so hash on both
		return Objects.hash(id, location);
	}

	@Override
	public String toString() {
		return "[Camera] id: " + id + ", latitude: " + this.latitude + ", longitude: " + this.longitude + ", location: " + this.location + ", view: "
				+ this.view + ", imageUrl: " + this.imageUrl + ", videoUrl: " + this.videoUrl +
				", available: " + this.available;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeDouble(this.latitude);
		parcel.writeDouble(this.longitude);
		parcel.writeString(this.location);
		parcel.writeString(this.view);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.videoUrl);
	}

	@Override
	public int compareTo(Camera otherCamera) {
		// Any camera sorts after null, so null goes first in an ascending order.
		if(otherCamera == null) return 1;

		// Case-insensitive, so "Bank" and "bank" compare equal even though equals may still tell
		// them apart by id.
		return this.location.compareToIgnoreCase(otherCamera.location);
	}

	/**
	 * Android's parcel system looks up this CREATOR to rebuild cameras through the Parcel
	 * constructor.
	 */
	public static final Creator CREATOR = new Creator() {
		@Override
		public Camera createFromParcel(Parcel in) {
			return new Camera(in);
		}

		@Override
		public Camera[] newArray(int size) {
			return new Camera[size];
		}
	};

	public String getImageDescription() {
		return null;
	}
}

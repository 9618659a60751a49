package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * A named group of favourite cameras. The name is the id, so two groups are equal when their names
 * are.
 */
public class FavGroup implements Comparable<FavGroup>, Parcelable {

	/**
	 * "name" is the primary key column, so no two stored groups share a name.
	 */
	@DatabaseField(id = true, columnName = "name") public String name;

	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public FavGroup() { }

	public FavGroup(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(!(o instanceof FavGroup)) return false;

		FavGroup favGroup = (FavGroup) o;

		// name must be non-null.
		return name.equals(favGroup.name);
	}

	@Override
	public int hashCode() {
		// Uses the name only, which keeps it consistent with equals.
		return name.hashCode();
	}

	/**
	 * Spinners show this text, and ORMLite writes it where a FavGroup is the value of a "name"
	 * query.
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(FavGroup otherFavGroup) {
		// Returning 1 for null makes a null group sort before every named one.
		if(otherFavGroup == null) return 1;

		// Sorts by name ignoring case.
		return this.name.compareToIgnoreCase(otherFavGroup.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeString also takes null, and readString then gives null back.
		parcel.writeString(this.name);
	}

	/**
	 * Must read in the same order as writeToParcel.
	 */
	public FavGroup(Parcel in) {
		this.name = in.readString();
	}

	public static final Creator<FavGroup> CREATOR = new Creator<FavGroup>() {
		@Override
		public FavGroup createFromParcel(Parcel in) {
			return new FavGroup(in);
		}

		@Override
		public FavGroup[] newArray(int size) {
			return new FavGroup[size];
		}
	};
}

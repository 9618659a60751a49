/*
 * Stores one camera's membership in a named favourite group, with an order that places it within
 * the group. A unique index over camera id and group lets a camera appear at most once per group,
 * and equality, hashing and sorting likewise use camera id and group. The Parcelable form carries
 * the row id, camera id and group but not the order.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class FavCamera implements Comparable<FavCamera>, Parcelable {

	public static final String COL_CAM_ID = "camId";
	public static final String COL_GROUP = "group";
	public static final String COL_ORDER = "order";


	/**
	 * Assigned by the database on insert, so it is 0 until the row is created.
	 */
	@DatabaseField(generatedId = true, columnName = "id") public int id;
	@DatabaseField(columnName = COL_ORDER) public int order;
	/**
	 * Shares the index name "fav" with group, making the camId and group pair unique rather than
	 * each column alone.
	 */
	@DatabaseField(uniqueIndexName = "fav", index = true, columnName = COL_CAM_ID) public String camId;
	/**
	 * Stored as a foreign reference to the group row and must not be null.
	 */
	@DatabaseField(uniqueIndexName = "fav", index = true, foreign = true, columnName = COL_GROUP, canBeNull = false) public FavGroup group;

	public FavCamera() { }

	public FavCamera(String camId, FavGroup group) {
		this.camId = camId;
		this.group = group;
	}

	public FavCamera(String camId, String groupName) {
		// Builds a FavGroup from the name only, so the favourite refers to the group by that name.
		this(camId, new FavGroup(groupName));
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(!(o instanceof FavCamera)) return false;

		FavCamera favCamera = (FavCamera) o;

		if(!camId.equals(favCamera.camId)) return false;
		return group.equals(favCamera.group);
	}

	@Override
	public int hashCode() {
		int result = camId.hashCode();
		result = 31 * result + group.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "[FavCamera] id: " + camId + ", group: " + group.name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order is not written, so a parcelled copy comes back with order 0.
		parcel.writeInt(this.id);
		parcel.writeString(this.camId);
		parcel.writeParcelable(this.group, flags);
	}

	@Override
	public int compareTo(FavCamera otherFavCamera) {
		if(otherFavCamera == null) return 1;

		int compare = this.camId.compareToIgnoreCase(otherFavCamera.camId);
		// Ties on camera id, ignoring case, fall back to comparing the groups.
		return compare == 0 ? this.group.compareTo(otherFavCamera.group) : compare;
	}

	public FavCamera(Parcel in) {
		this.id = in.readInt();
		this.camId = in.readString();
		// Reads in the same sequence as writeToParcel, using FavGroup's class loader to rebuild
		// the group.
		this.group = in.readParcelable(FavGroup.class.getClassLoader());
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public FavCamera createFromParcel(Parcel in) {
			return new FavCamera(in);
		}

		@Override
		public FavCamera[] newArray(int size) {
			return new FavCamera[size];
		}
	};
}

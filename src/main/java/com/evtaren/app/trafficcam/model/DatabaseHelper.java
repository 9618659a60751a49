/*
 * Opens the app's SQLite database through ORMLite and hands out lazily cached DAOs for cameras,
 * favourite cameras and favourite groups. A single shared instance is built by init and read
 * through get, so init must run before any get caller. Creating the database makes all three
 * tables; an upgrade always rebuilds the camera table but only drops favourites when coming from a
 * version below 5.
 */
package com.evtaren.app.trafficcam.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String tag = DatabaseHelper.class.getSimpleName();
	/**
	 * Stays null until init runs, so get returns null before then.
	 */
	public static DatabaseHelper instance;
	public static final String databasePath =
			"/data/data/" + DatabaseHelper.class.getPackage().getName() + "/databases/";
	public static String databaseName = "londonCam.db";
	public Dao cameraDao;
	public Dao favCameraDao;
	public Dao favGroupDao;

	public DatabaseHelper(Context context) {
		// Schema version 9; a device holding a lower stored version goes through onUpgrade.
		super(context, databaseName, null, 9);
	}

	public static void init(Context context) {
		instance = new DatabaseHelper(context);
	}

	/**
	 * Clears the cached DAOs so the next getter asks ORMLite for fresh ones.
	 */
	@Override public void close() {
		super.close();
		cameraDao = null;
		favCameraDao = null;
		favGroupDao = null;
	}

	public Dao<Camera, String> getCameraDao() throws SQLException {
		// Fetched on first use and reused afterward; the other two getters follow the same
		// pattern.
		if(cameraDao == null) {
			cameraDao = getDao(Camera.class);
		}
		return cameraDao;
	}

	public Dao<FavCamera, Integer> getFavCameraDao() throws SQLException {
		if(favCameraDao == null) {
			favCameraDao = getDao(FavCamera.class);
		}
		return favCameraDao;
	}

	public Dao<FavGroup, String> getFavGroupDao() throws SQLException {
		if(favGroupDao == null) {
			favGroupDao = getDao(FavGroup.class);
		}
		return favGroupDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		Log.i(tag, "onCreate");
		try {
			TableUtils.createTableIfNotExists(connectionSource, Camera.class);
			TableUtils.createTableIfNotExists(connectionSource, FavCamera.class);
			TableUtils.createTableIfNotExists(connectionSource, FavGroup.class);
		} catch(SQLException e) {
			Log.e(tag, "Can't create database", e);
			// Rethrown so a failed create stops startup instead of leaving tables missing.
			throw new RuntimeException(e);
		}
	}


	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.i(tag, "onUpgrade");
			// Camera rows are always rebuilt on any upgrade, so they must be refillable from the
			// feed.
			TableUtils.dropTable(connectionSource, Camera.class, true);

			// after we drop the old databases, we create the new ones
			if(oldVersion < 5) {
				TableUtils.dropTable(connectionSource, FavCamera.class, true);
				TableUtils.dropTable(connectionSource, FavGroup.class, true);
			}
			// createTableIfNotExists leaves the kept favourite tables untouched and only recreates
			// what was dropped.
			onCreate(database, connectionSource);
		} catch(SQLException e) {
			Log.e(tag, "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	public static DatabaseHelper get() {
		return instance;
	}
}

/*
 * Runs the app's favourite-camera operations against the shared DatabaseHelper: adding and
 * deleting favourites, listing groups and their cameras, renaming groups and rewriting a group's
 * order. Failures are logged and swallowed, and each query method returns a fallback value
 * instead. Renaming and reordering run their steps through the static task methods inside one
 * ORMLite batch call.
 */
package com.evtaren.app.trafficcam.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FavCameraManager {

	public static final String tag = FavCameraManager.class.getSimpleName();

	/**
	 * Pass createGroup true only when the group row does not exist yet, since creating an existing
	 * name fails before the camera is added.
	 */
	public void addFavouriteCam(String camId, String groupName, boolean createGroup) {
		FavGroup group = new FavGroup(groupName);
		try {
			if(createGroup) DatabaseHelper.get().getFavGroupDao().create(group);

			FavCamera favCamera = new FavCamera(camId, groupName);
			Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
			// Counted before insert, so the new camera goes last: a group holding 3 cameras gives
			// order 3. If counting fails it returns 0.
			favCamera.order = (int) getFavCamCountInGroup(new FavGroup(groupName));
			favCameraDao.create(favCamera);
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
	}

	/**
	 * Creates the new group, moves every camera from the old group to it, then deletes the old
	 * group, so the cameras never point at a missing group. The empty string only satisfies the
	 * Callable return type.
	 */
	public static String renameGroupTask(Dao<FavGroup, String> favGroupDao, FavGroup newFavGroup,
			Dao<FavCamera, Integer> favCameraDao,
			FavGroup oldFavGroup) throws SQLException {
		favGroupDao.create(newFavGroup);
		UpdateBuilder<FavCamera, Integer> updateBuilder = favCameraDao.updateBuilder();
		updateBuilder.updateColumnValue("group", newFavGroup);
		updateBuilder.where().eq("group", oldFavGroup);
		updateBuilder.update();
		favGroupDao.delete(oldFavGroup);
		return "";
	}

	public static String replaceCamsInGroupTask(Dao<FavCamera, Integer> favCameraDao,
			FavGroup group, List<FavCamera> camsInGroup) throws SQLException {
		// update the order of the cams based on the index
		DeleteBuilder<FavCamera, Integer> deleteBuilder = favCameraDao.deleteBuilder();
		// Every camera in the group is removed first, and the list below becomes the group's whole
		// contents.
		deleteBuilder.where().eq("group", group.name);
		deleteBuilder.delete();
		int index = 0;
		for(FavCamera favCamera : camsInGroup) {
			// Order follows the list position: a list of a, b, c is stored as 0, 1, 2.
			favCamera.order = index++;
			favCameraDao.create(favCamera);
		}
		return "";
	}

	public void deleteFavouriteCam(int id) {
		try {
			Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
			// Deletes by the generated row id, not by camera id.
			favCameraDao.deleteById(id);
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
	}

	public void deleteFavouriteCam(String camId, FavGroup group) {
		try {
			DeleteBuilder<FavCamera, Integer> deleteBuilder =
					DatabaseHelper.get().getFavCameraDao().deleteBuilder();
			deleteBuilder.where().eq("camId", camId).and().eq("group", group);
			deleteBuilder.delete();
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
	}

	public void deleteFavouriteGroup(FavGroup favGroup) {
		try {
			DeleteBuilder<FavCamera, Integer> deleteBuilder =
					DatabaseHelper.get().getFavCameraDao().deleteBuilder();
			deleteBuilder.where().eq("group", favGroup);
			// The group's cameras are removed before the group row itself is deleted.
			deleteBuilder.delete();
			DatabaseHelper.get().getFavGroupDao().delete(favGroup);
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
	}

	public List<FavGroup> getAllFavGroups() {
		try {
			QueryBuilder<FavGroup, String> groupBuilder =
					DatabaseHelper.get().getFavGroupDao().queryBuilder();
			groupBuilder.orderBy("name", true);
			return groupBuilder.query();
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
		// An empty list is returned on error as well as when there are no groups.
		return Collections.emptyList();
	}

	public Camera getCamera(String camId) {
		try {
			Dao<Camera, String> cameraDao = DatabaseHelper.get().getCameraDao();
			return cameraDao.queryForId(camId);
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
		// Null means either no such camera or a failed query.
		return null;
	}

	public long getFavCamCountInGroup(FavGroup favGroup) {
		try {
			QueryBuilder<FavCamera, Integer> queryBuilder =
					DatabaseHelper.get().getFavCameraDao().queryBuilder();
			queryBuilder.orderBy(FavCamera.COL_ORDER, true);
			return queryBuilder.where().eq(FavCamera.COL_GROUP, favGroup).countOf();
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
		return 0;
	}

	public List<FavCamera> getFavCamsByCamId(String camId) {
		try {
			QueryBuilder<FavCamera, Integer> queryBuilder =
					DatabaseHelper.get().getFavCameraDao().queryBuilder();
			queryBuilder.orderBy("group", true);
			return queryBuilder.where().eq("camId", camId).query();
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
		return Collections.emptyList();
	}

	public List<FavCamera> getFavCamsInGroup(FavGroup favGroup) {
		// A null group yields an empty list without touching the database.
		if(favGroup == null) return Collections.emptyList();
		try {
			QueryBuilder<FavCamera, Integer> queryBuilder =
					DatabaseHelper.get().getFavCameraDao().queryBuilder();
			queryBuilder.orderBy(FavCamera.COL_ORDER, true);
			// Sorted by order ascending, which is the order replaceCamsInGroupTask assigns.
			return queryBuilder.where().eq(FavCamera.COL_GROUP, favGroup).query();
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
		return Collections.emptyList();
	}

	public List<FavGroup> getFavGroupByCamId(String camId) {
		List<FavCamera> favCams = getFavCamsByCamId(camId);
		List<FavGroup> groups = new ArrayList<>();
		for(FavCamera favCam : favCams) {
			// One group per favourite row, sorted by group as the query orders them.
			groups.add(favCam.group);
		}
		return groups;
	}

	public boolean groupExists(FavGroup favGroup) {
		try {
			QueryBuilder<FavGroup, String> queryBuilder =
					DatabaseHelper.get().getFavGroupDao().queryBuilder();
			Where<FavGroup, String> where = queryBuilder.where();
			where.eq("name", favGroup);
			return where.countOf() > 0;
		} catch(SQLException e) {
			Log.e(tag, "error.", e);
		}
		// A failed check reports the group as existing.
		return true;
	}

	public boolean hasFav() {
		try {
			return DatabaseHelper.get().getFavCameraDao().countOf() > 0;
		} catch(SQLException e) {
			Log.e(tag, "error", e);
		}
		return false;
	}

	public boolean isCamInFav(String camId) {
		List<FavCamera> cams = getFavCamsByCamId(camId);
		// True if the camera is in at least one group; a failed query reports false.
		return cams.size() > 0;
	}


	public void renameFavGroup(FavGroup oldFavGroup, String newGroupName) {
		try {
			Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
			Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
			FavGroup newFavGroup = new FavGroup(newGroupName);
			Callable<String> callable =
					() -> renameGroupTask(favGroupDao, newFavGroup, favCameraDao, oldFavGroup);
			// callBatchTasks runs the create, move and delete steps as one batch.
			favCameraDao.callBatchTasks(callable);
		} catch(Exception e) {
			Log.e(tag, "error updating to database.", e);
		}
	}

	// pass in list of cams to replace the order in the group
	public void updateFavCamsInGroup(FavGroup oldFavGroup, List<FavCamera> camsInGroup) {
		try {
			Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
			Callable<String> callable =
					() -> replaceCamsInGroupTask(favCameraDao, oldFavGroup, camsInGroup);
			// The delete and re-insert run in one batch call; any error is logged and the method
			// returns normally.
			favCameraDao.callBatchTasks(callable);
		} catch(Exception e) {
			Log.e(tag, "error updating to database.", e);
		}
	}
}

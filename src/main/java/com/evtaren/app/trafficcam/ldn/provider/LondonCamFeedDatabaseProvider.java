/*
 * Loads the cached cameras from the database and falls back to the bundled asset feed on any
 * failure. readFeedFromDatabase runs when the Single is subscribed. handleOnError then starts a
 * LondonCamFeedAssetsProvider subscription. Nothing is written back, since the cameras came from
 * the table.
 */
package com.evtaren.app.trafficcam.ldn.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LondonCamFeedDatabaseProvider extends AbstractCamFeedProvider {

   public static final String TAG = LondonCamFeedDatabaseProvider.class.getSimpleName();
   
   private static CamFeed readFeedFromDatabase() throws SQLException {

      final DatabaseHelper databaseHelper = DatabaseHelper.get();

      final Dao<Camera, ?> dao;
      try {
         dao = databaseHelper.getCameraDao();
         final List<Camera> cameras = dao.queryForAll();
         final CamFeed camFeed = new CamFeed();
         // An empty table is thrown as an error rather than returned, so the asset fallback in
         // handleOnError runs instead of an empty success.
         if (cameras != null && cameras.size() > 0) {
            camFeed.cameras = new ArrayList<>( cameras );
         } else {
            throw new RuntimeException("No result from db");
         }
         return camFeed;
      } catch (SQLException e) {
         Log.e(TAG, "error reading from db. ");
         throw e;
      }
   }

   public LondonCamFeedDatabaseProvider(LondonCamActivity activity) {
      super(activity);
   }

   @Override
   public void handleOnSuccess() {
   }

   @Override
   public void handleOnError(Throwable e) {
      Log.e(TAG, "error:", e);      
      // The fallback's Disposable is not kept, so this provider cannot cancel it.
      new LondonCamFeedAssetsProvider(getActivity()).subscribe();
   }
   
   @Override
   public Single<CamFeed> createCamFeedSingle() {
      return Single.fromCallable( () -> readFeedFromDatabase() );
   }

}

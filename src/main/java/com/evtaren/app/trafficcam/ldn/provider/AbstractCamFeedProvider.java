/*
 * Base for camera feed sources that load a CamFeed asynchronously and deliver it to a
 * LondonCamActivity. Subclasses supply createCamFeedSingle and the success and error hooks.
 * subscribe runs the Single on the IO scheduler and calls the hooks on the main scheduler; a
 * non-empty feed also goes to onCamListAvailable. persistCamFeed lets subclasses store a fetched
 * feed, replacing the whole camera table in one batch.
 */
package com.evtaren.app.trafficcam.ldn.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;

import java.sql.SQLException;

public abstract class AbstractCamFeedProvider {

   public LondonCamActivity activity;

   public AbstractCamFeedProvider(LondonCamActivity activity) {
      this.activity = activity;
   }
   
   public abstract void handleOnSuccess();
   
   public abstract void handleOnError(final Throwable e);

   public abstract Single<CamFeed> createCamFeedSingle();
   
   public void onCamListAvailable(CamFeed camFeed) {
      activity.onCamListAvailable(camFeed);
   }  

   /**
    * Clears the camera table and then inserts every camera in the feed. The empty string is
    * returned only to satisfy the callable passed to callBatchTasks. Called outside a batch, a
    * failure partway would leave the table cleared or half filled.
    */
   public static String writeCameras(final Dao dao, final CamFeed camFeed) throws SQLException {
      TableUtils.clearTable(dao.getConnectionSource(), Camera.class);

      for (final Camera camera : camFeed.cameras) {
         dao.create(camera);
      }
      return "";
   }
   
   public void persistCamFeed(CamFeed camFeed) {

     // A null or camera-less feed is never written, so an empty download cannot wipe the stored
     // cameras.
     if (camFeed != null && camFeed.hasCamera() ) {
         try {
            final Dao dao = DatabaseHelper.get().getCameraDao();
            // The goal of this is so the TableUtils.clearTable().. and create() calls are a single transaction.
            dao.callBatchTasks(() -> {
               return writeCameras(dao, camFeed);
            });
         } catch (Exception e) {
            Log.e("provider", "error writing to database.", e);
         }
      }
   }   
      
   public Disposable subscribe() {
      Consumer<CamFeed> feedConsumer = new Consumer<CamFeed>() {
         public void onFeed(CamFeed camFeed) {
            // handleOnSuccess fires before the emptiness check, so it also runs for an empty feed;
            // only a non-empty feed reaches onCamListAvailable.
            handleOnSuccess();
            if (camFeed != null && camFeed.cameras.size() > 0 ) {
               onCamListAvailable( camFeed );
            }
         }
         
         @Override
         public void accept(CamFeed t) {
            onFeed(t);
         }
      };

      Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
         public void onError(Throwable throwable) {
            // Every error from the Single, including one thrown while reading or parsing, goes to
            // the subclass hook.
            handleOnError( throwable);
         }
         
         @Override
         public void accept(Throwable t) {
            onError(t);
         }
      };
      
      return createCamFeedSingle()
         .subscribeOn(Schedulers.IO)
         .observeOn(Schedulers.MAIN)
         .subscribe( feedConsumer, errorConsumer);
   }

   public LondonCamActivity getActivity() {
      return activity;
   }

}

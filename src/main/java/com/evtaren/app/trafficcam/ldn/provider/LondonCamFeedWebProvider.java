/*
 * Downloads the full camera list from the TfL JamCam endpoint, parses it and stores it in the
 * database. The base subscribe then hands the feed to the activity. map places parsing and
 * persisting on the IO scheduler, so neither the JSON work nor the database write runs on the main
 * thread. The activity is notified through its two-argument onCamListAvailable with false.
 */
package com.evtaren.app.trafficcam.ldn.provider;

import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.ldn.LondonCamApplication;
import com.evtaren.app.trafficcam.ldn.LondonCamUtil;
import com.evtaren.app.trafficcam.ldn.LondonCamWebDownloadRx;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;

public class LondonCamFeedWebProvider extends AbstractCamFeedProvider {
   public static final long DEFAULT_TIMEOUT_SECONDS = 30;
   public static final String TAG = LondonCamFeedWebProvider.class.getSimpleName();
   
   protected Function<String, CamFeed> parseResultFunc;

   public final CamFeed parseFeed(String webResult) {
      // A null or empty response gives EMPTY_CAM_FEED. persistCamFeed skips feeds without cameras,
      // so the stored table is kept.
      final CamFeed camFeed = webResult == null || webResult.length() == 0 ? LondonCamApplication.EMPTY_CAM_FEED
            : LondonCamUtil.parseJson(webResult, CamFeed.class);
      persistCamFeed(camFeed);
      return camFeed;
   }

   public LondonCamFeedWebProvider(LondonCamActivity activity) {
      super(activity);
      // Assigned after super returns. The field is protected, so a subclass can swap the parsing
      // step.
      this.parseResultFunc = (jsonResult) -> {
         return parseFeed(jsonResult);
      };
   }
   
   @Override
   public Single<CamFeed> createCamFeedSingle() {
      // activeOnly=false asks for every camera regardless of its active state.
      final Single<String> jsonResultSingle = LondonCamWebDownloadRx.toSingle("https://api.tfl.gov.uk/Place/Type/JamCam?activeOnly=false", null);
      return jsonResultSingle
            .subscribeOn(Schedulers.IO)
            .observeOn(Schedulers.IO)
            .map(parseResultFunc);
   }

   @Override
   public void handleOnSuccess() {}
   
   @Override
   public void handleOnError(Throwable e) {
      // Errors are only logged; unlike the database provider, this provider starts no fallback.
      Log.e(TAG, "error:", e);
   }

   @Override
   public void onCamListAvailable(CamFeed camFeed) {
      getActivity().onCamListAvailable(camFeed, false );
   }
   
}

/*
 * Reads the camera feed bundled in the app's assets as londonCamFeed.json, parses it and stores it
 * in the database, as the last fallback source. The Single from createCamFeedSingle reads and
 * parses the file when it runs, and the base subscribe delivers a non-empty result to the
 * activity. Both hooks are empty, so a failure here is neither logged nor retried and no further
 * source is tried.
 */
package com.evtaren.app.trafficcam.ldn.provider;

import android.content.res.AssetManager;
import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.ldn.LondonCamApplication;
import com.evtaren.app.trafficcam.ldn.LondonCamUtil;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * Fall back provider to use the static  london camera feed bundled with the application.
 */

public class LondonCamFeedAssetsProvider extends AbstractCamFeedProvider {

   public static final String TAG = LondonCamFeedAssetsProvider.class.getSimpleName();
   
   public LondonCamFeedAssetsProvider(LondonCamActivity activity) {
      super(activity);
   }

   @Override
   public void handleOnSuccess() {}
   @Override
   public void handleOnError(Throwable e) {}
   
   @Override
   public Single<CamFeed> createCamFeedSingle() {
      return Single.fromCallable( () -> readAssetFeed() );
   }
   
   public final CamFeed readAssetFeed() throws IOException {
      final StringBuilder jsonFile = new StringBuilder();
      final AssetManager assetManager = getActivity().getAssets();

      BufferedReader reader = null;
      InputStream stream ;
      try {
         stream = assetManager.open("londonCamFeed.json");
         reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

         String jsonText;
         // readLine drops line terminators, so lines are joined without newlines. This cannot
         // break JSON, because raw newlines are only allowed as whitespace between tokens.
         while ((jsonText = reader.readLine()) != null) {
            jsonFile.append(jsonText);
         }
         jsonText = jsonFile.toString();

         // An empty file yields LondonCamApplication.EMPTY_CAM_FEED instead of being parsed.
         final CamFeed camFeed = jsonText == null || jsonText.length() == 0 ? LondonCamApplication.EMPTY_CAM_FEED
               : LondonCamUtil.parseJson(jsonText, CamFeed.class);
         persistCamFeed(camFeed);         
         return camFeed;
      } finally {         
         // If open fails, reader is still null and nothing is closed. Closing the reader also
         // closes the wrapped stream, and a close error is only logged so it cannot replace the
         // returned feed.
         if (reader != null)
            try {
               reader.close();
            } catch (IOException e) {
               Log.e(TAG, "error ", e);
            }
      }
   }

}

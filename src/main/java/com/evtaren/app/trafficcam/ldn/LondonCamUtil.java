package com.evtaren.app.trafficcam.ldn;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.evtaren.app.trafficcam.ldn.incident.LondonTrafficIncidents;
import com.evtaren.app.trafficcam.ldn.incident.LondonTrafficIncidentsDeserializer;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.ldn.provider.CamFeedDeserializer;
import com.evtaren.app.trafficcam.ldn.provider.CameraDeserializer;
import com.evtaren.app.trafficcam.model.Camera;

/**
 * <p>Utility functions for this app.</p>
 */
public class    LondonCamUtil {

    public static void devLog(String msg) {
        // Every line uses the "devLog" tag and a fixed prefix, so these lines can be filtered
        // together.
        Log.i("devLog", "123456: " + msg);
    }

    /**
     * Each thread gets its own builder, so no builder is shared between threads.
     */
    public static final ThreadLocal<GsonBuilder> BUILDER = new ThreadLocal<GsonBuilder>() {
        @Override
        public GsonBuilder initialValue() {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(CamFeed.class, new CamFeedDeserializer());
            builder.registerTypeAdapter(Camera.class, new CameraDeserializer());
            builder.registerTypeAdapter(LondonTrafficIncidents.class, new LondonTrafficIncidentsDeserializer());
            return builder;
        }
    };

    /**
     * <p>Generic function for converting JSON to POJO.</p>
     *
     * @param json
     *         raw JSON
     * @param classOfT
     *         target type, e.g. {@link CamFeed}, {@link LondonTrafficIncidents} etc.
     * @param <T>
     *         Generic type
     *
     * @return an instance of the specified generic type
     */
    public static <T> T parseJson(String json, Class<T> classOfT) {
        // Creates a new Gson on every call. Gson returns null for null input and throws on
        // malformed JSON.
        return BUILDER.get().create().fromJson(json, classOfT);
    }

    public static String appendApiCredentials(String url) {
        // Appends with no separator, so url must already end in "?" or "&".
        url += "app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";
        return url;
    }
}

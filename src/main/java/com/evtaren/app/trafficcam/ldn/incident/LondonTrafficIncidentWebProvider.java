/*
 * Fetches one day of London road disruptions over HTTP and hands the parsed list to a consumer on
 * the main thread. subscribe gets a Single from createSingle, which builds the query URL; the
 * Single runs download on the IO scheduler, and parseAndDeliver then turns the JSON into
 * LondonTrafficIncidents. Failures are only logged by handleOnError. The static OkHttpClient is
 * shared by every instance and applies 15-second connect and read timeouts.
 */
package com.evtaren.app.trafficcam.ldn.incident;

import android.util.Log;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.ldn.LondonCamUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LondonTrafficIncidentWebProvider {

   public static final String URL = "https://api.tfl.gov.uk/Road/all/Street/Disruption?" ;
         
   public static final String TAG = LondonTrafficIncidentWebProvider.class.getSimpleName();
   public final LondonTrafficIncidentsActivity activity;
   
   public static final OkHttpClient httpClient = new OkHttpClient.Builder()
           .connectTimeout(15, TimeUnit.SECONDS)
           .readTimeout(15, TimeUnit.SECONDS)           
           .build();

   
   public LondonTrafficIncidentWebProvider(LondonTrafficIncidentsActivity londonTrafficIncidentsActivity) {
      this.activity = londonTrafficIncidentsActivity;
   }


   /**
    * Runs the GET synchronously on the calling thread, so it must be called off the main thread. A
    * non-2xx status becomes an IOException, and any failure, including that one, is rethrown
    * wrapped in an unchecked RuntimeException. The finally block closes the response whether or
    * not the body was read.
    */
   public static String download(String url) {
      Request request = new Request.Builder().url(url).get().build();
      Response response = null;
      String body = null;
      try {
         response = httpClient.newCall(request).execute();
         if (!response.isSuccessful())
            throw new IOException("Unexpected code " + response);

         body = response.body().string();
      } catch (Throwable e) {
         throw new RuntimeException( e);
      } finally {
         if (response != null)
            response.close();
      }
      return body;
   }

   public Single<String> createSingle() {
      // Start and end date are both today, formatted month/day/year in the device's default time
      // zone, so the query covers a single day.
      String todayString = new SimpleDateFormat("MM/dd/yyyy").format( new Date());
      String urlString = URL + "startDate=" + todayString + "&endDate=" + todayString  + "&";
      // The URL already ends with "&" at this point, so further parameters can be appended
      // directly.
      urlString = LondonCamUtil.appendApiCredentials( urlString );
      final String url = urlString;
      
      // download runs only when the Single invokes this lambda, not when createSingle returns, so
      // building the Single does no network work.
      return  Single.fromCallable( () -> download(url) );
   }
   
   /**
    * Only logs, so after a failed fetch the activity receives no callback at all.
    */
   public void handleOnError(Throwable throwable) {
      Log.e(TAG, "error:", throwable);
   }

   public static void parseAndDeliver(Consumer<LondonTrafficIncidents> consumer, String jsonResult) {
      LondonTrafficIncidents londonTrafficIncidents = LondonCamUtil.parseJson(jsonResult,
            LondonTrafficIncidents.class);
      consumer.accept( londonTrafficIncidents  );      
   }
   
   /**
    * Because observeOn(MAIN) comes before subscribe, both JSON parsing in parseAndDeliver and the
    * consumer run on the main thread; only the download runs on IO.
    */
   public Disposable subscribe( Consumer<LondonTrafficIncidents> onListAvailableConsumer ) {
      Consumer<String> feedConsumer = (jsonResult) -> {
            parseAndDeliver( onListAvailableConsumer, jsonResult);
      };
      return createSingle()
         .subscribeOn(Schedulers.IO)
         .observeOn(Schedulers.MAIN)
         .subscribe( feedConsumer, this::handleOnError);
   }   
}

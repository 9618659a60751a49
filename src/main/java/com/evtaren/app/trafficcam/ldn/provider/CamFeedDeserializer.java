/*
 * Builds a CamFeed from a JSON array of camera devices, parsing each element with
 * CameraDeserializer.parseCamera in array order. The root must be an array and every element an
 * object, or the cast or getAsJsonObject throws. cameraMap is left unset, and CamFeed builds it on
 * demand.
 */
package com.evtaren.app.trafficcam.ldn.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CamFeedDeserializer implements JsonDeserializer<CamFeed> {

   @Override
   public CamFeed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      JsonArray devicesJsonArr = (JsonArray)json;
      final CamFeed camFeed = new CamFeed();

      camFeed.cameras = new ArrayList<>();
      
      for (JsonElement deviceJsonElement : devicesJsonArr) {
         JsonObject deviceJson = deviceJsonElement.getAsJsonObject();
         Camera camera = CameraDeserializer.parseCamera(deviceJson);
         camFeed.cameras.add(camera);
      }
      return camFeed;
   }
}

/*
 * Maps one camera device JSON object to a Camera. id, lat, lon and commonName are read directly.
 * view, image URL, video URL and availability come from the additionalProperties array, which
 * parseAdditionalProperties first flattens into a key-to-value map. CamFeedDeserializer calls
 * parseCamera for each array element, and deserialize lets Gson apply the same logic to a single
 * object.
 */
package com.evtaren.app.trafficcam.ldn.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.trafficcam.model.Camera;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CameraDeserializer implements JsonDeserializer<Camera> {

   /**
    * Each array entry contributes its "key" and "value". If a key repeats, the last value wins. A
    * missing additionalProperties field makes get return null, which throws here.
    */
   public static Map<String, String> parseAdditionalProperties(JsonObject deviceJson) {
      final Map<String, String> propertyMap = new HashMap<>();
      JsonArray propertiesJson = deviceJson.get("additionalProperties").getAsJsonArray();

      for (JsonElement objectJsonElement : propertiesJson) {
         JsonObject objectJson = objectJsonElement.getAsJsonObject();
         String key = objectJson.get("key").getAsString();
         String value = objectJson.get("value").getAsString();
         propertyMap.put(key, value);
      }
      return propertyMap;
   }
   
   public static Camera parseCamera(JsonObject deviceJson) {
      Camera camera = new Camera();
      camera.id = deviceJson.get("id").getAsString();
      camera.latitude = deviceJson.get("lat").getAsDouble();
      camera.longitude = deviceJson.get("lon").getAsDouble();
      camera.location = deviceJson.get("commonName").getAsString();

      final Map<String, String> properties  = parseAdditionalProperties(deviceJson);
      // A property key absent from the array leaves the matching field null.
      camera.view = properties.get("view");
      camera.imageUrl = properties.get("imageUrl");
      camera.videoUrl = properties.get("videoUrl");
      // parseBoolean yields true only for "true" in any letter case; a missing or other value
      // gives false.
      camera.available = Boolean.parseBoolean ( properties.get("available") );

      return camera;
   }
   
   @Override
   public Camera deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      JsonObject deviceJson = (JsonObject) json;
      return parseCamera(deviceJson);
   }
}

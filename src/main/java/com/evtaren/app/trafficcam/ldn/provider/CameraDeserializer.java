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
    * Flattens the required additionalProperties array of key/value objects into a map. A repeated
    * key keeps its last value.
    */
   public static Map parseAdditionalProperties(JsonObject deviceJson) {
      final Map propertyMap = new HashMap<String, String>();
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

      final Map properties  = parseAdditionalProperties(deviceJson);
      // Absent properties leave view, imageUrl and videoUrl null.
      camera.view = (String)properties.get("view");
      camera.imageUrl = (String) properties.get("imageUrl");
      camera.videoUrl = (String) properties.get("videoUrl");
      // parseBoolean gives false for a missing value or anything but "true" in any case, so a
      // missing flag marks the camera unavailable.
      camera.available = Boolean.parseBoolean ( (String) properties.get("available") );

      return camera;
   }
   
   @Override
   public Camera deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      JsonObject deviceJson = (JsonObject) json;
      return parseCamera(deviceJson);
   }
}

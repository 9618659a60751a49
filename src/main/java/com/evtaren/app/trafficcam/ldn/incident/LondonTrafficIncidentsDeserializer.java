/*
 * Converts a JSON array of disruption objects into LondonTrafficIncidents, with one
 * LondonTrafficIncident per element in array order. Each element must be an object carrying
 * disruptionId, category, subCategory, startLat, startLon and comments. If a field is absent, get
 * returns null and the getAs call throws, which aborts the whole list.
 */
package com.evtaren.app.trafficcam.ldn.incident;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

// https://api.tfl.gov.uk/Road/all/Street/Disruption

public class LondonTrafficIncidentsDeserializer implements JsonDeserializer<LondonTrafficIncidents> {

   @Override
   public LondonTrafficIncidents deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      
      // The cast requires the root to be a JSON array; an object root throws ClassCastException.
      JsonArray incidentsJsonArr = (JsonArray)json;
      final LondonTrafficIncidents trafficIncidents = new LondonTrafficIncidents();
      trafficIncidents.incidents = new ArrayList<>();

      for (int i = 0; i < incidentsJsonArr.size(); i++) {
         JsonObject incidentJson = incidentsJsonArr.get(i).getAsJsonObject();

         LondonTrafficIncident trafficIncident = new LondonTrafficIncident();
         trafficIncident.id = incidentJson.get("disruptionId").getAsString();
         
         String subCategory = incidentJson.get("subCategory").getAsString();
         
         // For category "Works" and subCategory "Planned" the type becomes "Works / Planned"; an
         // empty subCategory leaves just "Works".
         trafficIncident.type = incidentJson.get("category").getAsString()
               + (subCategory == null || subCategory.length() == 0 ? "" : " / "+subCategory);
         // Only the start coordinates are kept, so each incident maps to a single point.
         trafficIncident.latitude = incidentJson.get("startLat").getAsDouble();
         trafficIncident.longitude  = incidentJson.get("startLon").getAsDouble();
         trafficIncident.message = incidentJson.get("comments").getAsString();

         trafficIncidents.incidents.add(trafficIncident);
      }      
      return trafficIncidents;
   }
}

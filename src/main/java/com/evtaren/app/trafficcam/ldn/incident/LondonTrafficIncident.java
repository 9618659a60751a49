package com.evtaren.app.trafficcam.ldn.incident;

import com.evtaren.app.trafficcam.incident.TrafficIncident;

/**
 * One TfL road disruption, filled in by LondonTrafficIncidentsDeserializer.
 */
public class LondonTrafficIncident implements TrafficIncident {

   public String id;
   /**
    * "category / subCategory", or the category alone.
    */
   public String type;
   /**
    * A primitive field, so an incident without a position reads 0.0, not null.
    */
   public double latitude;
   public double longitude;
   public String message;

   public LondonTrafficIncident() {}

   @Override
   public String getId() {
      return id;
   }

   @Override
   public String getType() {
      return type;
   }

   @Override
   public String getMessage() {
      return message;
   }

   @Override
   public Double getLatitude() {
      // Boxed on return, so it is never null.
      return latitude;
   }

   @Override
   public Double getLongitude() {
      return longitude;
   }
}

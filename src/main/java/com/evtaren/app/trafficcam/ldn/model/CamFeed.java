/*
 * Holds a camera list plus an id lookup map that is built lazily. getCamera builds cameraMap from
 * cameras on first use and never rebuilds it, so later changes to cameras are not seen unless
 * buildCameraMap is called again. cameras() returns a copy sorted by Camera's natural ordering.
 */
package com.evtaren.app.trafficcam.ldn.model;

import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CamFeed implements ICamFeed {

   public Map<String, Camera> cameraMap;
   
   public ArrayList <Camera> cameras;
   
   public final void buildCameraMap() {
      if (cameras == null) {
         return;
      }
      cameraMap = new HashMap<String, Camera>();
      // With duplicate ids, the later camera in the list replaces the earlier one.
      for (final Camera camera : cameras) {
         cameraMap.put(camera.id, camera);
      }
   }
   
   @Override
   public ArrayList <Camera> cameras() {
      // Sorting a copy leaves the stored list order untouched. The copy constructor throws
      // NullPointerException when cameras is null.
      final ArrayList<Camera> cameras = new ArrayList<>( this.cameras );
      Collections.sort( cameras );
      return cameras;
   }

   public Camera getCamera(String cameraId) {
      if (cameraMap == null) {
         buildCameraMap();
      }
      return cameraMap == null ? null : cameraMap.get(cameraId);
   }

   public boolean hasCamera() {
      return cameras != null && cameras.size() > 0;
   }


   public String toString() { 
      return "\nCameraFeed [, cameras: " + cameras + "]";
   }
}

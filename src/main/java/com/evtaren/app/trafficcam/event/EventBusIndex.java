/*
 * Lookup table for GreenRobot EventBus that maps each subscriber class to its handler method names
 * and event types, so the bus can find handlers without scanning classes. The static block fills
 * one shared map when the class loads, and getSubscriberInfo only reads it. Each entry names a
 * method that must exist on that class and take exactly that event type, so renaming a handler or
 * changing its parameter needs the matching entry changed here.
 */
package com.evtaren.app.trafficcam.event;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also check the subscriber's superclasses for handlers.
        putIndex(new SimpleSubscriberInfo(com.evtaren.app.trafficcam.BaseTrafficCamActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowCamera", ShowCameraEvent.class),
            new SubscriberMethodInfo("onLocateOnMap", LocateCameraOnMapEvent.class),
            new SubscriberMethodInfo("onAddFavEvent", AddFavouriteEvent.class),
            new SubscriberMethodInfo("showMoreAppsFragment", ShowMoreAppsEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evtaren.app.trafficcam.model.CameraListViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", CameraListAvailableEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evtaren.app.trafficcam.view.CameraListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowCamera", ShowCameraEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evtaren.app.trafficcam.view.ViewCameraFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowPreviousCam", ShowPreviousCameraEvent.class),
            new SubscriberMethodInfo("onShowNextCam", ShowNextCameraEvent.class),
            new SubscriberMethodInfo("onShowExpressway", ShowExpresswayEvent.class),
            new SubscriberMethodInfo("onShowCamera", ShowCameraEvent.class),
        }));

    }

    /**
     * A second entry for the same class replaces the first, since the map is keyed by class.
     */
    public static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class not listed above.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}

/*
 * An abstract Application for the camera apps that prepares shared services at startup. It
 * initializes the preferences, installs the default EventBus with the generated subscriber index,
 * and sets a process-wide CookieManager so that java.net HTTP connections share cookies.
 * Subclasses supply the catalogue and URL building from CamAppCustomisation, and this class adds
 * defaults and helpers built on those.
 */
package com.evtaren.app.trafficcam;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.EventBusIndex;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class CamApplication
    extends MultiDexApplication
    implements CamAppCustomisation {
  /**
   * Looks up each favourite in the catalogue through getCamera, keeping size and order. An id that
   * getCamera cannot resolve adds a null entry. A null input gives an empty list.
   */
  public ArrayList<Camera> toCams(List<FavCamera> favCameras) {
    if (favCameras == null) {
      return new ArrayList<>();
    }

    final ArrayList<Camera> out = new ArrayList<>();
    for (FavCamera cam : favCameras) {
      out.add(getCamera(cam.camId));
    }

    return out;
  }

  /**
   * Subclasses that override this must call super so that the preferences, EventBus and cookie
   * setup still happen.
   */
  @CallSuper
  @Override
  public void onCreate() {
    super.onCreate();
    TrafficCamPreferences.init(this);
    // This must run before any EventBus.getDefault() call, since installing the default bus fails
    // once a default instance exists.
    EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
    CookieHandler.setDefault(new CookieManager());
  }

  public boolean devMode() {
    return false;
  }

  @CallSuper
  public boolean camImageViewSupportExpandShrink() {
    return true;
  }

  @CallSuper
  public boolean showCamViewLastUpdated() {
    return true;
  }

  /**
   * Subclass can override to provide additional/customised config.
   */
  @NonNull
  public CameraListAdapter createCameraListAdapter(BaseTrafficCamActivity listener,
                                                   ArrayList<Camera> file) {
    return new CameraListAdapter(listener, file);
  }

  /**
   * Resolves the URL through the subclass's toCameraUrl and passes the loading views and onFinish
   * through to TrafficCamUtil unchanged.
   */
  public void loadCameraImage(
      @NonNull ImageView imageView,
      @NonNull final Camera camera,
      final View loadingLayout,
      final ProgressWheel progressWheel,
      Runnable onFinish) {
    TrafficCamUtil.loadCameraImage(
        this,
        imageView,
        loadingLayout,
        progressWheel,
        toCameraUrl(camera),
        onFinish
    );
  }
}

/*
 * Shows one camera image above a two-page pager of camera lists, and changes the shown camera in
 * response to EventBus events, receiving them only between onResume and onPause. doRestoreState
 * loads the app's available cameras and the saved index. currentIndex is the position in that list
 * that previous and next step from, with wrap-around. An expressway event shows the first camera
 * on that expressway, but a repeat within 2.5 seconds or a long click opens
 * ShowExpresswayCamActivity with all of that expressway's cameras instead. Every camera shown is
 * stored in preferences as the last viewed id.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.CamAppVariant;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment containing a cam image view and camera pager.
 */
public class ViewCameraFragment extends AbstractFragment<BaseTrafficCamActivity> {

    public static final String TAG = ViewCameraFragment.class.getSimpleName();

    /**
     * This is the key of the argument holding the id of the camera to show when the activity has
     * no current camera.
     */
    public static final String PARAM_CAMERA_ID = "cId";

    public CamImageView camImageView;
    public ViewPager viewPager;
    public ViewCameraPagerAdapter pagerAdapter;

    public ArrayList<Camera> cameras;
    /**
     * This is the position in cameras used by previous and next. It is saved as "idx" and
     * restored.
     */
    public int currentIndex;


    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup v) {
        camImageView = AppHelper.findById(v, R.id.cam_image_view);

        viewPager = AppHelper.findById(v, R.id.pager);
        pagerAdapter = new ViewCameraPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The image is shown only on page 0, WITH_IMAGE_POS, and is hidden while the full
                // list is on screen.
                camImageView.setVisible(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void doRestoreState(final Bundle savedInstanceState) {
        // The camera list is reloaded on every restore. Without saved state, currentIndex keeps
        // its present value.
        cameras = TrafficCamUtil.getCamApp(activity).getAvailableCameras();

        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("idx");
        }
    }

    @Override
    public void doSaveState(Bundle outState) {
        outState.setClassLoader(this.getClass().getClassLoader());
        outState.putInt("idx", currentIndex);
    }

    @Override
    public int getViewInt() {
        return R.layout.view_camera_frag;
    }

    // Lifecycle
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The camera the activity last opened (ShowCameraEvent) shows at once, else the camera id
        // of the arguments; an unknown id shows nothing.
        Bundle b = getArguments();
        if (activity.currentCamera != null) {
            showCamera(activity.currentCamera);
        } else if (b != null) {
            String cId = b.getString(PARAM_CAMERA_ID);

            CamApplication app = (CamApplication) activity.getApplicationContext();
            Camera camera = app.getCamera(cId);
            if (camera != null) {
                showCamera(camera);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events posted while the fragment is paused are not received.
        EventBus.getDefault().register(this);

        if (camImageView != null) {
            camImageView.refreshAddFavButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This field and the next are read and written only by isRepeatedExpressway.
     */
    public String lastExpressway;
    public long lastExpresswayTime;


    /**
     * Determines whether the same expressway was requested again within 2.5 seconds. If not, the
     * expressway and the current time are remembered.
     *
     * @param expressway the expressway
     * @return true if it's a repeated expressway.
     */
    public final boolean isRepeatedExpressway(String expressway) {
        // Take "PIE" at t=0: the result is false and t=0 is stored. At t=2000 the result is true
        // and nothing is stored, so the window still runs from 0. At t=2600 the result is false
        // because 2600 is not below 2500, and t=2600 is stored. A null expressway always gives
        // false.
        boolean reload = (expressway != null) && expressway.equals(lastExpressway) &&
                (System.currentTimeMillis() - lastExpresswayTime < 1500 + 1000);

        if (!reload) {
            lastExpressway = expressway;
            lastExpresswayTime = System.currentTimeMillis();
        }
        return reload;
    }

    /**
     * @param expressway the expressway
     * @param allCameras all cameras
     * @return the cameras whose location starts with the expressway.
     */
    public final ArrayList<Camera> filterCamerasByExpressway(String expressway, ArrayList<Camera> allCameras) {
        ArrayList<Camera> filterCameras = new ArrayList<>();
        for (Camera c : allCameras) {
            // The match is a prefix test on the location string, in list order.
            if (c.location.startsWith(expressway)) {
                filterCameras.add(c);
            }
        }
        return filterCameras;
    }

    /**
     * Sets the index to the camera with this id, the one on screen. If the id is not found, the
     * index is kept as is.
     */
    public final void findCameraIndex(String cId) {
        // Matches are looked up by equals on the id. The first match wins.
        if (cameras != null) {
            // Approximate current index into cameras.
            for (int i = 0; i < cameras.size(); i++) {

                Camera c = cameras.get(i);
                if (cId.equals(c.id)) {
                    currentIndex = i;
                    break;
                }
            }
        }

    }

    private void showCamera(Camera c) {
        camImageView.loadCamera(c);

        camImageView.setVisible(true);
        // Every displayed camera becomes the stored last-viewed id, whichever path showed it.
        activity.getPref().setLastViewedCamId(c.id);
    }

    // EventBus
    @Subscribe
    public void onShowCamera(ShowCameraEvent e) {
        Camera camera = e.camera;
        if (camera == null) return;

        if (viewPager != null) {
            // Switches to the image page so that the camera is not hidden behind the full list.
            viewPager.setCurrentItem(ViewCameraPagerAdapter.WITH_IMAGE_POS);
        }
        showCamera(camera);
    }

    @Subscribe
    public void onShowExpressway(ShowExpresswayEvent e) {
        // cameras stays null until doRestoreState has run.
        if (cameras == null || e == null) return;

        String s = e.expressway;

        // The first request shows the first camera whose location starts with the expressway; if
        // none matches, nothing changes. A repeat or a long click goes to the list activity.
        if (!isRepeatedExpressway(s) && !e.longClick) {
            for (int i = 0; i < cameras.size(); i++) {
                Camera c = cameras.get(i);
                if (c.location.startsWith(s)) {
                    currentIndex = i;
                    showCamera(c);
                    break;
                }
            }
        } else {
            // Start an activity to display camera list
            Intent i = new Intent(activity, ShowExpresswayCamActivity.class);
            Bundle b = new Bundle();
            b.putString(ShowExpresswayCamActivity.PARAM_EXPRESSWAY, s);
            // The list is passed with putParcelableArrayList, so Camera must be Parcelable.
            b.putParcelableArrayList(ShowExpresswayCamActivity.PARAM_CAMS, filterCamerasByExpressway(s, cameras));

            i.putExtras(b);
            activity.startActivity(i);
        }
    }

    @Subscribe
    public void onShowPreviousCam(ShowPreviousCameraEvent e) {
        if (cameras == null || cameras.size() == 0) return;

        // showCamera does not update currentIndex, so the index is first synced to the camera
        // actually on screen.
        findCameraIndex(e.currentCamId);

        currentIndex--;

        if (currentIndex < 0) {
            // The index wraps backwards. With 5 cameras, stepping back from 0 gives 4.
            currentIndex = cameras.size() - 1;
        }
        showCamera(cameras.get(currentIndex));
    }

    @Subscribe
    public void onShowNextCam(ShowNextCameraEvent e) {
        if (cameras == null || cameras.size() == 0) return;

        findCameraIndex(e.currentCamId);

        // The modulo wraps forwards. With 5 cameras, index 4 becomes (4 + 1) % 5 = 0.
        currentIndex = (currentIndex + 1) % cameras.size();
        showCamera(cameras.get(currentIndex));
    }


    // Pager with the camera list at position 0 and the full camera list at position 1.
    public class ViewCameraPagerAdapter extends FragmentPagerAdapter {
        protected static final int WITH_IMAGE_POS = 0;
        protected static final int FULL_LIST_POS = 1;


        /**
         * Each fragment is created once per adapter, and getItem hands back these same instances.
         */
        final protected Fragment cameraListFragment = CamAppVariant.newCameraListFragment();
        public final CameraFullListFragment fullListFragment = new CameraFullListFragment();

        /**
         * This records the fragments the pager actually uses. FragmentPagerAdapter can reuse
         * fragments already held by the FragmentManager instead of calling getItem.
         */
        public final SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();

        public ViewCameraPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are just the position numbers.
            return "" + position;
        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "instantiateItem: " + container + ", " + position);

            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }


        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return cameraListFragment;
            } else if (position == 1) {
                return fullListFragment;
            } else {
                // The pager requests only positions 0 and 1 because getCount returns 2.
                return null;
            }
        }
    }
}

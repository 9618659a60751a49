/*
 * Drives the CamImageView of cameraListFragment against TflServer's sample data. The test covers
 * the image load, the play and stop icons with the video states, a camera switch through
 * ShowCameraEvent, and the error image after a reload from a bad URL. Video preparation and
 * completion are triggered by calling the listeners that ShadowVideoView holds.
 */
package com.evtaren.app.trafficcam.view;

import static com.evtaren.app.trafficcam.view.CameraViewTest.resId;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.TflServer;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.ldn.LondonCamApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The camera image from the TfL stand-in and the camera video. */
public class CamImageTflTest extends AppTestBase {

    @Test
    public void imageLoadsFromTflVideoPlaysAndStopsAndFailedLoadShowsError() throws Exception {
        TflServer.start(TflServer.SAMPLE_DATA);
        LondonCamActivity activity = startApp();
        CamImageView view = activity.cameraListFragment.camImageView;
        // The play button appears only once the image has loaded, so its visibility marks the load
        // as done.
        waitUntil(() -> view.playButton.getVisibility() == View.VISIBLE);
        // The loaded bitmap is 64 pixels wide, which shows the image came from the server rather
        // than a bundled drawable.
        assertEquals(64, ((BitmapDrawable) view.camView.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, resId(view.playButton.getDrawable()));

        ShadowVideoView video = shadowOf(view.videoView);
        view.playButton.performClick();
        assertEquals(view.camera.videoUrl, video.getVideoURIString());
        // Robolectric does not prepare video by itself; calling the prepared listener is what
        // switches the icon to stop and starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(R.drawable.ic_stop_black_24dp, resId(view.playButton.getDrawable()));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A second tap stops playback: the play icon returns and the video view is hidden.
        view.playButton.performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, resId(view.playButton.getDrawable()));
        assertEquals(View.GONE, view.videoView.getVisibility());

        view.playButton.performClick();
        video.getOnPreparedListener().onPrepared(null);
        // Completion resets the view the same way a stop tap does.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, resId(view.playButton.getDrawable()));
        assertEquals(View.GONE, view.videoView.getVisibility());
        // The next tap shows the video view again, so play still works after a completion.
        view.playButton.performClick();
        assertEquals(View.VISIBLE, view.videoView.getVisibility());

        LondonCamApplication app = (LondonCamApplication) activity.getApplication();
        EventBus.getDefault().post(new ShowCameraEvent(app.getCamera("JamCams_00001.01252")));
        // For this camera the play button stays hidden once loading ends.
        waitUntil(() -> view.progressWheel.getVisibility() == View.GONE);
        assertEquals(View.GONE, view.playButton.getVisibility());

        // The suffix gives the current camera an image URL that the server has no file for. The
        // swipe-down reload then shows the placeholder at once and later loading_error.
        view.camera.imageUrl += ".missing";
        CameraViewTest.swipe(view, 0, 200);
        assertEquals(R.drawable.placeholder, resId(view.camView.getDrawable()));
        waitUntil(() -> resId(view.camView.getDrawable()) == R.drawable.loading_error);
    }
}

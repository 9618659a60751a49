/*
 * A VideoView that plays a camera's video stream and hides itself when playback ends, fails or is
 * stopped. playVideo makes the view visible, sets the URI and installs three listeners. The
 * prepared listener runs the caller's runnable and then starts playback. The completion and error
 * listeners both run the completion runnable and then hide the view. Both runnables are run
 * without a null check, so they must be supplied whenever the camera has a video URL.
 */
package com.evtaren.app.trafficcam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.evtaren.app.trafficcam.model.Camera;

public class FitWidthVideoView extends VideoView {

	public FitWidthVideoView(Context context) {
		super(context);
	}

	public FitWidthVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitWidthVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public FitWidthVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void hide() {
		setVisibility(GONE);
	}

	public void playVideo(Camera camera, Runnable onPreparedRunnable, Runnable onCompleteRunnable) {
		// Returns without changing visibility when there is nothing to play.
		if (camera == null || camera.videoUrl == null) {
			return;
		} else {
			final Uri uri = Uri.parse(camera.videoUrl);
			setVisibility(VISIBLE);
			setVideoURI(uri);
			setOnCompletionListener(mediaPlayer -> onVideoCompletion(onCompleteRunnable, mediaPlayer));
			setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(onCompleteRunnable, mediaPlayer, what, extra));
			setOnPreparedListener(mediaPlayer -> onVideoPrepared(onPreparedRunnable, mediaPlayer));
		}
	}

	private void onVideoPrepared(Runnable onPreparedRunnable, MediaPlayer mediaPlayer) {
		onPreparedRunnable.run();
		start();
	}

	private void onVideoCompletion(Runnable onCompleteRunnable, MediaPlayer mediaPlayer) {
		onCompleteRunnable.run();
		hide();
	}

	private boolean onVideoError(Runnable onCompleteRunnable, MediaPlayer mediaPlayer, int what, int extra) {
		onCompleteRunnable.run();
		hide();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener and the completion runnable runs only once.
		return true;
	}

	public void stopVideo() {
		// stopPlayback releases the player. Hiding afterwards leaves the view in the same state as
		// after completion.
		stopPlayback();
		hide();
	}

}

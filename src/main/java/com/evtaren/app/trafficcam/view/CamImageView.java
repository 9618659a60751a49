/*
 * Compound view for one camera, showing a snapshot, optional video playback, a description that
 * can toggle expand and collapse, a last-updated time and a floating menu for favouriting and
 * locating. loadCamera stores the camera and calls refresh. refresh asks the application to load
 * the image and passes onVideoFinished as the completion, which reveals the play button when a
 * video URL exists. Swipes go through a SwipeHelper: up collapses, down refreshes, and left or
 * right post previous or next camera events on the EventBus.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.gesture.SwipeHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CamImageView extends FrameLayout implements Refreshable, SwipeListener {
	/**
	 * DateFormat is not thread-safe, so each thread gets its own instance with a medium date and
	 * short time style in the default locale.
	 */
	public static final ThreadLocal<DateFormat> dateFormatHolder = new ThreadLocal<DateFormat>(){
		@Override
		public DateFormat initialValue() {
			int dateStyle = DateFormat.MEDIUM;
			int timeStyle = DateFormat.SHORT;
			DateFormat dateFormat = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
			return dateFormat;
		}
	};

    public FitWidthVideoView videoView;
    public TextView descText;
    public ProgressWheel progressWheel;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton addFavButton;
    public ImageButton playButton;
    public ProgressBar videoProgress;
    public ImageView camView;
	public SwipeHelper swipeHelper;
	public Camera camera;
	public volatile boolean playing;
	public View lastUpdatedSection;
	public TextView lastUpdatedText;
	public boolean showLastUpdated;
    /**
     * Set by a field initializer that calls the overridable fabSupported. The initializer runs in
     * this class's constructor after FrameLayout's and before init, so a subclass returning false
     * leaves the menu buttons unwired and fabMenu null.
     */
    public final boolean fabEnabled = fabSupported();
	/**
	 * Read from the application in init. expandShrinkSupported reports it unless a subclass
	 * overrides that method.
	 */
	public boolean expandShrinkEnabled;
	public TextView expandShrinkView;

	public CamImageView(Context context) {
        super(context);
        init(context);
    }

    public CamImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CamImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

	public CamImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

	public boolean expandShrinkSupported() {
		return expandShrinkEnabled;
    }

	public boolean fabSupported() {
        return true;
    }


	/**
	 * Only refresh turns the wheel on; the image loader hides it after a successful load.
	 */
	private void setRefreshing(boolean refreshing) {
		if (refreshing)
			progressWheel.setVisibility(View.VISIBLE);
		else
			progressWheel.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// The superclass runs first so child buttons still receive the touch. The result then
		// comes only from the swipe helper, and is false when there is none.
		super.dispatchTouchEvent(motionEvent);
		if (swipeHelper == null)
			return false;
		return swipeHelper.onMotionEvent(motionEvent);
	}

	public final void toggleExpandShrink() {
		if (camView.getVisibility() == View.VISIBLE) {
			collapse();
		} else {
			showExpanded();
		}
	}

	/**
	 * Hides the image and video controls, stops any video and sets the down arrow that marks the
	 * collapsed state.
	 */
	public final void collapse() {
		camView.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		videoProgress.setVisibility(View.GONE);
		resetVideo();
		if (showLastUpdated)
			lastUpdatedSection.setVisibility(View.GONE);
		if (fabMenu != null)
			fabMenu.setVisibility(View.GONE);
		expandShrinkView.setText("▼");
	}

	public final void init(Context context) {
        // Returns early in the layout editor so the preview never reaches the application class.
        if (isInEditMode())
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.cam_image_view, this, true);

        lastUpdatedText = AppHelper.findById(view, R.id.last_updated);
		camView = AppHelper.findById(view, R.id.cam_view);
		videoView = AppHelper.findById(view, R.id.video_view);
		AppHelper.findById(view, R.id.desc_section)
				.setOnClickListener(this::onDescClick);
		videoProgress = AppHelper.findById(view, R.id.load_video_progress);
        descText = AppHelper.findById(view, R.id.imageDesc);
		lastUpdatedSection = AppHelper.findById(view, R.id.last_updated_section);
		// Both flags are read before the views that depend on them are set up. expandShrinkEnabled
		// must be set before expandShrinkSupported is called below.
		showLastUpdated = TrafficCamUtil.getCamApp(context).showCamViewLastUpdated();
		expandShrinkEnabled = TrafficCamUtil.getCamApp(context).camImageViewSupportExpandShrink();
		if (!showLastUpdated)
			lastUpdatedSection.setVisibility(View.GONE);
		progressWheel = AppHelper.findById(view, R.id.progress_wheel);
		if (fabEnabled) {
			fabMenu = AppHelper.findById(this, R.id.fab);
			addFavButton = AppHelper.findById(this, R.id.add_fav);
			addFavButton.setOnClickListener(this::onAddFavClick);
			FloatingActionButton locateButton = AppHelper.findById(this, R.id.locate);
			locateButton.setOnClickListener(this::onLocateClick);
		}
		playButton = AppHelper.findById(this, R.id.play_video);
		playButton.setOnClickListener(this::onPlayClick);
		expandShrinkView = AppHelper.findById(view, R.id.expand_shrink);
		if (!expandShrinkSupported())
			expandShrinkView.setVisibility(View.GONE);

		// This view is both the touch target and the listener, so overrides of the swipe methods
		// receive the gestures.
		initSwipeHelper(this);
	}

	public final void onDescClick(View view) {
		if (expandShrinkSupported()) {
			toggleExpandShrink();
		}
	}

	public final void onAddFavClick(View view) {
		EventBus.getDefault().post(new AddFavouriteEvent(camera));
		// The menu is closed without animation once the event is posted; the locate handler does
		// the same.
		fabMenu.close(false);
	}

    public void loadCamera(Camera camera) {
		// The camera is stored first because refreshAddFavButton and refresh both read it.
		this.camera = camera;
		playButton.setVisibility(View.GONE);
		videoProgress.setVisibility(View.GONE);
		refreshAddFavButton();
		refresh();
    }

	public final void onLocateClick(View view) {
		EventBus.getDefault().post(new LocateCameraOnMapEvent(camera));
		fabMenu.close(false);
	}

	public final void onPlayClick(View view) {
		togglePlayVideo();
	}

	/**
	 * Runs when playVideo reports the video ready. The spinner gives way to the button, which now
	 * shows the stop icon.
	 */
	public final void onVideoReady() {
		videoProgress.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
		setPlayIcon(false);
	}

	@Override
	public void onDownToUp() {
		// Swiping up collapses the view only when expand and shrink are supported.
		if (expandShrinkSupported()) {
			collapse();
		}
	}

	@Override
	public void onLeftToRight() {
		EventBus.getDefault().post(new ShowPreviousCameraEvent((camera == null) ? "" : camera.id));
	}

	@Override
	public void onRightToLeft() {
		EventBus.getDefault().post(new ShowNextCameraEvent((camera == null) ? "" : camera.id));
	}

	@Override
	public void onUpToDown() {
		refresh();
	}

	public final void onVideoStarted() {
		setPlayIcon(false);
	}

	/**
	 * Without a camera nothing changes, including the flag. Example: with playing false, the video
	 * starts, a spinner replaces the button and playing becomes true. A second call stops the
	 * video through resetVideo and sets playing back to false.
	 */
	public final void togglePlayVideo() {
		if (camera == null)
			return;
		if (playing) {
			resetVideo();
		} else {
			videoProgress.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			videoView.playVideo(camera, () -> {
				onVideoReady();
			}, () -> {
				onVideoFinished();
			});
		}
		playing = !playing;
    }

	/**
	 * When enabled, shows the last-updated section stamped with the current time. Offers the play
	 * icon only if the camera has a non-empty video URL.
	 */
	public final void onVideoFinished() {
		if (showLastUpdated) {
			lastUpdatedSection.setVisibility(View.VISIBLE);
			updateLastUpdated();
		}
		// Runs as the image-load callback and when the video ends or fails. It assumes camera is
		// set, which refresh and togglePlayVideo guarantee.
		playing = false;
		if (camera.videoUrl != null && camera.videoUrl.length() > 0) {
			playButton.setVisibility(View.VISIBLE);
			setPlayIcon(true);
		} else {
			playButton.setVisibility(View.GONE);
		}
	}

	@Override
    public void refresh() {
		if (camera == null) {
			return;
		}

        setRefreshing(true);
		CamApplication app = (CamApplication) getContext().getApplicationContext();
		if (videoView != null) {
			resetVideo();
		}
		playing = false;
		// Hidden until the load callback shows it again with a fresh time.
		lastUpdatedSection.setVisibility(GONE);
		// onVideoFinished is passed as the completion callback that restores the last-updated time
		// and the play button.
		app.loadCameraImage(camView, camera, null, progressWheel, this::onVideoFinished);
		String descStr = camera.location;
		// A null or empty location hides the description instead of showing blank text.
		if (descStr != null && descStr.length() != 0) {
			descText.setVisibility(View.VISIBLE);
			descText.setText(descStr);
		} else {
			descText.setVisibility(View.GONE);
		}
		if (fabMenu != null) {
			fabMenu.setVisibility(View.VISIBLE);
		}
    }

	public void refreshAddFavButton() {
		if (addFavButton != null) {
			int resId;
			// A filled heart marks a camera already in favourites. Otherwise, or when there is no
			// camera, the outline icon is used.
			FavCameraManager favCameraManager = new FavCameraManager();
			if (camera != null && favCameraManager.isCamInFav(camera.id)) {
				resId = R.drawable.ic_favorite_white_24dp;
			} else {
				resId = R.drawable.ic_favorite_border_white_24dp;
			}
			addFavButton.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
		}
	}

	public final void updateLastUpdated() {
		// Takes the current time when the call is made, not a time supplied by the camera.
		Date date = Calendar.getInstance().getTime();
		DateFormat dateFormat = dateFormatHolder.get();
		String lastUpdateStr = dateFormat.format(date);
		lastUpdatedText.setText(lastUpdateStr);
	}

	public void setVisible(boolean visible) {
		// The view is shown only when visibility is requested and a camera is loaded.
		if (visible && camera != null) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	public final SwipeHelper initSwipeHelper(View v) {
		swipeHelper = new SwipeHelper(getContext(), v, this);
		return swipeHelper;
	}

	public final void showExpanded() {
		camView.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		if (showLastUpdated)
			lastUpdatedSection.setVisibility(View.VISIBLE);
		if (fabMenu != null)
			fabMenu.setVisibility(View.VISIBLE);
		expandShrinkView.setText("▲");
	}

	public final void resetVideo() {
		setPlayIcon(true);
		videoView.stopVideo();
	}

	public final void setPlayIcon(boolean playIcon) {
		if (playIcon) {
			playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_play_arrow_black_24dp));
		} else {
			playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_stop_black_24dp));
		}
		playButton.setEnabled(true);
	}
}

/*
 * Exposes the latest camera list to the UI as LiveData, fed by CameraListAvailableEvent posts on
 * the default EventBus. The model subscribes when it is built and unsubscribes when it is cleared.
 */
package com.evtaren.app.trafficcam.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraListViewModel extends AndroidViewModel {

	public final MutableLiveData<ArrayList<Camera>> cameras = new MutableLiveData<>();

	public CameraListViewModel(@NonNull Application application) {
		super(application);
		EventBus.getDefault().register(this);
	}

	@Override public void onCleared() {
		// Unregisters before the model is discarded so the bus no longer holds it or delivers
		// events to it.
		EventBus.getDefault().unregister(this);
		super.onCleared();
	}

	@Subscribe
	public void onEvent(CameraListAvailableEvent event) {
		// A null list is ignored, so observers keep the last good list.
		if(event.cameras == null) return;
		// setValue must run on the main thread, so delivery of the event has to happen there.
		cameras.setValue(event.cameras);
	}

	public LiveData<ArrayList<Camera>> getInput() {
		return cameras;
	}
}

/*
 * Shows a screen of links for other apps, changing privacy consent, the privacy statement and
 * software licences. Each link has a click listener that hands off to a helper working with the
 * host activity. The host is captured in onAttach and must be a BaseTrafficCamActivity.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.map.GoogleLicenseFromAssetsProvider;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import static com.evtaren.app.commons.AppHelper.findById;

public class MoreAppsFragment<A extends BaseTrafficCamActivity> extends Fragment {

	BaseTrafficCamActivity activity;
	private View consentButton;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the fragment is attached to any other context
		// type.
		activity = (BaseTrafficCamActivity) context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// No view is created when there is no container to hold it, so the fragment then has no
		// UI.
		if (container == null) {
			return null;
		}
		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.more_apps_fragment, container, false);
		rootView.findViewById(R.id.more_apps).setOnClickListener(v -> onMoreAppsClick(v));
		consentButton = findById(rootView, R.id.change_privacy_consent);
		consentButton.setOnClickListener(v -> onChangeConsentClick(v));
		findById(rootView, R.id.privacy_statement).setOnClickListener(v -> onPrivacyStatementClick(v));
		findById(rootView, R.id.software_license).setOnClickListener(v -> onSoftwareLicenseClick(v));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void onMoreAppsClick(final View view) {
		AppHelper.gotoMyApps(activity);
	}

	private void onChangeConsentClick(final View view) {
		// A new consent helper, named with the app's name, is built on each click.
		ConsentHelperUmp consentHelper = new ConsentHelperUmp(activity, getString(R.string.app_name));
		consentHelper.changeConsent();
	}

	private void onPrivacyStatementClick(final View view) {
		AppHelper.showPrivacyStatement(getContext());
	}

	private void onSoftwareLicenseClick(final View view) {
		// A new provider using the app's default theme is created and subscribed on each click.
		GoogleLicenseFromAssetsProvider licenseProvider = new GoogleLicenseFromAssetsProvider(activity, TrafficCamUtil.DEFAULT_THEME);
		licenseProvider.subscribe();
	}
}

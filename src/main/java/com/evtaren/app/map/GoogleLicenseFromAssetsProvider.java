/*
 * Loads the license text asset on the IO scheduler into a dialog built up front with the given
 * theme, then shows that dialog on the main thread. If reading fails, a snackbar appears on the
 * activity instead. subscribe starts the work and returns its handle for disposal.
 */
package com.evtaren.app.map;

import android.app.Dialog;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;

import java.io.IOException;

public class GoogleLicenseFromAssetsProvider {
    public AlertDialog licenseDialog;
    public AbstractMapActivity activity;

    public GoogleLicenseFromAssetsProvider(AbstractMapActivity activity, @StyleRes int themeInt) {
        this.activity = activity;

        licenseDialog = new AlertDialog.Builder(activity, themeInt)
                .setTitle("About - License Info")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public Disposable subscribe() {
        return createLicenseSingle()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(Dialog::show, this::showLoadError);
    }

    public final Single<AlertDialog> createLicenseSingle() {
        return Single.fromCallable(this::loadLicenseDialog);
    }

    /**
     * Runs on the IO scheduler; an IOException from the asset read reaches showLoadError.
     */
    public final AlertDialog loadLicenseDialog() throws IOException {
        String message = AssetsHelper.assetToString(activity, "googleOpenSoftwareLicenseInfo.txt");
        // The same dialog instance is filled and returned each time, so repeated subscriptions
        // reuse it.
        licenseDialog.setMessage(message);

        return licenseDialog;
    }

    public final void showLoadError(Throwable error) {
        activity.showSnackbar("Unable to retrieve license");
    }
}

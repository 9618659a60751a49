/*
 * Registers the app's default shared preferences file with Android's backup service under the key
 * "prefs", so those settings are included in backup and restore.
 */
package com.evtaren.app.trafficcam.core;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.evtaren.app.commons.AppHelper;

public final class TrafficCamBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper sph = new SharedPreferencesBackupHelper(this, AppHelper.getDefaultSharedPreferencesName(getApplicationContext()));
        addHelper("prefs", sph);
    }


}

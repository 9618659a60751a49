/*
 * Provides Google Maps helpers for an activity: camera moves, location permission and
 * system-setting checks, a prompt that offers to open location settings, and building marker
 * icons. Subclasses receive the ready map and an info window adapter through onMapReady.
 * requestLocationAccess checks the system setting first and then shows the prompt at most once per
 * process, using a static flag. The prompt itself can be turned off permanently with a checkbox
 * whose state is saved in SharedPreferences.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DisplayUtil;
import com.evtaren.app.commons.toast.ToastCompat;

public abstract class MapHelper {
    
    /**
     * Static, so every instance and activity shares it; once it is true, requestLocationAccess
     * stays silent until the process restarts.
     */
    public static boolean locationPromptShown;
    
    public Activity activity;
    
    public MapHelper(Activity activity) {
        // Held for subclasses; the location methods below take their own activity argument instead
        // of this field.
        this.activity = activity;
    }
    
    /**
     * Move the camera to a location
     */
    public static void animateCameraTo(GoogleMap map, LatLng location) {
        // A map that is not ready yet (null) or a missing target makes this a no-op.
        if (map == null || location == null) return;
        
        // newLatLng moves only the centre and keeps the current zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLng(location);
        map.animateCamera(update);
    }
    
    public abstract void onMapReady(GoogleMap map, final GoogleMap.InfoWindowAdapter infoWindowAdapter);
    
    /**
     * Check whether the application can access user location
     */
    public static boolean hasLocationPermission(@NonNull Context context) {
        // Either fine or coarse location is enough; only when both are denied is the result false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Check whether system-wide location setting is enabled
     */
    @TargetApi(19)
    public static boolean isLocationEnabled(Context context) {
        int locationMode;
        try {
            // If the LOCATION_MODE setting cannot be read, location is treated as disabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        
        // Any other mode, including LOCATION_MODE_OFF, counts as disabled.
        return locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY ||
                locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING ||
                locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }
    
    /**
     * Request obtaining user location
     */
    public void requestLocationAccess(Activity activity) {
        if (!isLocationEnabled(activity)) { // Checks the system-wide location setting
            if (!locationPromptShown) {
                showLocationPrompt(activity);
                // The flag is set even when showLocationPrompt returns early because the user
                // opted out, so either way no second attempt happens in this process.
                locationPromptShown = true;
            }
        }
    }
    
    /**
     * Prompt to enable location in system-wide settings, unless the user chose to skip this message.
     */
    public final void showLocationPrompt(Activity activity) {
        // The preference file and the key are both named "skipMessage"; the default of false means
        // the prompt is shown until the user ticks the checkbox.
        final SharedPreferences prefs = activity.getSharedPreferences("skipMessage", Context.MODE_PRIVATE);
        if (prefs.getBoolean("skipMessage", false)) return;
        
        // Inflated without a parent because the dialog hosts the view.
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.prompt_enable_location, null);
        final CheckBox checkbox = AppHelper.findById(dialogView, R.id.checkbox);
        
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.error_no_location_access))
                .setView(dialogView)
                .setPositiveButton(activity.getResources().getString(R.string.open_location_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // No result is awaited; the new setting is only seen the next time
                                // isLocationEnabled is called.
                                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int id) {
                                String content = activity.getString(R.string.some_features_will_not_work);
                                // A snackbar is used when the activity implements IMapActivity,
                                // otherwise a toast carries the same text.
                                if (activity instanceof IMapActivity) {
                                    ((IMapActivity) activity).showSnackbar(content);
                                } else {
                                    ToastCompat.makeText(activity, content, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Runs on every dismissal, whether by either button or by back, so the
                        // current checkbox state always overwrites the stored flag; commit writes
                        // it synchronously.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("skipMessage", checkbox.isChecked());
                        editor.commit();
                    }
                })
                .show();
    }
    
    /**
     * Get drawable scaled to 24dp as bitmap
     */
    public static BitmapDescriptor svgBitmapDescriptor(Activity activity, @DrawableRes int resId) {
        Drawable vectorDrawable = CompatHelper.getDrawable(activity, resId);
        
        // The same dim is used for both the bounds and the bitmap, so the drawable fills the
        // bitmap exactly.
        final int dim = DisplayUtil.dpToPx(24);
        // The bounds set the area of the canvas the drawable paints into; they must be set before
        // draw.
        vectorDrawable.setBounds(0, 0, dim, dim);
        
        // render to bitmap
        Bitmap bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The ARGB_8888 bitmap keeps transparent pixels, so the icon is not drawn on a solid
        // square.
        vectorDrawable.draw(canvas);
        
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    
    public void drawMarker(GoogleMap map, LatLng point) {
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        // The standard pin is tinted red; unlike animateCameraTo, there is no null check, so
        // callers must pass a ready map.
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        map.addMarker(options);
    }
}

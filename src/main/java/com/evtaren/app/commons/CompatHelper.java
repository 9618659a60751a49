package com.evtaren.app.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable and colour access that works the same on every API level.
 */
public class CompatHelper {
    
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        // Returns null when the resource cannot be loaded.
        return ContextCompat.getDrawable(context, id);
    }
    
    @ColorInt
    public static int getColor(Context context, @ColorRes int id) {
        // Throws Resources.NotFoundException for an id that is not a colour.
        return ContextCompat.getColor(context, id);
    }
    
    /**
     * Tints the drawable in place. It is mutated first, so other drawables loaded from the same
     * resource keep their own tint.
     */
    public static void setTint(Drawable drawable, @ColorInt int color) {
        // mutate() returns this same drawable, so the caller's reference shows the tint.
        DrawableCompat.setTint(drawable.mutate(), color);
    }
    
    public static void setTintResource(Context context, Drawable drawable, @ColorRes int colorId) {
        setTint(drawable, getColor(context, colorId));
    }
}

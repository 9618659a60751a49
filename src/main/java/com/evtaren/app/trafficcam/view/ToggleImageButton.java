/*
 * Makes a clickable FrameLayout that wraps an inflated image view and flips a checked flag on each
 * click, painting its background with the on or off colour. All constructors pass into init, which
 * reads the colours, the initial state, the image and its tint from XML attributes and falls back
 * to colour resources. setChecked changes the state without notifying anyone, while a click goes
 * through toggle, which also calls the listener.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.trafficcam.R;

/**
 * Toggle image button.
 */
public class ToggleImageButton extends FrameLayout {

    public ImageView imageView;
    /**
     * The background colour painted while unchecked. onColor is the one used while checked.
     */
    public int offColor;
    public int onColor;
    public boolean checked;
    public OnCheckedChangeListener checkedChangeListener;


    public ToggleImageButton(Context context) {
        super(context);
        init(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The state and background are updated before the listener runs, so the listener sees the new
     * value. The View parameter lets this method serve as the click listener through this::toggle.
     */
    public final void toggle(View v) {
        checked = !checked;
        syncUiState();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater
                .inflate(R.layout.toggle_image_button, this, true);
        imageView = AppHelper.findById(layout, R.id.image_view);

        // attrs is null when the one-argument constructor is used.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleImageButton, 0, 0);
        try {
            onColor = ta.getColor(R.styleable.ToggleImageButton_toggleBgOn,
                    CompatHelper.getColor(getContext(), R.color.toggle_image_button_on_bg));

            offColor = ta.getColor(R.styleable.ToggleImageButton_toggleBgOff,
                    CompatHelper.getColor(getContext(), R.color.toggle_image_button_off_bg));


            checked = ta.getBoolean(R.styleable.ToggleImageButton_toggleChecked, false);

            // The value -1 marks that no toggleSrc was given, in which case the image from the
            // layout stays.
            int src = ta.getResourceId(R.styleable.ToggleImageButton_toggleSrc, -1);
            if (src != -1) {
                imageView.setImageResource(src);
            }

            // The tint is applied to the drawable that is current after the optional replacement
            // above.
            Drawable drawable = imageView.getDrawable();
            int tint = ta.getColor(R.styleable.ToggleImageButton_toggleTint,
                    CompatHelper.getColor(getContext(), R.color.dark_grey));

            CompatHelper.setTint(drawable, tint);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            ta.recycle();
        }
        // Paints the initial checked state read above.
        syncUiState();

        setOnClickListener(this::toggle);
    }

    /**
     * Unlike toggle, this does not call the listener, so setting the state from code causes no
     * callback.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        syncUiState();
    }

    public void syncUiState() {
        if (checked) {
            setBackgroundColor(onColor);
        } else {
            setBackgroundColor(offColor);
        }
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(View v, boolean checked);
    }
}

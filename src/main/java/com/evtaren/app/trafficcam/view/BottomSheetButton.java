/*
 * Builds bottom-sheet action buttons. create inflates a button and sets its text, then hands it to
 * setupButton, which can also restyle an existing button with mixed-case text, a left-aligned icon
 * and the click handler.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.evtaren.app.trafficcam.R;

public class BottomSheetButton {
	public static Button setupButton(Context context, Button button, @DrawableRes int drawable, View.OnClickListener onClickListener) {
		button.setAllCaps(false);
		button.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, drawable), null, null, null);
		button.setGravity(Gravity.LEFT);
		button.setOnClickListener(onClickListener);
		return button;
	}

	public static Button create(Context context, @StringRes int text, @DrawableRes int icon, View.OnClickListener onClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and not attached, so the caller must add it to a container.
		Button button = (Button) inflater.inflate(R.layout.bottom_sheet_button, null, false);
		button.setText(context.getString(text));
		return setupButton(context, button, icon, onClickListener);
	}

}

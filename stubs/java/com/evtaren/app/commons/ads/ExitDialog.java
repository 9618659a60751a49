// Stand-in for the maker's ads library (ad services): an exit dialog that is never shown.
package com.evtaren.app.commons.ads;

import android.app.Activity;

public class ExitDialog {

    public final Activity activity;
    public int theme;
    public int headerColor;
    public int buttonTextColor;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public ExitDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ExitDialog setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    public ExitDialog setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }
}

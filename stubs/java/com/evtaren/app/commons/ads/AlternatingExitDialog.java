// Stand-in for the maker's ads library (ad services): an exit dialog that is never shown.
package com.evtaren.app.commons.ads;

import android.app.Activity;

public class AlternatingExitDialog extends ExitDialog {

    public AlternatingExitDialog(Activity activity) {
        super(activity);
    }

    public static AlternatingExitDialog usingSharedAdsId(Activity activity, boolean showAds) {
        return new AlternatingExitDialog(activity);
    }
}

/*
 * Names the three display modes. of turns a stored name back into a mode, falling back to SINGLE
 * for null or unknown text.
 */
package com.evtaren.app.trafficcam.camview;

public enum CamViewMode {

    SINGLE,
    LIST,
    GRID;

    public static CamViewMode of(String enumValue) {
        if (enumValue == null)
            return SINGLE;
        try {
            return CamViewMode.valueOf(enumValue);
        } catch (IllegalArgumentException ex) {
            return SINGLE;
        }
    }

    public static CamViewMode[] allModes() {
        return new CamViewMode[] {
                SINGLE,
                LIST,
                GRID
        };
    }
}

package com.evtaren.app.trafficcam.ldn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.TflServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

/**
 * The README's start command (not part of the test run): starts the TfL stand-in and the app in its
 * host, Robolectric, as a device would, prints the texts of the main screen and saves a screenshot.
 * -Dtfl.data names the stand-in's data folder (stubs/tfl/data by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class LondonCamStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        TflServer.start(Path.of(System.getProperty("tfl.data", TflServer.SAMPLE_DATA.toString())));
        try {
            LondonCamActivity activity = startApp();
            waitUntil(() -> activity.currentFeed.cameras.size() > 6);
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen texts of " + activity.appName() + ":");
            printTexts(screen);
            // The bitmap takes the decor view's size, which the w411dp-h731dp qualifiers fix.
            // ARGB_8888 keeps the alpha channel in the PNG.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/london-cam-start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            // Stopped in finally, so the server is released even when waitUntil or the file write
            // throws.
            TflServer.stop();
        }
    }

    /**
     * Prints visible texts depth first and skips empty ones. A hidden group returns before
     * recursing, so its whole subtree is left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

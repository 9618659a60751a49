package com.evtaren.app.commons;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading files from the app's assets.
 */
public class AssetsHelper {
    
    /**
     * Reads the whole asset as UTF-8 text. Blocks while reading, so it belongs off the main
     * thread.
     */
    public static String assetToString(Context context, String fileName) throws IOException {
        // try-with-resources closes the asset stream even when reading throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps a multi-byte character intact when it is split across
            // two buffer reads.
            return out.toString("UTF-8");
        }
    }
}

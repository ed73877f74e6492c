package com.raldalor.campus.view.city.origincitytool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files bundled in assets/.
 */
public class FileUtil {

    /** The whole asset as UTF-8 text, or null when it cannot be read. */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The asset is read in 4 KB chunks until the end of the stream, so files of any size
            // come back whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null on a read error, never an IOException.
            return null;
        }
    }
}

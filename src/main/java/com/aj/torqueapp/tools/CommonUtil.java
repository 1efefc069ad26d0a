/*
 * Saves a bitmap as a timestamped PNG in the project's ImageFile folder and reports the path.
 */
package com.aj.torqueapp.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    /**
     * Writes the bitmap as <project dir>/ImageFile/yyyyMMddHHmmss.png and shows the path in a
     * toast. Returns that path, or "" when nothing was written.
     */
    public static String saveBitmap2file(Bitmap bitmap, Context context) {
        try {
            File dir = new File(SDUtil.getProjectDir() + "/ImageFile");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect; ok is false if encoding fails,
            // and then no path is returned.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (ok) {
                DialogHelper.showToast(context, file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            // Any failure, such as a folder that cannot be written, falls through to the "" return
            // below.
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Accepts non-hidden regular files whose lower-cased name ends in .jpg, .png, .gif or .bmp, so
 * "A.JPG" passes. Directories and hidden files are rejected.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>
 * 类描述：目录图片文件过滤器
 * </p>
 */
public class DRImageFilter implements FileFilter {
    private final static String[] IMAGE = { ".jpg", ".png", ".gif", ".bmp" };

    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }

        if (file.isDirectory()) {
            return false;
        }

        // Entries that are neither a file nor a directory are rejected as well.
        if (file.isFile()) {
            for (String anIMAGE : IMAGE) {
                if (file.getName().toLowerCase().endsWith(anIMAGE)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }
}

/*
 * Accepts visible regular files whose names end in .3gp or .mp4, ignoring case.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import java.io.File;
import java.io.FileFilter;

public class DRVideoFilter implements FileFilter {
    private final static String[] VIDEO = {".3gp", ".mp4"};

    @Override
    public boolean accept(File pathname) {
        // Hidden entries and folders are rejected before the extension check, so "CLIP.MP4"
        // passes.
        if (pathname.isHidden() || pathname.isDirectory())
            return false;
        if (pathname.isFile()) {
            for (String extension : VIDEO)
                if (pathname.getName().toLowerCase().endsWith(extension))
                    return true;
            return false;
        }
        return false;
    }


}

/*
 * Accepts only directories that are not hidden; files and hidden directories are rejected.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>
 * 类描述：用于过滤目录的类
 * </p>
 */
public class DRFolderFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }

        if (file.isDirectory()) {
            return true;
        }

        return false;
    }
}

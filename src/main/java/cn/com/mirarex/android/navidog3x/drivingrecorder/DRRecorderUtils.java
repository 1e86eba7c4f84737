/*
 * Shared static helpers for the driving recorder: fixed folder paths under external storage,
 * preference key names, storage space queries through StatFs, and formatting of byte counts,
 * durations and timestamps. The path constants are built once when the class loads, so they
 * reflect the external storage directory at that moment. getFileCountAndTotalSize,
 * getInternalMemorySize and getSDCardSize all pass their byte totals through getSizeString, so the
 * sizes they return share one G/M/K/B format. The key constants link the settings activity and the
 * video length dialog preference to the same stored values.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DRRecorderUtils {
    // check Sdk version of Mobile

    public final static int CURSDKVERSION = Build.VERSION.SDK_INT;
    public final static int SDCARD_SPACE_SIZE_MINLIMIT = 10;
    /**
     * Lowest video length the video length dialog preference will save; entries below it bring up
     * an alert instead.
     */
    public final static int VIDEO_DURATION_MINLIMIT = 10;
    /**
     * Kept as a string because the video length preference is stored as a string; the settings
     * screen shows it in its summary and the dialog preference parses it with Integer.parseInt.
     */
    public final static String DEFAULT_VIDEO_DURATION = "90";
    public static String SDCARDPATH_TEMPFOLDER;
    public static float pixel_ratio_value = 0;
    public static boolean isReGetFolderInfo = false;

    /**
     * Preference keys shared by the settings activity and the video length dialog preference;
     * findPreference in the activity looks preferences up by these names, so each must equal the
     * key declared in the preference XML.
     */
    public final static String KEY_FOR_VIDEO_RESOLUTION_LIST = "video_resolution_list_preferences";
    public final static String KEY_FOR_PHOTO_RESOLUTION_LIST = "photo_resolution_list_preference";
    public final static String KEY_FOR_VIDEO_QUALITY_LIST = "video_quality_list_preferences";
    public final static String KEY_FOR_VIDEO_LENGTH = "video_length_preference";
    public final static String KEY_FOR_VIDEO_PERSIST = "video_persist_preference";
    public final static String KEY_FOR_VIDEO_FORMAT_LIST = "video_format_list_preferences";
    public final static String KEY_FOR_VIDEO_CODE_LIST = "video_code_list_preferences";
    public final static String KEY_FOR_PHOTO_FOCUS_MODE = "photo_focus_mode_preference";
    public final static String KEY_FOR_BASE_MAX_STORAGE_SPACE_EDITTEXT = "base_max_storage_space_editText_preference";
    public final static String KEY_FOR_BASE_SCREEN_LUMINANCE = "base_screen_luminance_seekbar_preference";
    public final static String KEY_FOR_BRIGHTNESS = "brightness";

    /**
     * Root recorder folder, ending with a separator so the folder constants below can be built by
     * plain concatenation.
     */
    public final static String SDCARDPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "navidog"
            + File.separator
            + "recorder"
            + File.separator;

    public final static String SDCARDPATH_PHOTOFOLDER = SDCARDPATH + "照片文件"
            + File.separator;

    public final static String SDCARDPATH_PERSISTANCE_VIDEOFOLDER = SDCARDPATH
            + "保留视频" + File.separator;

    public final static String DB_PATH = SDCARDPATH + "db" + File.separator;

    /**
     * Same folder as SDCARDPATH_PERSISTANCE_VIDEOFOLDER, held as a File.
     */
    public final static File VIDEO_FILE_DIR = new File(
            SDCARDPATH_PERSISTANCE_VIDEOFOLDER);

    /**
     * Shared filter instances that callers can pass to getFileCountAndTotalSize.
     */
    public final static DRImageFilter imageFilter = new DRImageFilter();

    public final static DRVideoFilter videoFilter = new DRVideoFilter();

    /**
     * Returns a two-element array: index 0 is the number of entries in folderpath that filter
     * accepts, and index 1 is their combined length formatted by getSizeString. For example, a
     * folder holding two matching files of 1024 and 2048 bytes gives {"2", "3.0K"}.
     */
    public static String[] getFileCountAndTotalSize(String folderpath,
                                                    FileFilter filter) {
        String[] folderInfo = new String[2];
        File f = new File(folderpath);
        if (f.isDirectory()) {
            File[] tempFiles = f.listFiles(filter);
            // listFiles returns null when the folder cannot be listed; treating that as empty
            // gives a count and size of zero instead of failing in the loop.
            if (tempFiles == null) {
                tempFiles = new File[0];
            }
            folderInfo[0] = String.valueOf(tempFiles.length);
            long folderFileSize = 0;
            for (int i = 0; i < tempFiles.length; i++) {
                File temp = tempFiles[i];
                folderFileSize =
                        folderFileSize + temp.length();
            }

            folderInfo[1] = getSizeString(folderFileSize);
        }
        // A path that is not a directory skips the block above, so these defaults make the result
        // {"0", "0.0B"} and callers never see a null entry.
        if (folderInfo[0] == null) {
            folderInfo[0] = "0";
        }
        if (folderInfo[1] == null) {
            folderInfo[1] = "0.0B";
        }
        return folderInfo;
    }

    /**
     * get SDcard remaining space
     *
     * @return remaining space in MB, 0 if the SD card is not mounted
     */
    public static double getSDCardUnUsedSize() {
        String sdcard = Environment.getExternalStorageState();
        double sdcardSize = 0;
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());

            long nBlocSize = statfs.getBlockSize();
            long nAvailaBlock = statfs.getAvailableBlocks();

            // Block size and count are held as longs, so the byte product does not overflow int on
            // large cards; for example, 1000 free blocks of 4096 bytes give 4096000 bytes, or
            // 3.90625 MB.
            long nSDAvailaSize = nAvailaBlock * nBlocSize;
            sdcardSize = nSDAvailaSize / 1048576.0;

        }

        return sdcardSize;
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts as
     * unavailable.
     */
    public static boolean checkSdCardExists() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);

    }


    /**
     * If the photo folder is missing, it is created together with the video folder, since the first
     * recording writes into the video folder.
     */
    public static boolean isCreateFileDir(Context context) {
        boolean loadFileDirBool = false;

        // Returns true only when both the photo folder and the persistent video folder exist
        // afterwards; it returns false at once when external storage is not mounted.
        if (checkSdCardExists()) { // check if sdcard available
            // make original folder available
            File file_dr_photo_folder = new File(SDCARDPATH_PHOTOFOLDER);
            if (file_dr_photo_folder.exists()) {
                File file_dr_video_folder = new File(SDCARDPATH_PERSISTANCE_VIDEOFOLDER);
                // exists is checked before mkdirs because mkdirs returns false for a folder that
                // is already there, which would otherwise report failure.
                if (file_dr_video_folder.exists()) {
                    loadFileDirBool = true;
                } else {

                    loadFileDirBool = file_dr_video_folder.mkdirs();
                }
            } else {

                // Short-circuit order matters: if the photo folder cannot be created, the video
                // folder is not attempted and the result is false; otherwise the video folder
                // counts as ready when it already exists or mkdirs succeeds.
                loadFileDirBool = file_dr_photo_folder.mkdirs()
                        && (new File(SDCARDPATH_PERSISTANCE_VIDEOFOLDER).exists()
                        || new File(SDCARDPATH_PERSISTANCE_VIDEOFOLDER).mkdirs());
            }

        } else {

            loadFileDirBool = false;
        }
        return loadFileDirBool;
    }



    /**
     * @return current time formatted as a file name token
     */
    public static String getTimeMaskString() {
        // Uses the default time zone and locale, and builds a new SimpleDateFormat on each call,
        // so no formatter instance is shared between threads.
        Calendar c = Calendar.getInstance();
        Date curdate = c.getTime();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH时mm分ss秒");
        String dateToken = sDateFormat.format(curdate);

        return dateToken;
    }

    /**
     * Formats a count of seconds as HH:MM:SS, clamping negative input to zero. For example, 45
     * gives "00:00:45", 125 gives "00:02:05" and 3725 gives "01:02:05"; past 99 hours the first
     * field widens, so 360000 gives "100:00:00".
     */
    public static String get_duration_string(int duration) {
        if (duration < 0)
            duration = 0;
        String ar;
        if (duration < 60) {
            ar = String.format("00:00:%02d", duration);
        } else if (duration < 3600) {
            int min = duration / 60;
            int sec = duration % 60;
            ar = String.format("00:%02d:%02d", min, sec);
        } else {
            int hour = duration / 3600;
            int min = (duration % 3600) / 60;
            int sec = (duration % 3600) % 60;
            ar = String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return ar;
    }

    /**
     * 获取内存存储空间，返回 可用空间 / 总空间
     */
    public static String getInternalMemorySize() {
        // Queries the data partition with no mount-state check, unlike getSDCardSize.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        String free_size = getSizeString(blockSize * totalBlocks);
        // free_size holds the total and use_size the available amount, which is why use_size comes
        // first in the returned string.
        String use_size = getSizeString(availableBlocks * blockSize);
        return use_size + " / " + free_size;
    }

    /**
     * 获取手机外接SD卡存储空间，返回 可用空间 / 总空间
     */
    public static String getSDCardSize() {
        String extMemorySize;
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted, a fixed message is returned and StatFs is never
        // queried.
        if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            String free_size = getSizeString(blockSize * totalBlocks);
            String use_size = getSizeString(availableBlocks * blockSize);

            extMemorySize = use_size + " / " + free_size;
        } else {
            extMemorySize = "不可用";
        }
        return extMemorySize;
    }

    /**
     * 将字节数格式化为可读的大小
     *
     * @return 大小 单位是 G M K B
     */
    public static String getSizeString(long size) {
        // Picks the largest unit whose threshold the size strictly exceeds and prints one decimal
        // place, with the unit letter added as a literal suffix. For example, 1536 gives "1.5K"
        // and 5368709120 gives "5.0G"; because the comparisons are strict, exactly 1024 bytes
        // stays in bytes as "1024.0B".
        DecimalFormat df = new DecimalFormat();
        String style = "0.0";//定义要显示的数字的格式
        df.applyPattern(style); // 将格式应用于格式化器
        double value;
        if (size > 1073741824) {
            value = ((double) size) / 1073741824;
            df.applyPattern("0.0G");
            return df.format(value);
        } else if (size > 1048576) {
            value = ((double) size) / 1048576;
            df.applyPattern("0.0M");
            return df.format(value);
        } else if (size > 1024) {
            value = ((double) size) / 1024;
            df.applyPattern("0.0K");
            return df.format(value);
        } else {
            value = size;
            df.applyPattern("0.0B");
            return df.format(value);

        }
    }

    /**
     * The boolean result of delete is ignored, and any exception is printed rather than thrown, so
     * callers get no signal when the file was not removed.
     */
    public static void deleteLocalFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

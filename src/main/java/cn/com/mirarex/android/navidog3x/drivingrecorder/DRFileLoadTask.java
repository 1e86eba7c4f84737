/*
 * Fills a DRPhotoAdapter with the files of one folder, then starts thumbnail loading. The folder
 * path is the first execute argument. The static DRFileManagerActivity.folderFileType picks the
 * image filter (0) or the video filter (1). Each file becomes a DRFileInfo that is published on
 * its own, so the UI thread adds entries one by one with a placeholder icon. For videos, the
 * duration is looked up in the video table by recording date. onPostExecute then starts a
 * DRImageLoadTask that swaps in real thumbnails.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.com.mirarex.android.navidog3x.R;

import java.io.File;
import java.util.Arrays;

/**
 * <p>
 * 类描述： 加载文件夹中文件列表类
 * </p>
 */
public class DRFileLoadTask extends AsyncTask<String, DRFileInfo, Void> {
    private Context context;
    private DRPhotoAdapter photoAdapter;
    private DRImageLoadTask task;
    private Bitmap fileIcon;

    /**
     * Decoded once and shared by every entry this task publishes. The drawable depends on the
     * adapter's orientation.
     */
    public DRFileLoadTask(Context context, DRPhotoAdapter photoAdapter) {
        this.context = context;
        this.photoAdapter = photoAdapter;

        if (this.photoAdapter.isPortrait) {
            fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dr_photo_default);
        } else {
            fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dr_photo_landscape);
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the scan, so the list starts empty.
        photoAdapter.clear();
    }

    @Override
    protected Void doInBackground(String... params) {
        File fileDir = new File(params[0]);
        File[] files = null;

        if (fileDir.isDirectory()) {
            if (DRFileManagerActivity.folderFileType == 0) {
                files = fileDir.listFiles(DRRecorderUtils.imageFilter);
            } else if (DRFileManagerActivity.folderFileType == 1) {
                files = fileDir.listFiles(DRRecorderUtils.videoFilter);
            }

            // The adapter stays empty when the type is neither 0 nor 1, or when the listing
            // returns nothing.
            if (files == null) {
                return null;
            }

            // Clears the selection flags for ids 0 to n-1, the same ids given to the entries
            // below.
            for (int i = 0; i < files.length; i++) {
                photoAdapter.setIsSelectedById(i, false);
            }

            int len = files.length;
            Arrays.sort(files);

            // Walks the sorted array from its end, so entries arrive in descending name order.
            // Each id is the ascending index, so with three files the first entry published has id
            // 2.
            for (int i = len - 1; i >= 0; i--) {
                if (isCancelled()) {
                    break;
                }
                File file = files[i];
                DRFileInfo fileInfo = new DRFileInfo();
                fileInfo.setFileId(i);
                fileInfo.setFileType(DRFileManagerActivity.folderFileType); // 文件类型：图片或视频
                // The first 20 characters of the name serve as the display name and the date. They
                // are also the key matched against videorecorddate.
                fileInfo.setPhotoName(file.getName().substring(0, 20));
                fileInfo.setPhotoPath(file.getAbsolutePath());
                fileInfo.setPhotoSize(DRRecorderUtils.getSizeString(file.length()));
                fileInfo.setPhotoDate(file.getName().substring(0, 20));
                if (DRFileManagerActivity.folderFileType == 1) {
                    // sqlEscapeString quotes and escapes the name before it is placed in the SQL
                    // text.
                    String sql = String.format("select distinct videoduration from video where videorecorddate = %s order by video_id desc",
                            DatabaseUtils.sqlEscapeString(fileInfo.getPhotoName()));
                    Cursor cursor = DRDrivingRecorderDatabase.getInstance(context)
                            .queryBySQL(sql);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            fileInfo.setVideoDuration(cursor.getString(cursor
                                    .getColumnIndex("videoduration")));
                            cursor.close();
                        } else {
                            // 说明没有找到对应的记录
                            cursor.close();
                            // A video with no matching row is shown with a zero duration.
                            fileInfo.setVideoDuration("00:00:00");
                        }
                    }
                }
                this.publishProgress(fileInfo);
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(DRFileInfo... fileInfo) {
        // Entries that arrive after cancellation are dropped.
        if (!isCancelled()) {
            DRFileInfo info = fileInfo[0];
            info.setPhotoBitmap(fileIcon);
            photoAdapter.add(info);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }

        task = new DRImageLoadTask(context, photoAdapter);
        task.execute();
    }
}

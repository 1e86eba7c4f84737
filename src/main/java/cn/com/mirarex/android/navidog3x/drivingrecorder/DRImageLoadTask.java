/*
 * Replaces the placeholder icons in a DRPhotoAdapter with real thumbnails, walking its entries on
 * a background thread. Photos (type 0) are decoded in two BitmapFactory passes. Videos (type 1)
 * get a frame from ThumbnailUtils on SDK level 8 and up, and from the media package's
 * MediaMetadataRetriever below that. Each thumbnail is scaled to a square of 130 times
 * pixel_ratio_value and stored in its DRFileInfo. publishProgress then makes the UI thread redraw
 * the list. An entry whose thumbnail fails keeps its placeholder.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import media.MediaMetadataRetriever;

/**
 * <p>
 * 类描述： 加载缩略图类
 * </p>
 */
public class DRImageLoadTask extends AsyncTask<Void, Void, Void> {
    private DRPhotoAdapter photoAadapter;
    /**
     * Computed once when the class loads, so later changes to pixel_ratio_value do not affect
     * them. They only bound the sample size; the final size is set by the 130-pixel scale below.
     */
    private static int thumbnailWidth = (int) (240 * DRRecorderUtils.pixel_ratio_value);
    private static int thumbnailHeight = (int) (300 * DRRecorderUtils.pixel_ratio_value);

    public DRImageLoadTask(Context context, DRPhotoAdapter photoAadapter) {
        this.photoAadapter = photoAadapter;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {
        Bitmap tmpBitmap = null;
        Bitmap cutBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        for (int i = 0; i < photoAadapter.getCount(); i++) {
            DRFileInfo info = photoAadapter.getItem(i);
            if (info.getFileType() == 0) { // 照片
                try {
                    // The first pass reads only the dimensions. The outputs are reset to 0 so that
                    // an undecodable file fails the size check below.
                    opts.inJustDecodeBounds = true;
                    opts.outWidth = 0;
                    opts.outHeight = 0;
                    opts.inSampleSize = 1;
                    BitmapFactory.decodeFile(info.getPhotoPath(),
                            opts);
                    opts.inJustDecodeBounds = false;

                    if (opts.outWidth > 0 && opts.outHeight > 0) {
                        // The smaller ratio is used so the decoded image stays at least the target
                        // size on one side. For a 1920x1080 photo at ratio 1.0, the ratios are 8
                        // and 3, so inSampleSize 3 is requested.
                        int hRatio = opts.outWidth / thumbnailWidth;
                        int vRatio = opts.outHeight / thumbnailHeight;
                        int desiredScale;
                        if (hRatio < vRatio) {
                            desiredScale = hRatio;
                        } else {
                            desiredScale = vRatio;
                        }
                        // A photo smaller than the target in either dimension gives 0, which is
                        // raised to 1 for a full-size decode.
                        if (desiredScale <= 0)
                            desiredScale = 1;
                        opts.inSampleSize = desiredScale;
                        tmpBitmap = BitmapFactory.decodeFile(info.getPhotoPath(), opts);
                        cutBitmap = Bitmap.createScaledBitmap(
                                tmpBitmap,
                                (int) (130 * DRRecorderUtils.pixel_ratio_value),
                                (int) (130 * DRRecorderUtils.pixel_ratio_value),
                                true);
                        // The intermediate bitmap is recycled at once, so only the scaled copy
                        // stays in memory.
                        tmpBitmap.recycle();
                        tmpBitmap = null;
                        if (cutBitmap != null) {
                            info.setPhotoBitmap(cutBitmap);
                            cutBitmap = null;
                            publishProgress();
                        }
                    }
                } catch (Exception e) {
                    // An exception for one photo is printed, and the loop moves on to the next
                    // entry.
                    e.printStackTrace();
                }
            } else if (info.getFileType() == 1) {
                //当系统版本大于等于8时，调用ThumbnailUtils方式
                if(DRRecorderUtils.CURSDKVERSION >= 8) {
                    tmpBitmap = ThumbnailUtils.createVideoThumbnail(info.getPhotoPath(), 1);
                    if (tmpBitmap != null) {
                        cutBitmap = Bitmap.createScaledBitmap(tmpBitmap,
                                (int) (130 * DRRecorderUtils.pixel_ratio_value),
                                (int) (130 * DRRecorderUtils.pixel_ratio_value), true);
                        tmpBitmap.recycle();
                        tmpBitmap = null;
                        if (cutBitmap != null) {
                            info.setPhotoBitmap(cutBitmap);
                            cutBitmap = null;
                            publishProgress();
                        }
                    }
                }else {
                    tmpBitmap = getVideoThumbnail(info.getPhotoPath());
                    if (tmpBitmap != null) {
                        cutBitmap = Bitmap.createScaledBitmap(tmpBitmap,
                                (int) (130 * DRRecorderUtils.pixel_ratio_value),
                                (int) (130 * DRRecorderUtils.pixel_ratio_value), true);
                        tmpBitmap.recycle();
                        tmpBitmap = null;
                        if (cutBitmap != null) {
                            info.setPhotoBitmap(cutBitmap);
                            cutBitmap = null;
                            publishProgress();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the retriever throws while opening the file or capturing a frame. The
     * retriever is released in every case.
     */
    private Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        //MediaMetadataRetriever的实例，用于检索
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setMode(2);
            retriever.setDataSource(filePath);
            // 获取一帧图像作为缩略图
            bitmap = retriever.captureFrame();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onProgressUpdate(Void... voids) {
        // Each call redraws the whole list, unless the task has been cancelled.
        if (!isCancelled()) {
            photoAadapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}

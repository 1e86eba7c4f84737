package media;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * <p>
 * 类描述： 视频帧、元数据检索类
 * </p>
 * The old frame-capture interface (setMode, setDataSource, captureFrame, release), handed on to
 * android.media.MediaMetadataRetriever. A mode is a set of bits: 1 reads metadata, 2 captures
 * frames; captureFrame gives a frame only when the capture bit is set.
 */
public class MediaMetadataRetriever {
    private static final int MODE_GET_METADATA_ONLY = 0x01;
    private static final int MODE_CAPTURE_FRAME_ONLY = 0x02;

    private final android.media.MediaMetadataRetriever mRetriever = new android.media.MediaMetadataRetriever();
    private int mMode = MODE_GET_METADATA_ONLY | MODE_CAPTURE_FRAME_ONLY;

    public MediaMetadataRetriever() {
    }

    /**
     * @param mode 1 (metadata only), 2 (capture frame only) or 3 (both)
     * @throws IllegalArgumentException for any other mode
     */
    public void setMode(int mode) {
        if ((mode & (MODE_GET_METADATA_ONLY | MODE_CAPTURE_FRAME_ONLY)) == 0
                || (mode & ~(MODE_GET_METADATA_ONLY | MODE_CAPTURE_FRAME_ONLY)) != 0) {
            throw new IllegalArgumentException("Unsupported mode: " + mode);
        }
        mMode = mode;
    }

    /**
     * @throws IllegalArgumentException if the path is invalid
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        mRetriever.setDataSource(path);
    }

    /**
     * 获取视频中的一帧图像
     *
     * @return a representative frame of the data source, or null if none can be taken or the mode
     *         does not capture frames
     */
    public Bitmap captureFrame() {
        if ((mMode & MODE_CAPTURE_FRAME_ONLY) == 0) {
            return null;
        }
        return mRetriever.getFrameAtTime();
    }

    /**
     * Frees the retriever. A failure is thrown on as a RuntimeException, as the old release did.
     */
    public void release() {
        try {
            mRetriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

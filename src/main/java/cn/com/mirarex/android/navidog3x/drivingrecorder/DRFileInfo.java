package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * <p>
 * 类描述： 行车记录仪文件信息类
 * </p>
 * One recorded photo or video as the file manager lists it (name, path, size, date, type and its
 * thumbnail), and also one row of the video table: the per-second time, speed, distance,
 * acceleration and road of a recorded segment, keyed by the segment's record date.
 * It is handed to the browser and the player under the extra "CurFile".
 */
public class DRFileInfo implements Parcelable {
    private int fileId = 0; // 文件在排序后文件列表中的序号
    private int fileType = 0; // 文件类型 0:图片 1:视频
    private String photoName = null; // 文件名的前20个字符，即录制时间
    private String photoPath = null; // 文件的绝对路径
    private String photoSize = null; // 文件大小（已格式化的字符串）
    private String photoDate = null; // 文件的录制时间
    private Bitmap photoBitmap = null; // 缩略图

    // 视频表中的信息
    private String videoRecordDate = null; // 所属视频的名称
    private String videoDuration = null; // 当前时间点（或视频总时长）
    private String videoSpeed = null; // 当前速度
    private String videoDistance = null; // 剩余距离
    private String videoAcceleration = null; // 当前加速度
    private String curPosition = null; // 当前道路

    public DRFileInfo() {
    }

    /**
     * The thumbnail is not written to the parcel: the screens that receive a file read it again
     * from its path, and a bitmap would only swell the intent.
     */
    private DRFileInfo(Parcel in) {
        fileId = in.readInt();
        fileType = in.readInt();
        photoName = in.readString();
        photoPath = in.readString();
        photoSize = in.readString();
        photoDate = in.readString();
        videoRecordDate = in.readString();
        videoDuration = in.readString();
        videoSpeed = in.readString();
        videoDistance = in.readString();
        videoAcceleration = in.readString();
        curPosition = in.readString();
    }

    public static final Parcelable.Creator<DRFileInfo> CREATOR = new Parcelable.Creator<DRFileInfo>() {
        @Override
        public DRFileInfo createFromParcel(Parcel in) {
            return new DRFileInfo(in);
        }

        @Override
        public DRFileInfo[] newArray(int size) {
            return new DRFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeInt(fileId);
        dest.writeInt(fileType);
        dest.writeString(photoName);
        dest.writeString(photoPath);
        dest.writeString(photoSize);
        dest.writeString(photoDate);
        dest.writeString(videoRecordDate);
        dest.writeString(videoDuration);
        dest.writeString(videoSpeed);
        dest.writeString(videoDistance);
        dest.writeString(videoAcceleration);
        dest.writeString(curPosition);
    }

    /**
     * 删除本地文件
     *
     * @return true if a file was there and has been deleted
     */
    public boolean deleteLocalFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public String getVideoRecordDate() {
        return videoRecordDate;
    }

    public void setVideoRecordDate(String videoRecordDate) {
        this.videoRecordDate = videoRecordDate;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoSpeed() {
        return videoSpeed;
    }

    public void setVideoSpeed(String videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    public String getVideoDistance() {
        return videoDistance;
    }

    public void setVideoDistance(String videoDistance) {
        this.videoDistance = videoDistance;
    }

    public String getVideoAcceleration() {
        return videoAcceleration;
    }

    public void setVideoAcceleration(String videoAcceleration) {
        this.videoAcceleration = videoAcceleration;
    }

    public String getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(String curPosition) {
        this.curPosition = curPosition;
    }
}

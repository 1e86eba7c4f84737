/*
 * Shows the driving recorder's photo folder and kept-video folder, each with its file count and
 * total size, plus the free SD card space. Tapping a folder opens it in
 * DRPhotoGalleryAndGridViewActivity. The choice is passed through static state, not the Intent:
 * folderFileType (0 photos, 1 videos), fileCount and DRRecorderUtils.SDCARDPATH_TEMPFOLDER. The
 * folders are read once in onCreate. onResume reads them again only when
 * DRRecorderUtils.isReGetFolderInfo is set, and then clears that flag. fileManagerInstance points
 * to the live activity until onDestroy.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;

public class DRFileManagerActivity extends Activity implements View.OnClickListener {
    /**
     * Set to the running activity in onCreate and reset to null in onDestroy.
     */
    public static DRFileManagerActivity fileManagerInstance = null;
    private TextView photoFolderInfoText;
    private TextView videoFolderInfoText;
    private TextView SDCardSizeText;
    private TextView leftText;
    private TextView rightText;
    private LinearLayout navigationBar;
    private Button fileManagerPhotoFolder;
    private Button fileManagerVideoFolder;
    /**
     * DRFileLoadTask reads this to choose its file filter. It is -1 after a tap on anything other
     * than a folder button.
     */
    public static int folderFileType = 0; // 0:图片 1:视频
    /**
     * Number of files in the chosen folder, copied from photoCount or persistanceVideoCount when a
     * folder is tapped.
     */
    public static int fileCount = 0;
    /**
     * Reused for each folder query. Element 0 holds the file count as a decimal string; element 1
     * holds the size text shown on screen.
     */
    private String[] folderInfo = null;
    private int photoCount = 0;
    private int persistanceVideoCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dr_filemanager);
        fileManagerInstance = this;
        navigationBar = (LinearLayout) findViewById(R.id.filemanager_navigation_bar);
        navigationBar.setBackgroundResource(R.drawable.dr_navigation_bg_green);

        leftText = (TextView) findViewById(R.id.left_title);
        leftText.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.right_title);
        rightText.setText(R.string.filemanager_name);

        fileManagerPhotoFolder = (Button) findViewById(R.id.photo_folder);
        fileManagerPhotoFolder.setOnClickListener(this);
        folderInfo = DRRecorderUtils.getFileCountAndTotalSize(DRRecorderUtils.SDCARDPATH_PHOTOFOLDER,
                DRRecorderUtils.imageFilter);

        photoCount = Integer.parseInt(folderInfo[0]);
        photoFolderInfoText = (TextView) findViewById(R.id.photo_folder_info);
        photoFolderInfoText.setText("照片(" + photoCount + "张  " + folderInfo[1] + ")");

        fileManagerVideoFolder = (Button) findViewById(R.id.video_folder);
        fileManagerVideoFolder.setOnClickListener(this);
        // 计算SDCARDPATH_PERSISTANCE_VIDEOFOLDER路径下文件的个数和总大小
        folderInfo = DRRecorderUtils.getFileCountAndTotalSize(
                DRRecorderUtils.SDCARDPATH_PERSISTANCE_VIDEOFOLDER,
                DRRecorderUtils.videoFilter);
        persistanceVideoCount = Integer.parseInt(folderInfo[0]);
        videoFolderInfoText = (TextView) findViewById(R.id.video_folder_info);
        videoFolderInfoText.setText("保留视频(" + persistanceVideoCount + "段" + "  " + folderInfo[1] + ")");

        SDCardSizeText = (TextView) findViewById(R.id.sdcard_size);
        SDCardSizeText.setText("SD卡存储空间剩余：" + DRRecorderUtils.getSDCardSize().toString());
    }

    @Override
    public void onClick(View view) {
        // The shared folder and type are reset before the switch, so a tap on the back title
        // leaves them cleared.
        DRRecorderUtils.SDCARDPATH_TEMPFOLDER = null;
        folderFileType = -1;
        switch (view.getId()) {
            case R.id.left_title:
                finish();
                break;
            case R.id.photo_folder:
                folderFileType = 0;
                // The count passed on is from the last folder read, not from the moment of the
                // tap.
                fileCount = photoCount;
                DRRecorderUtils.SDCARDPATH_TEMPFOLDER = DRRecorderUtils.SDCARDPATH_PHOTOFOLDER;
                Toast.makeText(this,
                        "文件目录：" + DRRecorderUtils.SDCARDPATH_TEMPFOLDER,
                        Toast.LENGTH_SHORT).show();
                Intent photoIt = new Intent(this,
                        DRPhotoGalleryAndGridViewActivity.class);
                startActivity(photoIt);
                break;
            case R.id.video_folder:
                folderFileType = 1;
                fileCount = persistanceVideoCount;
                DRRecorderUtils.SDCARDPATH_TEMPFOLDER = DRRecorderUtils.SDCARDPATH_PERSISTANCE_VIDEOFOLDER;
                Toast.makeText(this, "文件目录：" + DRRecorderUtils.SDCARDPATH_TEMPFOLDER, Toast.LENGTH_SHORT).show();
                Intent videoIt = new Intent(this, DRPhotoGalleryAndGridViewActivity.class);
                startActivity(videoIt);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 文件夹信息有变化时，更新显示
        if (DRRecorderUtils.isReGetFolderInfo) {
            folderInfo = DRRecorderUtils.getFileCountAndTotalSize(
                    DRRecorderUtils.SDCARDPATH_PHOTOFOLDER,
                    DRRecorderUtils.imageFilter);
            photoCount = Integer.valueOf(folderInfo[0]);
            photoFolderInfoText.setText("照片(" + photoCount + "张  " + folderInfo[1] + ")");
            folderInfo = DRRecorderUtils.getFileCountAndTotalSize(
                    DRRecorderUtils.SDCARDPATH_PERSISTANCE_VIDEOFOLDER,
                    DRRecorderUtils.videoFilter);
            persistanceVideoCount = Integer.valueOf(folderInfo[0]);
            videoFolderInfoText.setText("保留视频(" + persistanceVideoCount + "段"
                    + "  " + folderInfo[1] + ")");
            SDCardSizeText.setText("SD卡存储空间剩余："
                    + DRRecorderUtils.getSDCardSize().toString());
            DRRecorderUtils.isReGetFolderInfo = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not hold on to a destroyed activity.
        if (DRFileManagerActivity.fileManagerInstance != null)
            DRFileManagerActivity.fileManagerInstance = null;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Utility.startService(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity, and the key event is still passed on to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Plays one driving-recorder video full screen in landscape and shows the data recorded with it:
 * speed, remaining distance, acceleration and road. onCreate reads the file from the launching
 * intent and loads every matching row of the video table into infoList, then hands the path to the
 * VideoView. onPrepared shows the record time and total length, starts playback and, if there is
 * more than one row, schedules progressTask. Each run of progressTask sends message 1, and the
 * handler copies the row that matches the current position into the text views. Playback ending or
 * the back key removes the task, and the activity finishes.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class DRVideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
  // Debug
  private final String TAG = DRVideoPlayerActivity.class.getSimpleName() ;

  private VideoView videoView   = null ;

  private TextView videoRecordDateText = null ;
  private TextView videoDurationText = null ;
  private TextView videoSpeedText = null ;
  private TextView videoDistanceText = null ;
  private TextView videoAccelerationText = null ;
  private TextView videoPositionText = null ;

  private DRFileInfo videoFile  = null ;

  private String mDuration = null ;
  private List<DRFileInfo> infoList = null ;

  /**
   * Runs on the main thread. A row is matched by exact string equality between its stored duration
   * and mDuration, so its text must use the same format as get_duration_string. Rows with a null
   * duration are skipped. If several rows match, each overwrites the views and the last one stays
   * visible.
   */
  private Handler videoHandler  = new Handler(){
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 1 :
          for(int i = 0; i < infoList.size(); i++)
          {
            String vd = infoList.get(i).getVideoDuration() ;
            if(vd != null )
            {
              if (vd.equals(mDuration))
              {
                // Shows the row's own time, then the total length converted from milliseconds to
                // whole seconds.
                videoDurationText.setText(infoList.get(i).getVideoDuration() + "/" +DRRecorderUtils.get_duration_string(videoView.getDuration() / 1000));

                // A null field shows fixed default text rather than the word null.
                if(infoList.get(i).getVideoSpeed() == null)
                {
                  videoSpeedText.setText("当前速度：0km/h") ;
                }
                else
                {
                  videoSpeedText.setText("当前速度：" + infoList.get(i).getVideoSpeed()) ;
                }

                if(infoList.get(i).getVideoDistance() == null)
                {
                  videoDistanceText.setText("剩余距离：无") ;
                }
                else
                {
                  videoDistanceText.setText("剩余距离：" + infoList.get(i).getVideoDistance()) ;
                }

                if(infoList.get(i).getVideoAcceleration() == null)
                {
                  videoAccelerationText.setText("当前加速度：0.000") ;
                }
                else
                {
                  videoAccelerationText.setText("当前加速度：" + infoList.get(i).getVideoAcceleration()) ;
                }

                if(infoList.get(i).getCurPosition() == null)
                {
                  videoPositionText.setText("当前道路：无") ;
                }
                else
                {
                  videoPositionText.setText("当前道路：" + infoList.get(i).getCurPosition()) ;
                }
              }
            }
          }
          break ;
      }
    }
  } ;

  /**
   * Reposts itself at the start of each run with no delay, so it runs again as soon as the looper
   * is free. It keeps running until removeCallbacks in onCompletion or onUserBreak takes it off
   * the queue.
   */
  private Runnable progressTask = new Runnable(){

    public void run()
    {
      videoHandler.post(this) ;
      // Integer division drops the milliseconds, for example 65900 ms becomes 65 seconds, so the
      // same row matches for a whole second of playback.
      mDuration =DRRecorderUtils.get_duration_string(videoView.getCurrentPosition() / 1000) ;
      videoHandler.sendEmptyMessage(1) ;
    }
  } ;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState) ;

    //全屏显示
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN) ;
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ;

    setContentView(R.layout.dr_video_player) ;

    videoRecordDateText = (TextView)findViewById(R.id.video_recordtime) ;
    videoDurationText = (TextView)findViewById(R.id.cur_playtime) ;
    videoSpeedText = (TextView)findViewById(R.id.cur_speed) ;
    videoDistanceText = (TextView)findViewById(R.id.cur_distance) ;
    videoAccelerationText = (TextView)findViewById(R.id.cur_acceleration) ;
    videoPositionText = (TextView)findViewById(R.id.cur_position) ;

    videoView = (VideoView)findViewById(R.id.video_view) ;

    // 设置播放控制条，等各种详细信息
    videoView.setMediaController(new MediaController(this)) ;

    videoView.setOnPreparedListener(this) ;
    videoView.setOnCompletionListener(this) ;
    videoView.setOnErrorListener(this) ;
    videoView.setKeepScreenOn(true) ;

    // The caller must supply a DRFileInfo under "CurFile". Its photo name is the key for the
    // database query and its photo path is the video source.
    videoFile = getIntent().getParcelableExtra("CurFile") ;

    // 单引号转义，防止SQL注入
    String videoSQL = String.format("select * from video where videorecorddate = '%s'", videoFile.getPhotoName().replace("'", "''")) ;
    Cursor cursor = DRDrivingRecorderDatabase.getInstance(this).queryBySQL(videoSQL) ;
    // If the query returns no cursor, infoList stays null and onPrepared never schedules
    // progressTask.
    if (cursor != null)
    {
    	infoList = new ArrayList<DRFileInfo>() ;

    	if (cursor.moveToFirst() && cursor.getCount() != 0)
    	{
    		do
    		{
    			DRFileInfo videoInfo = new DRFileInfo() ;
	            videoInfo.setVideoRecordDate(cursor.getString(cursor.getColumnIndex("videorecorddate"))) ;
	            videoInfo.setVideoDuration(cursor.getString(cursor.getColumnIndex("videoduration"))) ;
	            videoInfo.setVideoSpeed(cursor.getString(cursor.getColumnIndex("videospeed"))) ;
                videoInfo.setVideoDistance(cursor.getString(cursor.getColumnIndex("videodistance"))) ;
	            videoInfo.setVideoAcceleration(cursor.getString(cursor.getColumnIndex("videoacceleration"))) ;
	            videoInfo.setCurPosition(cursor.getString(cursor.getColumnIndex("videoposition"))) ;
    			infoList.add(videoInfo) ;
    		} while (cursor.moveToNext());
    	}
    	cursor.close() ;
    }

    // Preparation is asynchronous, and playback only starts later in onPrepared.
    playLocalVideo(videoFile) ;
  }

  /**
   * 播放本地的视频文件
   * 
   * @param videoFile
   */
  public void playLocalVideo(DRFileInfo videoFile)
  {
    videoView.setVideoPath(videoFile.getPhotoPath()) ;
    // 选择焦点
    videoView.requestFocus() ;
  }

  /**
   *  通过此方法可以取到视频的一些信息，比如，高度，宽度等等
   * ,这个函数是在视频source准备完毕后调用的，
   * 可以在这里启动播放开始
   */
  public void onPrepared(MediaPlayer mp)
  {
    // Turns the file name into readable text, for example X_12时30分15秒 becomes X 12:30:15.
    String videoRecordTime = videoFile.getPhotoName().replace("_", " ").replace("时", ":").replace("分", ":").replace("秒", "") ;
    videoRecordDateText.setText(videoRecordTime) ;
    videoDurationText.setText("00:00:00" + "/" + DRRecorderUtils.get_duration_string(videoView.getDuration() / 1000)) ;
    // With one row or fewer no overlay updates run, and only the static texts set here are shown.
    if(infoList != null && infoList.size() > 1)
    {
      videoHandler.postDelayed(progressTask, 1000) ;
    }
    videoView.start() ;
  }

  //播放完毕，关闭Activity
  public void onCompletion(MediaPlayer mp)
  {
    videoHandler.removeCallbacks(progressTask) ;
    finish() ;
  }

  /**
   * onError() 播放错误
   */

  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    // Returning true marks the error as handled, so VideoView shows no error dialog and
    // onCompletion is not called; the activity stays open.
    return true ;
  }

  /**
   * Stops the player and the repeating task together, so no update touches a stopped VideoView.
   */
  public void onUserBreak()
  {
    videoView.stopPlayback() ;
    videoHandler.removeCallbacks(progressTask) ;
  }

  @Override
  protected void onUserLeaveHint()
  {
    super.onUserLeaveHint() ;
    Utility.startService(this) ;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back stops playback as well as finishing, and the key is still passed on to the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish() ;
      onUserBreak() ;
    }

    return super.onKeyDown(keyCode, event) ;
  }
}

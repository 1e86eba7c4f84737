/*
 * Shows one event photo and its address, both taken from the launching intent extras "photo" and
 * "address". initWidget fills the two views once from onCreate. onResume and onPause report to
 * MobclickAgent, onResume also stops NaviDogService, and onUserLeaveHint calls
 * Utility.startService. The bitmap is kept in a field so that onDestroy can recycle it.
 */
package cn.com.mirarex.android.navidog3x.eventdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

public class ShowEventPhotoActivity extends FrameActivity
{

  private ImageView   mEventPhoto    = null ;

  private TextView    mEventAddress  = null ;

  private Bitmap      photoBitmap    = null ;

  private String      pAddress       = null ;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState) ;
    setContentView(R.layout.event_photo) ;
    initWidget() ;

  }

  private void initWidget()
  {
    mEventPhoto = (ImageView)findViewById(R.id.event_photo_imageView) ;
    mEventAddress = (TextView)findViewById(R.id.event_photo_address) ;

    // Both fields are null on a new instance, so the extras are read on every creation.
    if (photoBitmap == null)
    {
      photoBitmap = getIntent().getParcelableExtra("photo") ;
    }
    
    if(pAddress == null)
    {
    	pAddress = getIntent().getStringExtra("address");
    }

    // If there is no photo extra, the image view keeps whatever its layout gives it.
    if (photoBitmap != null)
    {
      mEventPhoto.setImageBitmap(photoBitmap) ;

    }
    // A null address shows as empty text.
    mEventAddress.setText(pAddress) ;
    
  }

  @Override
  protected void onResume()
  {
    super.onResume() ;
    MobclickAgent.onResume(this) ;
    getApplicationContext().stopService(new Intent(this, NaviDogService.class)) ;

  }

  @Override
  protected void onPause()
  {
    super.onPause() ;
    MobclickAgent.onPause(this) ;
  }

  @Override
  protected void onUserLeaveHint()
  {
    super.onUserLeaveHint() ;
    Utility.startService(this) ;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy() ;
    // Recycling frees the pixel memory, so the bitmap must not be drawn after this. A screen
    // rebuilt for a configuration change gets the same bitmap from the same intent, so it is kept.
    if (!isChangingConfigurations())
    {
      releasePhotoBitmap() ;
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish() ;
    }
    // Consumes every key, so none reaches the default handling; back has to finish the activity
    // itself.
    return true ;
  }

  /**
   * Clearing the field after recycling makes a repeated call do nothing.
   */
  private void releasePhotoBitmap()
  {
    if (photoBitmap != null)
    {
      photoBitmap.recycle() ;
      photoBitmap = null ;
    }
  }

}

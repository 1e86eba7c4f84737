/*
 * Displays a full-screen, title-less splash image from AdvertJni.AdvertGetStartResource, logs a
 * show event carrying the advert id, and after picAT.nCycle seconds moves on to
 * CnComTirosNavidogActivity. The delayed Runnable nextPage starts that activity, detaches and
 * recycles the bitmap, drops picAT and finishes. The back key is swallowed so the wait cannot be
 * skipped. onCreate dereferences the resource and its pPIC directly, so both must be non-null when
 * this screen opens.
 */
package cn.com.mirarex.android.navidog3x;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.mirarex.advert.AdvertJni;
import cn.com.mirarex.advert.PicAT;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

public class OpenScreenAdvertActivity extends FrameActivity {
	PicAT picAT;
	ImageView imgView;
	Runnable nextPage = new Runnable() {
		
		public void run() {
			startActivity(new Intent(OpenScreenAdvertActivity.this, CnComTirosNavidogActivity.class));
			if(picAT != null){
				if(picAT.pPIC != null){
					// The image is detached before recycle so the view never draws a recycled
					// bitmap.
					imgView.setImageDrawable(null);
					picAT.pPIC.bitmap.recycle();
					picAT.pPIC.bitmap = null;
				}
				picAT = null;
			}
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		picAT = (PicAT) AdvertJni.AdvertGetStartResource();
		LinearLayout ll =  new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ll.setGravity(Gravity.CENTER);
		imgView = new ImageView(this);
		imgView.setImageBitmap(picAT.pPIC.bitmap);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ll.addView(imgView,lp);
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FACE_SHOW, Utility.getUidManInstance().uidm_getautologinuid(), Sstat.FS_OPEN_ADV, picAT.nAdvertID);
		setContentView(ll);
		// nCycle is in seconds; for example nCycle 3 posts nextPage after 3 * 1000 = 3000 ms.
		new Handler().postDelayed(nextPage, picAT.nCycle*1000);

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		switch (event.getKeyCode()) {
		// Returning true consumes back, keeping the user on the splash until the timer fires.
		case KeyEvent.KEYCODE_BACK: // 返回键
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
}

/*
 * Shows the new_project_4x layout and, when the view with id new_project is clicked, opens the
 * site URL through Utility.startNavidogBrowse, closes itself and logs a click statistic; it also
 * reports pause and resume to MobclickAgent and starts a service through Utility when the user
 * leaves the screen.
 */
package cn.com.mirarex.android.navidog3x;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

public class NewProject_4X extends Activity {
	
	Button start_4x = null;
	
	/**
	 * 官方网站地址
	 */
	private  static final String url="http://m.mapapp.example/index.php?view=android";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_project_4x);
	}
	
	public void initView(){
		start_4x = (Button)findViewById(R.id.new_project);
	}
	
	public void startNew(){
		Utility.startNavidogBrowse(NewProject_4X.this, null, url);
		// Finishing right after the browse screen starts takes this page off the back stack, so
		// going back from that screen does not return here.
		NewProject_4X.this.finish();
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.new_project:
			startNew();
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_MORE_MENU_OPEN_NEW_NAVIDOG);
			break;
		}
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(NewProject_4X.this);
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

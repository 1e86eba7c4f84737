/*
 * Shows a full-screen heads-up navigation panel with the road name, turn icon and turn distance,
 * speed, remaining time and remaining distance. The views and the last shown values are static, so
 * outside code can call the static setters while the screen is up. initWidget shows the cached
 * values again whenever the layout is rebuilt. The setters change nothing on screen until
 * initWidget has bound the views, and exitHud clears the cache so the next launch starts blank.
 * Tapping the toggle image switches the background's drawing mode, and both the back key and the
 * background's exit callback end the screen.
 */
package cn.com.mirarex.android.navidog3x.navi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.widget.CSReletiveLayout;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class HUDActivity extends FrameActivity implements CSReletiveLayout.ExitHUDInterface {
    private CSReletiveLayout backGround;
    /**
     * Static so the static setters can reach the current view; each view is bound again every time
     * initWidget runs.
     */
    private static TextView hud_routeName;
    private static ImageView hud_direct;
    private static TextView hud_distance;
    private ImageView hud_restDistanceImage;
    private ImageView hud_restTimeImage;
    private static TextView hud_speed;
    private static TextView hud_restTime;
    private static TextView hud_restDistance;
    private ImageView hudButton;
    private boolean isHud;//whether show speed, rest distance and est in hud mode

    /**
     * Last values shown, kept across layout rebuilds and reset in exitHud.
     */
    private static String routeName;
    private static String dis_unit;
    private static String hudSpeedStr;
    private static String restDisStr;
    private static String restTime;
    /**
     * Last turn type; exitHud sets it to 0, and initWidget restores an icon only for a positive
     * value.
     */
    private static int ntype;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hud_front);
        initWidget();

        // Extras must be present, because the bundle is used without a null check. The views are
        // bound before this point because every setter except setRestDistance does nothing while
        // its view is null.
        Bundle b = getIntent().getExtras();
        
        // The turn icon, turn distance and remaining distance are applied only when the caller
        // supplied a turn distance.
        if (b.containsKey("DIRECT_DISTANCE")) {
        	setPromptType(b.getInt("DIRECT_VIEW"));
        	setPromptDistance(b.getInt("DIRECT_DISTANCE"), b.getInt("DIRECT_VIEW"));
        	setRestDistance(b.getInt("RESTDISTANCE"));
        }
        
        setHudRoute(b.getString("ROUTENAEM"));
        
        setSpeed(b.getDouble("SPEED"));
        
        setRestTime(b.getString("REST_TIME"));

        //set screen size
        getScreenWidthHeight();

        // Records the start of a HUD session; exitHud records the matching end.
        Utility.getStatInstance().statlog(
				Sstat.LOGTYPE_STAT_FUNCTIONPOINT,
				Utility.getUidManInstance().Uidm_GetLoginuid(), 
				Sstat.HUD, 
				Sstat.S_START);
    }

    /**
     * instance all widget
     */
    private void initWidget() {
        hud_routeName = (TextView)findViewById(R.id.hud_routeName);
        hud_routeName.setVisibility(View.VISIBLE);
        // Shows the cached text again, so a rebuilt layout displays the same values as before.
        if(routeName != null){
        	hud_routeName.setText(routeName);
        }

        hud_direct = (ImageView)findViewById(R.id.hud_direct);
        hud_direct.setVisibility(View.VISIBLE);
        if(ntype > 0){
        	hud_direct.setImageResource(getDrawableID(ntype));
        }

        hud_distance = (TextView)findViewById(R.id.hud_distance);
        hud_distance.setVisibility(View.VISIBLE);
        if(dis_unit != null){
        	hud_distance.setText(dis_unit);
        }

        hud_speed = (TextView)findViewById(R.id.hud_speed);
        hud_speed.setVisibility(View.VISIBLE);
        if(hudSpeedStr != null){
        	hud_speed.setText(hudSpeedStr);
        }
        hud_restTimeImage = (ImageView)findViewById(R.id.hud_restTimePic);
        hud_restTimeImage.setVisibility(View.VISIBLE);
        hud_restTime = (TextView)findViewById(R.id.hud_restTime);
        hud_restTime.setVisibility(View.VISIBLE);
        if(restTime != null){
        	hud_restTime.setText(restTime);
        }
        hud_restDistanceImage = (ImageView)findViewById(R.id.hud_restDistancePic);
        hud_restDistanceImage.setVisibility(View.VISIBLE);
        hud_restDistance = (TextView)findViewById(R.id.hud_restDistance);
        hud_restDistance.setVisibility(View.VISIBLE);
        if(restDisStr != null){
        	hud_restDistance.setText(restDisStr);
        }
        hudButton = (ImageView)findViewById(R.id.hud_change);
        hudButton.setVisibility(View.VISIBLE);

        backGround = (CSReletiveLayout)findViewById(R.id.hudBackGround);
        backGround.setExitListener(this);

        // A freshly built layout always starts with the flag false, in the default drawing mode.
        isHud = false;

        setWidgetListener();
    }

    /**
     * widget listener
     */
    private void setWidgetListener() {
    	hudButton.setOnClickListener(onClick);
	}

    /**
     * button listener
     */
	View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The background is given the new mode before the flag flips, then redrawn so it
        	// paints in that mode.
        	backGround.setIsHud(!isHud);
            backGround.invalidate();
            isHud = !isHud;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations load the same layout. It is inflated again so it fits the new screen
        // size, then the views are rebound and the cached values shown.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	setContentView(R.layout.hud_front);
        } else {
            setContentView(R.layout.hud_front);
        }
        initWidget();
        getScreenWidthHeight();
    }
    
    /**
     * get screen width and height
     */
    private void getScreenWidthHeight(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if(backGround != null){
        	backGround.drawableWidth = outMetrics.widthPixels;//full width
            // The drawing height leaves 18 pixels out of the reported display height; the width is
            // used whole.
            backGround.drawableHeight = outMetrics.heightPixels - 18;
        }
    }
    /**
     * 设置预计多少分钟到达终点
     * @param restTime_
     */
	public static void setRestTime(String restTime_){
    	// The value is stored only while the view exists, so a time set before the screen opens is
    	// not kept.
    	if(hud_restTime != null){
	    	restTime = restTime_;
			hud_restTime.setText(restTime);
    	}
    }

    /**
     * 设置当前车速
     * @param speed
     */
    public static void setSpeed(double speed){
    	if(hud_speed != null){
    		int sp = 0;
    		// Negative speeds show as 0 and fractions are cut off, so 42.9 shows as "42 KM/H".
    		if(speed < 0){
    			sp = (int) 0.0;
    		} else{
    			sp = (int)speed;
    		}
    		hudSpeedStr = sp + " KM/H";
			hud_speed.setText(hudSpeedStr);
    	}
    }
    
    /**
     * set hud current road name
     * @param routeName_
     */
    public static void setHudRoute(String routeName_ ){
       if(routeName_ != null && hud_routeName != null){
    	   routeName = routeName_;
	       hud_routeName.setText(routeName);
       }
    }


    /**
     * 设置转向图标下方显示的转向距离
     */
    public static void setPromptDistance(int distance, int type) {
        if(hud_distance != null){
        	// A distance of -1 or 0 with turn type 0 means there is no turn to show, so the text
        	// is cleared and the cache is left as it is.
        	if ((distance == -1 || distance == 0)
            		&& type == 0) {
        		//不显示转向信息
        		hud_distance.setText("");
        	} else {
        		int dis = distance;
        		// From 1000 m up, the value is shown in km with one decimal: 1234 gives 1.234,
        		// round(12.34) = 12, so "1.2KM". 850 stays "850M".
        		if(dis >= 1000){
        			float fdis = dis/1000.0f;
        			fdis = (float) (Math.round(fdis * 10f) / 10f);
                	dis_unit = fdis + "KM";
    				hud_distance.setText(dis_unit);
        		}else{
        			dis_unit = dis + "M";
    				hud_distance.setText(dis + "M");
        		}
        	}
        }
    }


    /**
     *设置图片资源
     * @param ntype_    turn type, a negative value clears the image
     */
    public static void setPromptType(int ntype_) {
    	if(hud_direct != null){
	    	ntype = ntype_;
	    	// A negative type clears the image; any other type has its icon looked up by name.
	    	if(ntype >= 0){
	            hud_direct.setImageResource(getDrawableID(ntype));
	        } else {
	        	hud_direct.setImageBitmap(null);
	        }
    	}
    }

    /**
     * set rest distance
     * @param restDistance
     */
    public static void setRestDistance(int restDistance){
		// Metres become km with one decimal, so 5400 gives "5.4KM". At 1000 km or more the decimal
		// is dropped: 1234567 gives 1234.6, then "1235KM". Unlike the other setters, this one
		// caches the string even when the view is not yet bound.
		float kilometer = restDistance/1000.0f;
		kilometer = (float) (Math.round(kilometer * 10f) / 10f);
		if(kilometer >= 1000){
			int kio = Math.round(kilometer);
			restDisStr = kio + "KM";
		} else {
			restDisStr = kilometer + "KM";
		}
    	if(hud_restDistance != null){
    		hud_restDistance.setText(restDisStr);
    	}
    }

    /**
     * get drawable id
     * @param id
     * @return resourece id
     */
    private static int getDrawableID(int id) {
        int drawableId = 0;

        try{
        	// Reads the generated drawable field named "direct_" plus the type, e.g. direct_3 for
        	// type 3. If the lookup fails, the error is printed and 0 is returned.
        	Field f = R.drawable.class.getDeclaredField("direct_" + id);
            drawableId =  f.getInt(R.drawable.class);
        }
        catch (Exception e) {
           e.printStackTrace();
        }
        return drawableId;
    }

	@Override
	public void exitActivity() {
		exitHud();
	}

	/**
	 * Hud exit
	 */
    private void exitHud(){
    	// Clears the cached values so a later launch does not show this session's data.
    	restDisStr = null;
    	dis_unit = null;
        routeName = null;
        hudSpeedStr = null;
        restTime = null;
        ntype = 0;
        backGround.release();
        finish();
        Utility.getStatInstance().statlog(
				Sstat.LOGTYPE_STAT_FUNCTIONPOINT,
				Utility.getUidManInstance().Uidm_GetLoginuid(), 
				Sstat.HUD, 
				Sstat.S_END);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the session the same way as the background's exit callback, and the key still
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitHud();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The navigation service is stopped while this screen is in front. onUserLeaveHint starts
		// it again through Utility when the user moves away from the screen.
		getApplicationContext().stopService(new Intent(this,NaviDogService.class));
	}


	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);


	}

}

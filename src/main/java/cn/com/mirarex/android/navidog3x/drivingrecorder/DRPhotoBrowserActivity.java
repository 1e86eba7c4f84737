/*
 * Shows one recorder photo full screen with zoom, rotate, share and details actions. The
 * DRFileInfo arrives as the "CurFile" intent extra; onCreate decodes its file on a background
 * thread and posts the bitmap to the handler. The handler stores the bitmap, attaches a new
 * DRPhotoZoomState to DRPhotoZoomView through a DRPhotoSimpleZoomListener, and resets pan and
 * zoom. Until that message arrives mZoomState is null, so the zoom buttons do nothing. The
 * resolution shown in the details popup is read from preferences in onResume, not from the decoded
 * bitmap.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;

import java.io.File;

public class DRPhotoBrowserActivity extends Activity implements OnClickListener {

    private Button bottomLeftBtn, bottomMiddleBtn, bottomRightBtn;
    private ProgressBar progressBar;
    private LinearLayout bottomBar;
    private LinearLayout reLayout;
    private DRPhotoZoomState mZoomState;
    private DRPhotoSimpleZoomListener mZoomListener;
    private DRPhotoZoomView mZoomView;
    private ImageView zoomInCtrl, zoomOutCtrl;
    private DRFileInfo curFile = null;
    private Bitmap mBitmap;
    /**
     * Set in onDestroy so a decode that finishes after the activity is gone recycles its bitmap
     * instead of touching released views.
     */
    private boolean mDestroyed = false;
    /**
     * Static, so the values are shared by all instances and hold whatever the last onResume
     * parsed.
     */
    private static int photoWidth = 0, photoHeight = 0;
    private SharedPreferences settingPreferences;
    
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                if (msg.obj != null) {
                    ((Bitmap) msg.obj).recycle();
                }
                return;
            }
            // A message without a bitmap, such as the one sent after rotating, keeps the current
            // mBitmap and only rebuilds the zoom state around it.
            if (msg.obj != null) {
                mBitmap = (Bitmap) msg.obj;
            }
            progressBar.setVisibility(View.GONE);
            mZoomView.setImage(mBitmap);
            mZoomState = new DRPhotoZoomState();
            mZoomView.setZoomState(mZoomState);
            mZoomListener = new DRPhotoSimpleZoomListener();
            mZoomListener.setZoomState(mZoomState);
            mZoomView.setOnTouchListener(mZoomListener);
            resetZoomState();            
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
        settingPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        curFile = getIntent().getParcelableExtra("CurFile");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dr_photo_browser);
        reLayout = (LinearLayout) findViewById(R.id.browse_image_bottom_bar);

        
        mZoomView = (DRPhotoZoomView) findViewById(R.id.zoomView);
        progressBar = (ProgressBar) findViewById(R.id.progress_large);
        progressBar.setVisibility(View.VISIBLE);
        // Decoding runs off the UI thread, and the result, which may be null if the file cannot be
        // decoded, reaches the UI through the handler as msg.obj.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = BitmapFactory.decodeFile(curFile.getPhotoPath());
                handler.obtainMessage(0, decoded).sendToTarget();
            }
        });
        thread.start();
        zoomInCtrl = (ImageView) findViewById(R.id.zoominctrl);
        zoomInCtrl.setOnClickListener(this);
        zoomOutCtrl = (ImageView) findViewById(R.id.zoomoutctrl);
        zoomOutCtrl.setOnClickListener(this);
        initBottomBar();

    }

    private void initBottomBar() {
        bottomBar = (LinearLayout) findViewById(R.id.browse_image_bottom_bar);

        bottomLeftBtn = (Button) bottomBar.findViewById(R.id.rotate_image);
        bottomLeftBtn.setOnClickListener(this);

        bottomMiddleBtn = (Button) bottomBar.findViewById(R.id.share_image);
        bottomMiddleBtn.setOnClickListener(this);

        bottomRightBtn = (Button) bottomBar.findViewById(R.id.details_image);
        bottomRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.zoomoutctrl:
            if (mZoomState == null) break;
            // Zoom moves in steps of 0.25 and a step is applied only if the result stays above
            // zero; from 0.25, zooming out would give 0 and is ignored.
            float zout = mZoomState.getZoom() - 0.25f;
            if (zout > 0) {
                mZoomState.setZoom(zout);
                mZoomState.notifyObservers();
            }
            break;
        case R.id.zoominctrl:
            if (mZoomState == null) break;
            float zin = mZoomState.getZoom() + 0.25f;
            if (zin > 0) {
                mZoomState.setZoom(zin);
                mZoomState.notifyObservers();
            }
            break;
        case R.id.rotate_image:
            // The old bitmap is recycled inside rotate, so mBitmap is reassigned before the view
            // redraws, and the empty message then rebuilds the zoom state centred at zoom 1.
            mBitmap = rotate(mBitmap, 90);
            mZoomView.setImage(mBitmap);
            handler.sendEmptyMessage(0);
            break;
        case R.id.share_image:
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri u = Uri.fromFile(new File(curFile.getPhotoPath()));
            intent.putExtra(Intent.EXTRA_STREAM, u);
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, "图片名称："+curFile.getPhotoName()+"，终于可以分享导航犬行车记录仪图片了!!!");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/*");          
            startActivity(Intent.createChooser(intent, getTitle()));
            break;
        case R.id.details_image:
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dr_popup_details, null);
            TextView nameTextView = (TextView)layout.findViewById(R.id.file_name);
            nameTextView.setText("图片名称："+curFile.getPhotoName());
            TextView formatTextView = (TextView)layout.findViewById(R.id.file_format);
            formatTextView.setText("图片格式：jpg");
            TextView resolutionTextView = (TextView)layout.findViewById(R.id.file_resolution);
            // Width and height come from the resolution preference parsed in getFromSettings, not
            // from the photo being shown.
            resolutionTextView.setText("分辨率："+photoWidth+"X"+photoHeight);
            TextView sizeTextView = (TextView)layout.findViewById(R.id.file_size);
            sizeTextView.setText("图片大小："+curFile.getPhotoSize());
            PopupWindow popupWindow = new PopupWindow(layout,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_popup_right_bg));
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            // Anchored to the bottom bar's window, bottom-right, lifted 60 pixels from the bottom
            // edge.
            popupWindow.showAtLocation(reLayout, Gravity.RIGHT | Gravity.BOTTOM, 0, 60);
            popupWindow.update();
            break;
        }
    }

    private void resetZoomState() {
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }

    /**
     * Rotates about the bitmap's centre; createBitmap fits the rotated bounds, so 90 degrees swaps
     * width and height, for example 640x480 becomes 480x640. When degrees is 0 or b is null, b is
     * returned as is. If a new bitmap is made, the input is recycled and must not be used again.
     * On OutOfMemoryError the original is returned unrotated.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }
    
    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        getFromSettings();
    }
    
    private void getFromSettings(){
        //get photo resolution info
        int photo_resolution_index = Integer.parseInt(settingPreferences.getString("photo_resolution_list_preference", "0"));
        String photoResolutionStr = getResources().getStringArray(R.array.entries_resolution_list_preference)[photo_resolution_index];
        // Entries must contain "(": the text before it is trimmed and split on "X", so an entry
        // such as "640X480 (x)" yields width 640 and height 480; without "(" substring throws.
        int strIndex = photoResolutionStr.indexOf("(");
        String[] photoResolutionArray = photoResolutionStr.substring(0, strIndex).trim().split("X");
        photoWidth = Integer.parseInt(photoResolutionArray[0]);
        photoHeight = Integer.parseInt(photoResolutionArray[1]);
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user sends the activity to the background by choice, for example with the
        // home key, and not when it is finished with back.
        Utility.startService(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed to super afterward, so the default back handling runs after
            // finish.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows a landscape camera preview with a HorizonGridView drawn over it, and feeds that view
 * smoothed device orientation. Accelerometer and magnetic-field events go through one listener. It
 * runs moving averages over them and writes the results into the seven-element Argument array,
 * which the grid view holds by reference. The camera is opened in surfaceCreated, then sized and
 * started in surfaceChanged. It is released through closeCamera on surface destruction, the back
 * key, a preview failure or finishAR. A static instance field lets other code end the activity
 * through finishAR.
 */
package cn.com.mirarex.android.navidog3x.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.mirarex.android.navidog3x.MyApplication;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.stat.Sstat;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ARCameraNavigationActivity extends Activity implements
        SurfaceHolder.Callback {
    /**
     * Each window keeps its last slot as the running sum, so a window of 6 averages 5 samples and
     * a window of 8 averages 7. The third stage is sized AVERAGENUM3 + 2, which is also 8.
     */
    public static final int AVERAGENUM1 = 6;
    public static final int AVERAGENUM2 = 8;
    public static final int AVERAGENUM3 = 6;

    /**
     * Set in onCreate and cleared in onDestroy or finishAR, so code outside the activity can reach
     * the running instance.
     */
    public static ARCameraNavigationActivity arCameraInstance = null;
    private SurfaceHolder holder;
    private SurfaceView surfaceView;
    private SensorManager sensorManager;
    public Camera camera;
    public Object[] obj;
    public int poi_category_id;

    public float[] arryAX1 = new float[AVERAGENUM1];
    public float[] arryAY1 = new float[AVERAGENUM1];
    public float[] arryAZ1 = new float[AVERAGENUM1];
    public float[] arryAX2 = new float[AVERAGENUM2];
    public float[] arryAY2 = new float[AVERAGENUM2];
    public float[] arryAZ2 = new float[AVERAGENUM2];
    public float[] arryAX3 = new float[AVERAGENUM3 + 2];
    public float[] arryAY3 = new float[AVERAGENUM3 + 2];
    public float[] arryAZ3 = new float[AVERAGENUM3 + 2];
    public float[] arryAzimuth = new float[AVERAGENUM1];
    private float[] RMaxtrix = new float[9];
    private float[] remapR = new float[9];
    private float[] Orientation = new float[3];

    private float[] magneticFieldValues = new float[3];
    private float[] accelerometerValues = new float[3];
    /**
     * Outputs for the grid view: 0-2 are smoothed accelerometer x, y and z; 3 is the averaged
     * absolute azimuth in degrees; 4 is the latest signed azimuth; 5 is the raw accelerometer y; 6
     * is set to 1 by every accelerometer event.
     */
    public float[] Argument = new float[7];
    /**
     * Ring positions for the stage-one accelerometer window, the shared stage-two and stage-three
     * window, and the azimuth window. Each is wrapped to 0 before writing and incremented after.
     */
    private int nASensorEventTimes1 = 0;
    private int nASensorEventTimes2 = 0;
    private int nMSensorEventTimes1 = 0;
    /**
     * Each becomes true once its window has wrapped, which switches the divisor from the number of
     * samples seen so far to the full sample count.
     */
    private boolean bAEventDataArrEmpty = false;
    private boolean bMEventDataArrEmpty = false;
    private boolean bArrAverageEmpty = false;
    public HorizonGridView horizongridview;

    static {
        // Runs once when the class loads, so the native library is present before the
        // GISMapControllerNative call. Map data is initialized with map type 3, online true and
        // debug false.
        System.loadLibrary("gisAr_java");
        GISMapControllerNative.InitMapData(MyApplication.getInstance(),
                3, true, false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arCameraInstance = this;
        System.gc();
        Sstat sstat = Utility.getStatInstance();
        String autoLoginUid = Utility.getUidManInstance().uidm_getautologinuid();
        sstat.statlog(Sstat.LOGTYPE_STAT_AR, Sstat.S_START, autoLoginUid);
        final Intent intent = getIntent();
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The point list arrives as a serialized array under "listData"; a missing "grounpID"
        // extra leaves the category id at -1.
        this.obj = (Object[]) intent.getSerializableExtra("listData");
        this.poi_category_id = intent.getIntExtra("grounpID", -1);
        setContentView(R.layout.ar_camera_navigation);
        horizongridview = (HorizonGridView) findViewById(R.id.horizongridview);
        surfaceView = (SurfaceView) this.findViewById(R.id.myCameraView);
        surfaceView.setClickable(true);
        holder = surfaceView.getHolder();
        // Push buffers let the camera write its preview straight into the surface, which older
        // platform versions require.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {

        final Sensor accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Both sensors share one listener at game rate. onPause unregisters that listener from all
        // sensors at once, so no events arrive while paused.
        sensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_GAME);
        final Sensor magnetic = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(sensorEventListener, magnetic,
                SensorManager.SENSOR_DELAY_GAME);

        super.onResume();
    }

    @Override
    protected void onPause() {

        sensorManager.unregisterListener(sensorEventListener);
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        // Clears the static reference only if no newer instance has replaced it.
        if (arCameraInstance == this) {
            arCameraInstance = null;
        }
        super.onDestroy();
    }

    /**
     * 加速度传感器或地磁场传感器值发生改变后，异步调用。
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {

        // Runs for each event from either sensor, and for any event type it hands Argument to the
        // grid view at the end.
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues[0] = event.values[0];
                accelerometerValues[1] = event.values[1];
                accelerometerValues[2] = event.values[2];

                /** 加速度传感数据数组求平均值 */
                // 当数组存满数据后，清零，从头开始存
                if (nASensorEventTimes1 > AVERAGENUM1 - 2) {
                    // Slots 0-4 hold samples. When the index would reach slot 5, which holds the
                    // sum, it wraps to 0.
                    nASensorEventTimes1 = 0;
                    bAEventDataArrEmpty = true;
                }

                // 数组[5]存放当前累计的值，全部数据的个数用bAEventDataArrEmpty表示
                arryAX1[5] -= arryAX1[nASensorEventTimes1];
                arryAY1[5] -= arryAY1[nASensorEventTimes1];
                arryAZ1[5] -= arryAZ1[nASensorEventTimes1];

                arryAX1[nASensorEventTimes1] = accelerometerValues[0];
                arryAY1[nASensorEventTimes1] = accelerometerValues[1];
                arryAZ1[nASensorEventTimes1] = accelerometerValues[2];

                arryAX1[5] += arryAX1[nASensorEventTimes1];
                arryAY1[5] += arryAY1[nASensorEventTimes1];
                arryAZ1[5] += arryAZ1[nASensorEventTimes1];

                // 当数组存满数据后，清零，从头开始存
                if (nASensorEventTimes2 > AVERAGENUM2 - 2) {
                    nASensorEventTimes2 = 0;
                    bArrAverageEmpty = true;
                }

                // 数组[7]存放当前累计的值，全部数据的个数用bArrAverageEmpty表示
                arryAX2[7] -= arryAX2[nASensorEventTimes2];
                arryAY2[7] -= arryAY2[nASensorEventTimes2];
                arryAZ2[7] -= arryAZ2[nASensorEventTimes2];

                // Stage two stores the stage-one mean. Example: after events with x = 1, 2, 3 the
                // sum is 6 and the index is 2, so the mean is 6 / (2 + 1) = 2. After the first
                // wrap the divisor stays at 5.
                arryAX2[nASensorEventTimes2] = arryAX1[5]
                        / (bAEventDataArrEmpty ? AVERAGENUM1 - 1
                                : nASensorEventTimes1 + 1);
                arryAY2[nASensorEventTimes2] = arryAY1[5]
                        / (bAEventDataArrEmpty ? AVERAGENUM1 - 1
                                : nASensorEventTimes1 + 1);
                arryAZ2[nASensorEventTimes2] = arryAZ1[5]
                        / (bAEventDataArrEmpty ? AVERAGENUM1 - 1
                                : nASensorEventTimes1 + 1);

                arryAX2[7] += arryAX2[nASensorEventTimes2];
                arryAY2[7] += arryAY2[nASensorEventTimes2];
                arryAZ2[7] += arryAZ2[nASensorEventTimes2];

                // Stage three stores the mean of the stage-two values, using the same seven-slot
                // ring and the same index.
                arryAX3[7] -= arryAX3[nASensorEventTimes2];
                arryAY3[7] -= arryAY3[nASensorEventTimes2];
                arryAZ3[7] -= arryAZ3[nASensorEventTimes2];

                arryAX3[nASensorEventTimes2] = arryAX2[7]
                        / (bArrAverageEmpty ? AVERAGENUM2 - 1
                                : nASensorEventTimes2 + 1);
                arryAY3[nASensorEventTimes2] = arryAY2[7]
                        / (bArrAverageEmpty ? AVERAGENUM2 - 1
                                : nASensorEventTimes2 + 1);
                arryAZ3[nASensorEventTimes2] = arryAZ2[7]
                        / (bArrAverageEmpty ? AVERAGENUM2 - 1
                                : nASensorEventTimes2 + 1);

                arryAX3[7] += arryAX3[nASensorEventTimes2];
                arryAY3[7] += arryAY3[nASensorEventTimes2];
                arryAZ3[7] += arryAZ3[nASensorEventTimes2];

                // The output is the mean of the stage-three values, so each axis passes through
                // three moving averages in a row.
                Argument[0] = (float) ((arryAX3[7]) / (bArrAverageEmpty ? AVERAGENUM2 - 1
                        : nASensorEventTimes2 + 1));
                Argument[1] = (float) ((arryAY3[7]) / (bArrAverageEmpty ? AVERAGENUM2 - 1
                        : nASensorEventTimes2 + 1));
                Argument[2] = (float) ((arryAZ3[7]) / (bArrAverageEmpty ? AVERAGENUM2 - 1
                        : nASensorEventTimes2 + 1));

                // The indexes advance only after every stage has used them, so stages two and
                // three write the same slot within one event.
                nASensorEventTimes1++;
                nASensorEventTimes2++;

                Argument[5] = accelerometerValues[1];
                Argument[6] = (float) 1.0f;
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // 计算出RMaxtrix
                magneticFieldValues = event.values;
                // The rotation matrix uses the latest accelerometer values, which stay zero until
                // the first accelerometer event arrives.
                SensorManager.getRotationMatrix(
                        RMaxtrix,
                        null,
                        accelerometerValues,
                        magneticFieldValues);
                // 重映射坐标系数到remapR
                SensorManager
                        .remapCoordinateSystem(
                                RMaxtrix,
                                SensorManager.AXIS_X,
                                SensorManager.AXIS_Z,
                                remapR);
                // 计算出Orientation
                SensorManager.getOrientation(
                        remapR,
                        Orientation);
                // 取得真实的角度
                Orientation[0] = (float) Math.toDegrees(Orientation[0]);
                // 将弧度转角度。
                Orientation[1] = (float) Math.toDegrees(Orientation[1]);
                // After conversion the azimuth in Orientation[0] lies between -180 and 180
                // degrees.
                Orientation[2] = (float) Math.toDegrees(Orientation[2]);

                /** 方位角数组求平均值 */
                if (nMSensorEventTimes1 > AVERAGENUM1 - 2) {
                    // The same wrap as the accelerometer window: slots 0-4 hold samples and slot 5
                    // holds the sum.
                    nMSensorEventTimes1 = 0;
                    bMEventDataArrEmpty = true;
                }

                // Math.abs folds the sign, so -90 and 90 give the same sample and the average
                // stays within 0..180; the signed value goes to Argument[4] without averaging.
                arryAzimuth[5] -= arryAzimuth[nMSensorEventTimes1];

                // Orientation[0]对应Argument[3]方位角,方向为负值
                arryAzimuth[nMSensorEventTimes1] = Math.abs(Orientation[0]);

                arryAzimuth[5] += arryAzimuth[nMSensorEventTimes1];

                // Divides by the number of samples so far until the window wraps, then by 5.
                Argument[3] = (float) (arryAzimuth[5] / (bMEventDataArrEmpty ? AVERAGENUM1 - 1
                        : nMSensorEventTimes1 + 1));

                Argument[4] = Orientation[0];

                nMSensorEventTimes1++;
            }

            if (horizongridview != null) {
                // The view gets the array itself, so later events change the values it reads
                // without another assignment.
                horizongridview.arrayGridDrawingParameters = Argument;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * An existing camera is kept. All filter state is cleared so the averages restart from zero
     * for the new surface instead of mixing in old sums.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            camera = Camera.open();
        }
        // 初始化变量
        bAEventDataArrEmpty = false;
        bMEventDataArrEmpty = false;
        bArrAverageEmpty = false;
        nASensorEventTimes1 = 0;
        nMSensorEventTimes1 = 0;
        nASensorEventTimes2 = 0;
        Arrays.fill(arryAX1, 0f);
        Arrays.fill(arryAY1, 0f);
        Arrays.fill(arryAZ1, 0f);
        Arrays.fill(arryAX2, 0f);
        Arrays.fill(arryAY2, 0f);
        Arrays.fill(arryAZ2, 0f);
        Arrays.fill(arryAX3, 0f);
        Arrays.fill(arryAY3, 0f);
        Arrays.fill(arryAZ3, 0f);
        Arrays.fill(arryAzimuth, 0f);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // On SDK 7 and above the preview size is set to the supported size that best fits the
        // surface; below that the camera's default size stays.
        if (android.os.Build.VERSION.SDK_INT >= 7) {
            Camera.Parameters parameters = camera.getParameters();
            List<Size> sizes = parameters.getSupportedPreviewSizes();
            Size optimalSize = getOptimalPreviewSize(
                    sizes,
                    width,
                    height);
            parameters.setPreviewSize(
                    optimalSize.width,
                    optimalSize.height);
            camera.setParameters(parameters);
        }
        // If attaching the preview fails, the camera is released at once.
        try {
            camera.setPreviewDisplay(holder);

            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            closeCamera();
        }
    }

    /**
     * 求较为匹配的预览分辨率
     */
    private Size getOptimalPreviewSize(
            List<Size> sizes,
            int w,
            int h) {
        // Example with an 800x480 surface (ratio about 1.667): 640x480 (ratio 1.333) is skipped
        // because it is off by more than 0.1, while 800x480 matches with a height difference of 0
        // and is chosen.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Strict less-than keeps the first of several equally close sizes.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Releases the camera whenever the preview surface goes away.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * KeyEvent.KEYCODE_BACK 4, 按返回键，做地图操作
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A nonzero attention POI id on the grid view brings the map activity to the front with
        // that id and return type 11 before this activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            closeCamera();
            Sstat sstat = Utility.getStatInstance();
            sstat.statlog(Sstat.LOGTYPE_STAT_AR, Sstat.S_END);
            if (horizongridview.attentionPoiId != 0) {
                Intent intent = new Intent(this, NaviDogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("attention_id", horizongridview.attentionPoiId);
                intent.putExtra("returnType", 11);
                startActivity(intent);
            }
            this.finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭camera，并置空
     */
    public void closeCamera() {
        // The null check makes repeated calls harmless, which matters because several paths call
        // this.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Ends whichever instance the static field holds, then clears the field, so a second call
     * finishes nothing more.
     */
    public void finishAR() {
        Sstat sstat = Utility.getStatInstance();
        sstat.statlog(Sstat.LOGTYPE_STAT_AR, Sstat.S_END);
        closeCamera();
        if (arCameraInstance != null) {
            arCameraInstance.finish();
            arCameraInstance = null;
        }
    }

}

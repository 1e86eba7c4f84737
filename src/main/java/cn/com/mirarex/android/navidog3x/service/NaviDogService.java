/*
 * Keeps a status-bar notification and background statistics while the program is away from the
 * foreground. The first start command logs the background start and posts an ongoing notification,
 * while later start commands do nothing because isRunning is already set. onDestroy removes the
 * notification and logs the end, but only if a start was logged. No client can bind to it.
 */
package cn.com.mirarex.android.navidog3x.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.stat.Sstat;

/**
 * 标题：NaviDogService
 * 描述：后台服务。用户离开程序 (Home键等) 时由 Utility.startService 启动，任何界面回到前台时停止。
 * 运行期间在通知栏显示"导航犬正在后台运行"，点通知回到程序；并记录后台运行的开始与结束。
 */
public class NaviDogService extends Service {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "navidog_background";

	/** 已启动 (通知已显示)：重复启动时不再记录开始 */
	private boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startService may be called again while the service runs; this guard keeps one start
		// record and one notification per run.
		if (!isRunning) {
			isRunning = true;
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_BACKGROUND, Sstat.S_START);
			showNotification();
		}
		// 进程被回收后不再自动重启：回到程序时会重新进入各界面
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled by the same NOTIFICATION_ID that showNotification posts under.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID);
		}
		// Pairs the end record with the start record, so a service destroyed before any start
		// command logs nothing.
		if (isRunning) {
			isRunning = false;
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_BACKGROUND, Sstat.S_END);
		}
	}

	/**
	 * 常驻通知：点它回到程序离开时的界面 (程序已退出时从启动页开始)。
	 */
	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		// Opening the launcher entry brings the program's existing task forward; the direct
		// NaviDogActivity intent is only a fallback when the package has no launch intent.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent == null) {
			intent = new Intent(this, NaviDogActivity.class);
		}
		// 程序的任务已在时只把它带到前台，不重新开始
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs, and
		// FLAG_IMMUTABLE is required by newer Android versions.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		// From Android O a notification needs a channel; creating an existing channel again
		// changes nothing, and IMPORTANCE_LOW keeps it silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.app_name) + "正在后台运行，点击返回")
				.setContentIntent(contentIntent)
				.setOngoing(true);
		// Posting under the fixed id replaces any earlier notification of this service instead of
		// adding another.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}

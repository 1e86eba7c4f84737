/*
 * Declares the native side of Scheduler: GSchedulerCreate takes four int handles and a version
 * file name and returns the scheduler handle, and each remaining method takes that handle as its
 * first argument. GSchedulerNotify hands a GSNotifyFn object to native code directly.
 */
package cn.com.mirarex.scheduler;

public class SchedulerJni {

	public static native int GSchedulerCreate(int pUIDManager,int pAdvManager,int pVersionManage,String pVersionFileName,int memberServiceManager);
	
	public static native void GSchedulerDestroy(int pGScheduler);
	
	public static native int GSchedulerGetObj(int pGScheduler,int nGObjtype);
	
	public static native void GSchedulerNotify(int pGScheduler,GSNotifyFn listener);
	
	public static native void GSchedulerStart(int pGScheduler);
	
	public static native void GSchedulerStop(int pGScheduler);
	
	public static native void GSchedulerStopEnumObject(int pGScheduler,int nGObjtype);
	
	public static native boolean GSchedulerIsBusy(int pGScheduler);
	
	public static native void GSchedulerSetLogin(int pGScheduler);
	
	public static native void GScheduler_LocKit(int pGScheduler,int iLon,int iLat);
	
	public static native void GSchedulerMessageCanale(int pGScheduler);
	
	public static native int  GSchedulerGetStats(int pGScheduler);
	
	public static native boolean GScheduler_EachInTime(int pGScheduler,int nGObjtype,int dwDelayTime);
	
	public static native boolean GScheduler_InTime(int pGScheduler,int dwDelayTime);
	
	public static native boolean GSchedulerIsARUse(int pGScheduler);

}

/*
 * Holds one native scheduler handle behind a shared static instance. newInstance builds and
 * publishes a fresh instance, and GSchedulerCreate gets the handle from four manager handles and a
 * file name. Every other method passes that handle to the SchedulerJni call of the same name. Call
 * GSchedulerCreate before the others, because until then pGScheduler holds the int default of 0.
 * GSchedulerDestroy frees the native side and clears the shared instance, so getInstance returns
 * null afterwards until newInstance runs again.
 */
package cn.com.mirarex.scheduler;

public class Scheduler {
	
	public	static	final	int	GSE_NONE = 0;
	public	static	final	int	GSE_AUTOULOGIN_OK = 1;
	public	static	final	int	GSE_AUTOULOGIN_NOUSER = 2;
	public	static	final	int	GSE_AUTOULOGIN_ERROR = 3;
	public	static	final	int	GSE_ADVERT_SUCCESS = 4;
	public	static	final	int	GSE_ADVERT_FAILURE = 5;
	public	static	final	int	GSE_ADVERT_ERROR = 6;
	public	static	final	int	GSE_VM_UPDATE_NONE = 7;
	public	static	final	int	GSE_VM_UPDATE_MANDATORY = 8;
	public	static	final	int	GSE_VM_UPDATE_NON_MANDATORY = 9;
	public	static	final	int	GSE_VM_DOWNLOAD_HIGH = 10;
	public	static	final	int	GSE_VM_DOWNLOAD_LOW = 11;
	public	static	final	int	GSE_VM_ERROR = 12;
	public	static	final	int	GSE_VIOQUERY_REGISTER_OK = 13;
	public	static	final	int	GSE_VIOQUERY_NO_REGISTER_OK = 14;
	public	static	final	int	GSE_VIOQUERY_ERR = 15;
	public  static  final  	int	GSE_NETWORK_ERR = 16;
	public	static	final	int	GSE_OVER = 17;
	public	static	final	int	GSE_MESSAGE_EXIST = 18;
	public	static	final	int	GSE_AIDOG_NO_REMIND = 19;
	public	static	final	int	GSE_AIDOG_TO_HOME = 20;
	public	static	final	int	GSE_AIDOG_TO_COMPANY = 21;
	public	static	final	int	GSE_AIDOG_PERINFO = 22;
	public	static	final	int	GSE_NDFB_SUCCESS = 23;
	public	static	final	int	GSE_NDFB_ERROR = 24;
	public	static	final	int	GSE_MSGSTACK_NO_AR = 25;
	public	static	final	int	GSE_MSGSTACK_AR = 26;
	
	public	static	final	int GS_STATUS_NO = 0;
	public	static	final	int GS_STATUS_ING = 1;
	public	static	final	int GS_STATUS_OVER = 2;
	
	/**
	 * Object-type codes 0 to 5, the GOBJ_ values for the nGObjtype parameter of GSchedulerGetObj,
	 * GSchedulerStopEnumObject and GScheduler_EachInTime.
	 */
	public static final int GOBJ_VERSION = 0;
	public static final int GOBJ_ADVERT = 1;
	public static final int GOBJ_MSG = 2;
	public static final int GOBJ_UIDMANAGER = 3;
	public static final int GOBJ_SUBMITKIT = 4;
	public static final int GOBJ_MEMSER = 5;
	
	/**
	 * The native handle: it stays 0 until GSchedulerCreate stores the value returned by
	 * SchedulerJni.GSchedulerCreate.
	 */
	private int				pGScheduler;
	/**
	 * The shared instance: it is null until newInstance runs, and null again after
	 * GSchedulerDestroy.
	 */
	private static Scheduler scheduler=null;
	
	/**
	 * The constructor is private, so instances come only from newInstance.
	 */
	private Scheduler(){}
	
	/**
	 * Creates nothing, and returns null when newInstance has not run yet or the instance has been
	 * destroyed.
	 */
	public static Scheduler getInstance(){
		return scheduler;
	}
	
	/**
	 * Each call replaces the shared instance; an earlier instance keeps its own handle, but
	 * getInstance no longer returns it.
	 */
	public static Scheduler newInstance(){
		scheduler=new Scheduler();
		return scheduler;
	}
	
	public void GSchedulerCreate(int pUIDManager, int pAdvManager , int pVersionManage,String pVersionFileName,int memberServiceManager){
		
		pGScheduler=SchedulerJni.GSchedulerCreate( pUIDManager, pAdvManager, pVersionManage,pVersionFileName,memberServiceManager);
		
	}
	
	public void GSchedulerDestroy(){
		
		// The native call runs first and the static reference is cleared after it, while this
		// object's pGScheduler field keeps its old value.
		SchedulerJni.GSchedulerDestroy(pGScheduler);
		scheduler=null;
	}
	
	public int GSchedulerGetObj(int nGObjtype){
		return SchedulerJni.GSchedulerGetObj(pGScheduler, nGObjtype);
	}

	/**
	 * The listener object goes straight to native code, whereas the report-event and send-position
	 * wrappers keep theirs in a static Java field.
	 */
	public void GSchedulerNotify(GSNotifyFn listener){
		SchedulerJni.GSchedulerNotify(pGScheduler, listener);
	}
	
	public void GSchedulerStart(){
		SchedulerJni.GSchedulerStart(pGScheduler);
	}
	
	public void GSchedulerStop(){
		
		SchedulerJni.GSchedulerStop(pGScheduler);
		
	}
	
	public void GSchedulerStopEnumObject(int nGObjtype){
		
		SchedulerJni.GSchedulerStopEnumObject(pGScheduler, nGObjtype);
	}
	
	public boolean GSchedulerIsBusy(){
		return SchedulerJni.GSchedulerIsBusy(pGScheduler);
		
	}
	
	public void GSchedulerSetLogin(){
		SchedulerJni.GSchedulerSetLogin(pGScheduler);
	}
	
	public void GScheduler_LocKit(int iLon, int iLat){
		
		SchedulerJni.GScheduler_LocKit(pGScheduler, iLon, iLat);
	}
	
	public void GSchedulerMessageCanale(){
		
		SchedulerJni.GSchedulerMessageCanale(pGScheduler);
		
	}
	
	public int  GSchedulerGetStats(){
		
		return SchedulerJni.GSchedulerGetStats(pGScheduler);
		
	}
	
	public boolean GScheduler_EachInTime(int nGObjtype, int dwDelayTime){
		
		return SchedulerJni.GScheduler_EachInTime(pGScheduler, nGObjtype, dwDelayTime);
		
	}
	
	public boolean GScheduler_InTime(int dwDelayTime){
		return SchedulerJni.GScheduler_InTime(pGScheduler, dwDelayTime);
		
	}
	
	public boolean  GSchedulerIsARUse(){
		
		return SchedulerJni.GSchedulerIsARUse(pGScheduler);
	}
	
}

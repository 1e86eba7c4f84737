/*
 * Declares the native functions behind Sstat: statcreate returns an int handle from a version
 * string, statdestroy releases it, and every statlog overload takes that handle first. The
 * overloads differ only in parameter types and order, and each one is bound to its own native
 * method, so the Java signature chosen decides which native routine runs.
 */
package cn.com.mirarex.stat;

public class stat {
	/**
	 * Must be called before any other method here, since its return value is the pstat that each
	 * of them expects.
	 */
	public static native int statcreate(String programVerStr);
	public static native void statdestroy(int pstat);
	public static native void statlog(int pstat, int id, String phoneModel, String osVersion);
	public static native void statlog(int pstat, int nLogType, int num ,String pNameString);
	public static native void statlog(int pstat, int LogType, int StateType);
	public static native void statlog(int pstat, int LogType, int FunctionID, int ChangeType, String uid);
	public static native void statlog(int pstat, int LogType, int lon, int lat);
	public static native void statlog(int pstat, int nLogType, String pUid, int nFPID, int nStateType);
	public static native void statlog(int pstat, int LogType, String pUid, int nClickPointID);
	public static native void statlog(int pstat, int LogType, int nStateType, String poigid, boolean bIsMorePoint);
	public static native void statlog(int pstat, int nLogType, int nStateType, String pUid, int nLoginType);
	public static native void statlog(int pstat, int nLogType, int nStateType, String pUid, int distance, int trafficguide);
	public static native void statlog(int pstat, int nLogType, String poigid);
	public static native void statlog(int pstat, int nLogType, int nStateType, int nStatEnterType, String pUid, int lon, int lat);
	
}

/*
 * Native entry points behind RPOI. Every method except recordpoicreate takes the int handle that
 * recordpoicreate returned.
 */
package cn.com.mirarex.recordpoi;

/**
 * 声明采集POI的jni方法
 *
 */
public class RecordPoi
{
    public static native int recordpoicreate();
	
	public static native void recordpoidestroy(int recordpoi);
	
	public static native RecordPoiData recordpoigetdata(int recordpoi, int index);
	
	public static native int recordpoigetcount(int recordpoi);
	
	public static native boolean recordpoiadddata(int recordpoi, RecordPoiData data);
	
	public static native boolean recordpoidataclear(int recordpoi);
	
	/**
	 * RPOI passes its id argument here as the parameter named index.
	 */
	public static native boolean recordpoidatadelbyid(int recordpoi, int index);
	
	public static native boolean recordpoidataisfull(int recordpoi);
}

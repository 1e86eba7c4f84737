package cn.com.mirarex.recordpoisync;

/**
 * Holds only native declarations; records are RecordPoiData_Sync objects, and RecordPoi_Sync wraps
 * these calls.
 */
public class RecordPoiData {
	//jni方法声明接口
	public static native int recordpoicreate_sync(String pUID, String pPSW);  //构造采集 POI 数据同步对象

	public static native boolean recordpoinotify_sync(int precordpoi, Object pvUser); //向用户回传采集 POI 异步事件

	public static native int recordpoigetcount_sync(int precordpoi); //获取采集 POI 数据的个数
	
	public static native RecordPoiData_Sync recordpoigetdata_sync(int precordpoi, int index); //获取单条采集 POI 数据

	public static native boolean recordpoiadddata_sync(int precordpoi, RecordPoiData_Sync data, boolean bIsRawData); //添加一条采集 POI 数据
																													
	public static native boolean recordpoirepdatabyid_sync(int precordpoi, int index, RecordPoiData_Sync data); //用给定的数据更新一条采集 POI 数据
	
	public static native boolean recordpoideldatabyid_sync(int precordpoi, int index); //按索引删除一条采集 POI 数据
	
	/**
	 * Matches a whole record passed in, not an index.
	 */
	public static native boolean recordpoideldatabyname_sync(int precordpoi, RecordPoiData_Sync data); //按名称删除一条采集 POI 数据
	
	public static native boolean recordpoidataclear_sync(int precordpoi); //清空所有采集 POI 数据
	
	public static native boolean recordpoidataisfull_sync(int precordpoi); //当前采集 POI 数据是否已满

	public static native boolean recordpoisyncml_sync(int precordpoi);  //同步采集 POI 数据
	
	/**
	 * Separate from recordpoidestroy_sync, which destroys the object made by recordpoicreate_sync.
	 */
	public static native void recordpoidestroysyncml_sync(int precordpoi); //销毁采集 POI 数据同步对象
	
	public static native boolean recordpoiisbusy_sync(int precordpoi); //判断数据采集是否执行完毕
	
	public static native void recordpoidestroy_sync(int precordpoi); //销毁采集 POI 数据对象
	
}

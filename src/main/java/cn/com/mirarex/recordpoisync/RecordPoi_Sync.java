/*
 * Wraps a native sync POI-record object. The constructor stores the handle from
 * recordpoicreate_sync, and every method passes it to the matching static native in RecordPoiData.
 * recordpoinotify_sync puts the listener in the adapter's single static slot, so the latest
 * registration from any instance is the one Call_Back reaches.
 */
package cn.com.mirarex.recordpoisync;

public class RecordPoi_Sync
{
	/**
	 * Native handle, set once in the constructor and passed to every native call.
	 */
	private int precordpoi;

	public RecordPoi_Sync(String pUID, String pPSW)
	{
		this.precordpoi = RecordPoiData.recordpoicreate_sync(pUID, pPSW);
	}
	
	public void recordpoidestroy_sync()
	{
		RecordPoiData.recordpoidestroy_sync(this.precordpoi);
	}
	
	public boolean recordpoinotify_sync(RecordPoiDataNotify pfn, Object pvUser)
	{
		// Stored before the native registration, so Call_Back already has a target when the native
		// side begins reporting.
		RecordPoiDataNotifyAdapter.setNotifyAdapter(pfn);
		return RecordPoiData.recordpoinotify_sync(this.precordpoi, pvUser);
	}
	
	public int recordpoigetcount_sync()
	{
		return RecordPoiData.recordpoigetcount_sync(this.precordpoi);
	}
	
	public RecordPoiData_Sync recordpoigetdata_sync(int index)
	{
		return RecordPoiData.recordpoigetdata_sync(this.precordpoi,index);
	}
	
	public boolean recordpoiadddata_sync(RecordPoiData_Sync data, boolean bIsRawData)
	{
		return RecordPoiData.recordpoiadddata_sync(this.precordpoi, data, bIsRawData);
	}
	
	public boolean recordpoirepdatabyid_sync(int index, RecordPoiData_Sync data)
	{
		return RecordPoiData.recordpoirepdatabyid_sync(this.precordpoi, index, data);
	}
	
	public boolean recordpoideldatabyid_sync(int index)
	{
		return RecordPoiData.recordpoideldatabyid_sync(this.precordpoi, index);
	}
	
	public boolean recordpoideldatabyname_sync(RecordPoiData_Sync data)
	{
		return RecordPoiData.recordpoideldatabyname_sync(this.precordpoi, data);
	}
	
	public boolean recordpoidataclear_sync()
	{
		return RecordPoiData.recordpoidataclear_sync(this.precordpoi);
	}
	
	public boolean recordpoidataisfull_sync()
	{
		return RecordPoiData.recordpoidataisfull_sync(this.precordpoi);
	}
	
	public boolean recordpoisyncml_sync()
	{
		return RecordPoiData.recordpoisyncml_sync(this.precordpoi);
	}
	
	/**
	 * Separate from recordpoidestroy_sync; each one maps to its own native destroy call.
	 */
	public void recordpoidestroysyncml_sync()
	{
		RecordPoiData.recordpoidestroysyncml_sync(this.precordpoi);
	}
	
	public boolean recordpoiisbusy_sync()
	{
		return RecordPoiData.recordpoiisbusy_sync(this.precordpoi);
	}
}

package cn.com.mirarex.recordpoi;

/**
 * POI数据处理类
 *
 */
public class RPOI {
	/**
	 * Native handle from recordpoicreate, passed to every RecordPoi call.
	 */
	private int rpoi = 0;
	
	/**
	 * POI数据对象构造函数
	 */
	public RPOI()
	{
		rpoi = RecordPoi.recordpoicreate();
	}

	/**
	 * 销毁数据POI数据对象
	 * @ return 无返回值
	 */
	public void RPOIdestroy()
	{
		RecordPoi.recordpoidestroy(rpoi);
	}
	
	/**
	 * 获取POI数据
	 * @ param index POI数据ID
	 * @ return POI数据
	 */
	public RecordPoiData RPOIgetdata(int index)
	{
		// index selects a record, while RPOIdatadelbyid takes an id.
		return RecordPoi.recordpoigetdata(rpoi,index);
	}
	
	/**
	 * 获取POI数据个数
	 * @ return POI数据个数
	 */
	public int RPOIgetcount()
	{
		return RecordPoi.recordpoigetcount(rpoi); 
	}
	
	/**
	 * 添加POI数据
	 * @ param data POI数据
	 */
	public boolean RPOIadddata(RecordPoiData data)
	{
		return RecordPoi.recordpoiadddata(rpoi, data);
	}
	
	/**
	 * 清空POI数据
	 */
	public boolean RPOIdataclear()
	{
		return RecordPoi.recordpoidataclear(rpoi);
	}
	
	/**
	 * 删除POI数据
	 * @ param id POI数据ID
	 */
	public boolean RPOIdatadelbyid(int id)
	{
		// The native method names this same argument index, not id.
		return RecordPoi.recordpoidatadelbyid(rpoi,id);
	}
	
	/**
	 * 判断POI数据是否已满
	 * @ return 是否已满
	 */
	public boolean RPOIdataisfull()
	{
		return RecordPoi.recordpoidataisfull(rpoi);
	}
}

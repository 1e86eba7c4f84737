/*
 * Event codes for the callback that RecordPoiDataNotifyAdapter.Call_Back invokes; errcode goes
 * with RECORDPOI_ERROR.
 */
package cn.com.mirarex.recordpoisync;

public interface RecordPoiDataNotify
{
	int RECORDPOI_NONE = 0; //未定义消息
	int RECORDPOI_ING = 1; //消息表示正在发送
	int RECORDPOI_DONE = 2; //消息表示发送完成
	int RECORDPOI_ERROR = 3; //消息表示发生失败，错误码见errcode
	
	
	void GetRecordPoi_Data(int event, int errcode);
}

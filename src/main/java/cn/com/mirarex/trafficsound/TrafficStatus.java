/*
 * Wraps a traffic-voice service held as an int handle: the constructor obtains it from
 * TrafficStatusJni.TSCreate. Every other instance method except TSVoiceTTSFree passes that handle
 * to the matching static native call and returns its result unchanged. TSNotify_FUN stores the
 * listener in TrafficStatusAdapter before registering it natively, so events relayed by the
 * adapter reach it. TSDestroy releases the handle but leaves the field holding the same value.
 */
package cn.com.mirarex.trafficsound;

/**
 * 路况语音类
 * @category nostatic
 */
public class TrafficStatus {
	/**
	 * Handle from TSCreate, assigned in this class only by the constructor.
	 */
	int pTraStat;
	/**
	 * 创造路况语音类
	 * @param pProVersion 授权码
	 */
    public TrafficStatus(String pProVersion) {
    	pTraStat = TrafficStatusJni.TSCreate(pProVersion);
    }
    /*释放路况语音类*/
    public void TSDestroy()
    {
    	TrafficStatusJni.TSDestroy(pTraStat);
    }
    /**
     * 事件通知绑定。回调经由TrafficStatusAdapter转发，具体定义见TrafficStatusFn接口说明。
     */
    public void TSNotify_FUN(TrafficStatusFn pUser)
    {
    	// The adapter field is static, so the last listener set by any instance replaces all
    	// earlier ones.
    	TrafficStatusAdapter.setTafffciStatusFn(pUser);
    	TrafficStatusJni.TSNotify_FUN(pTraStat, pUser);
    }
	/**
     * 上传当前位置
     * @param pTSUpGpsInf 当前位置信息
     */
    public boolean TSSetGpsInf(TSUpGpsInf pTSUpGpsInf)
    {
    	return TrafficStatusJni.TSSetGpsInf(pTraStat, pTSUpGpsInf);
    }
    /**
     * 设置用户信息
     */
    public boolean TSSetUserInf(String pUid)
    {
    	return TrafficStatusJni.TSSetUserInf(pTraStat, pUid);
    }
    
    /**
     * 查询路况语音是否可用
     */
    public boolean TSIsBusy()
    {
    	return TrafficStatusJni.TSIsBusy(pTraStat);
    }
    
   /**
    * 取消路径语音查询
    */
    public void TSCancle()
    {
    	TrafficStatusJni.TSCancle(pTraStat);
    }
    
   /**
    * 启动路况语音服务
    */
    public void TSStart()
    {
    	TrafficStatusJni.TSStart(pTraStat);
    }
    
    /**
     * 终止路况语音服务
     */
    public void TSStop()
    {
    	TrafficStatusJni.TSStop(pTraStat);
    }
    
    
    /** 
     * 获取语音文件
     */
    public TrafficSoundData TSGetVoiceTTS(String pServerUrl, String pTTS, int dwVoiceDataSize)
    {
    	return TrafficStatusJni.TSGetVoiceTTS(pTraStat, pServerUrl, pTTS, dwVoiceDataSize);
    }
    
    
    /** 
     * 释放语音文件
     */
    public void TSVoiceTTSFree(Object pVoiceTTS)
    {
    	// Takes no handle; the voice object from TSGetVoiceTTS is passed straight through.
    	TrafficStatusJni.TSVoiceTTSFree(pVoiceTTS);
    }
    
    
    /** 
     * 提供服务器错误提示
     * @return String 错误信息；如果没有错误，返回null
     */
    public String TSGetServerErr()
    {
    	return TrafficStatusJni.TSGetServerErr(pTraStat);
    }
}

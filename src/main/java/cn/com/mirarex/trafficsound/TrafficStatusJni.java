package cn.com.mirarex.trafficsound;

/**
 * Static native bindings. Every method except TSCreate and TSVoiceTTSFree takes the int handle
 * returned by TSCreate, and TrafficStatus passes its stored handle for you. TSNotify_FUN takes the
 * listener as Object, so its type is not checked at compile time. Per the TSStart note, the
 * service is off by default and is started after GPS data has been uploaded.
 */
public class TrafficStatusJni {
	
    /** 
     * 用以实现路况语音监测的类对象创建
     *  
     * @return TrafficStatus 对象句柄
     */
    public native static int TSCreate(String pProVersion);
    
    
    /** 
     * 释放路径播报对象
     */
    public native static void TSDestroy(int pTraStat);
    
    
    /** 
     * 事件通知绑定。回调经由TrafficStatusAdapter转发，
     * 							 具体定义见TrafficStatusFn接口说明。
     */
    public native static void TSNotify_FUN(int pTraStat, Object pUser);
    
    
    /** 
     * 上传当前位置
     * 
     * @param pTUpGpsInf 当前位置信息
     */
    public native static boolean TSSetGpsInf(int pTraStat, TSUpGpsInf pTUpGpsInf);
    
    
    
    /** 
     * 设置用户信息
     *  
     * @param pUid 用户ID
     * @return 是否成功设置
     */
    public native static boolean TSSetUserInf(int pTraStat, String pUid);
    
    

    /** 
     * 查询路况语音是否可用
     * 
     * @return TRUE 查询功能可用，否则不可用
     */
    public native static boolean TSIsBusy(int pTraStat);
    
    
    
    /** 
     * 取消路径查询
     */
    public native static void TSCancle(int pTraStat);
    
    
    /** 
     * 启动路况语音服务
     * 用户一旦上传效果GPS信息，就可以请求此方法启动连接到语音定制服务，默认是关闭的状态
     */
    public native static void TSStart(int pTraStat);
    
    
    /** 
     * 终止路况语音服务
     */
    public native static void TSStop(int pTraStat);
    
    
    /** 
     * 获取语音数据
     * 
     * @param pServerUrl 服务器地址
     * @param pTTS		 文本内容
     * @param dwVoiceDataSize 语音数据大小
     * @return 语音数据
     */
    public native static TrafficSoundData TSGetVoiceTTS(int pTraStat, String pServerUrl, String pTTS, int dwVoiceDataSize);
    
    
    /** 
     * 释放语音数据
     */
    public native static void TSVoiceTTSFree(Object pVoiceTTS);
    
    
    /** 
     * 提供API错误提示
     * @return String 错误信息；如果没有错误，返回null
     */
    public native static String TSGetServerErr(int pTraStat);
}

package cn.com.mirarex.uidmanage;

/**
 * ID服务器列表
 * @category nodynamic
 */
public class IDServerData {
	/** 
	 * ID服务器URL列表
	 */
    public IDServerList pIDServerList;
    /**
     * pIDServerList 数组的长度
     */
    public int URLCount;
    /**
     * pPayUILData 指针换成结构体
     */
    public PayUILData pPayUILData;
}

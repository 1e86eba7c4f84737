package cn.com.mirarex.uidmanage;

/**
 * ID服务器列表
 * @category nodynamic
 */
public class IDServerList {

	/** 
	 * ID服务器URL
	 */
    public String URL;
    /**
     * ID
     */
    public int ID;
    /**
     * 服务器状态
     */
    public int IDStatu;
}

/*
 * Defines the codes 0 to 5 for version checks and downloads, and the callback that receives one of
 * these codes with a suggestion string.
 */
package cn.com.mirarex.versionmanage;

public interface CheckRequestNotifyFn {
	//异常
	public static int VM_ERROR = 0;
	//不需要更新
	public static int VM_UPDATE_NONE = 1;
	//强制更新
	public static int VM_UPDATE_MANDATORY = 2;
	//非强制更新
	public static int VM_UPDATE_NON_MANDATORY = 3;
	//高速下载
	public static int VM_DOWNLOAD_HIGH = 4;
	//低速下载
	public static int VM_DOWNLOAD_LOW = 5;
	
	void Get_CheckRequestData(int nSign,String pSuggestStr);
}

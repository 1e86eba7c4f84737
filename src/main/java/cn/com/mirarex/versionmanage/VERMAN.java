/*
 * Wraps an int handle for the native version manager: it either adopts an existing handle or
 * creates one from a path, then passes that handle with each call to VersionManage. Callback
 * registration works differently: the Java listener goes into a static adapter slot and only
 * pvUser reaches the native side. Every VERMAN instance therefore shares the last listener
 * registered for each kind of event.
 */
package cn.com.mirarex.versionmanage;

public class VERMAN {
	/**
	 * This handle is the first argument of every VersionManage call, and nothing here changes it
	 * after construction.
	 */
	public int vm_handle;
	
		//类型
	public static int URL_ERROR = 0;
		//网页
	public static int URL_WEB = 1;
		//二进制文件
	public static int URL_BINARY = 2;
		//无链接
	public static int URL_NONE = 3;
	
	public VERMAN(int pVerManager) {
		vm_handle = pVerManager;
	}
	public VERMAN(String path){
		vm_handle = VersionManage.vmcreate(path);
	}
	public void VersionManageDestroy(){
		VersionManage.vmdestroy(vm_handle);
	}
	public boolean VersionManagecheckrequest(String pDownloadVersion) {
		return VersionManage.vmcheckrequest(vm_handle, pDownloadVersion);
	}
	public boolean VersionManagesisdownload(String pUrl,int cachesize) {
		return VersionManage.vmsisdownload(vm_handle, pUrl, cachesize);
	}
	public boolean VersionManagehistoryrequest(int from,int to) {
		return VersionManage.vmhistoryrequest(vm_handle, from, to);
	}
	public int VmgeturlType(){
		return VersionManage.vmgeturltype(vm_handle);
	}
	public String VersionManagegeturl() {
		return VersionManage.vmgeturl(vm_handle);
	}
	public int VersionManagehistorygetcount() {
		return VersionManage.vmhistorygetcount(vm_handle);
	}
	public HistoryData VersionManagehistorygetdata(int index) {
		return VersionManage.vmhistorygetdata(vm_handle, index);
	}
	/**
	 * This replaces the history listener for all instances before the native registration runs.
	 */
	public void VersionManagehistoryrfn(HistoryNotifyFn pfn,Object pvUser) {
		HistoryNotifyAdapter.setHistoryAdapter(pfn);
		VersionManage.vmhistoryrfn(vm_handle, pvUser);
	}
	public void VersionManagecheckrequestrfn(CheckRequestNotifyFn pFn,Object pvUser) {
		CheckRequestNotifyAdapter.setCheckRequestAdapter(pFn);
		VersionManage.vmcheckrequestrfn(vm_handle, pvUser);
	}
	public void VersionManagedownloadrfn(DownLoadNotifyFn pFn,Object pvUser) {
		DownLoadNotifyAdapter.setDownLoadAdapter(pFn);
		VersionManage.vmsisdownloadrfn(vm_handle, pvUser);
	}
	public String VmgetProver(){
		return VersionManage.vmgetprover(vm_handle);
	}
	public void  VmstopiIteraction(){
		VersionManage.vmstopinteraction(vm_handle);
	}
}

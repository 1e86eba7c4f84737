/*
 * Owns one native handle from SubmitKit.smkitcreate and passes destroy, start, the busy check,
 * cancel and notify on to SubmitKit with that handle.
 */
package cn.com.mirarex.submitkit;

public class SubmitKitData {
	private int pSubmitKit;
	
	public SubmitKitData(String programVerStr) {
		
		pSubmitKit = SubmitKit.smkitcreate(programVerStr);
	}
	
	//! 销毁
		public void smkitdestroy()
		{
			SubmitKit.smkitdestroy(pSubmitKit);
		}
		
		//! 开始获取数据
		public void smkitinfostart()
		{
			SubmitKit.smkitinfostart(pSubmitKit);
		}
		
		//! 是否正在获取
		public boolean smkitisbusy()
		{
			 return SubmitKit.smkitisbusy(pSubmitKit);
		}
		
		//! 取消
		public void smkitcancel()
		{
			 SubmitKit.smkitcancel(pSubmitKit);
		}
		
		public void smkitnotify(SubmitKitNotifyFn pFnNotify,Object pfnInfo)
		{
			// The listener is stored in a static field shared by all instances. It is set before
			// the native registration so that a callback arriving straight afterwards finds it. A
			// later smkitnotify on any instance replaces it.
			SubmitKitNotifyAdapter.setSubmitKitNotifyFn(pFnNotify);
			 SubmitKit.smkitnotify(pSubmitKit,pfnInfo);
		}
}

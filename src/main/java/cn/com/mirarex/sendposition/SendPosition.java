/*
 * Declares the package-private native calls: sendpositioncreate returns the handle that the other
 * three methods take first, and sendpositiongetmsg also takes a map Position and several strings.
 */
package cn.com.mirarex.sendposition;

import cn.com.mirarex.map.Position;

class SendPosition 
{
	public static native int sendpositioncreate(String pProverstr);

	public static native void sendpositiondestroy(int pSendPos);

	public static native void sendposition_notify(int pSendPos, Object pUser);

	public static native boolean sendpositiongetmsg(int pSendPos, int mode,
			Position pst, int pgid, String ptel, String paddr, int srctype,
			String pName) ;

}

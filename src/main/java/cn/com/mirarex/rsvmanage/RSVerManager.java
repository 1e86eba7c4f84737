/*
 * Declares the native entry points: rsvmcreate returns the handle that the other two methods take
 * first.
 */
package cn.com.mirarex.rsvmanage;

public class RSVerManager 
{
	public static native int rsvmcreate();
	
	public static native void rsvmdestroy(int pvm);
	
	public static native boolean rsvmiscopyrs(int pvm, byte[] newrsverdata, int nLength);

}

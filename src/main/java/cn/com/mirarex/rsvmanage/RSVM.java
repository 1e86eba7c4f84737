/*
 * Owns one native handle from rsvmcreate and passes it with each call to RSVerManager.
 */
package cn.com.mirarex.rsvmanage;

public class RSVM 
{
	private int pvm;
	
	public RSVM()
	{
		pvm = RSVerManager.rsvmcreate();
	}
	
	public void RsvmDestroy()
	{
		RSVerManager.rsvmdestroy(pvm);
	}
	
	public boolean RsvmisCopyrs(byte[] newrsverdata)
	{
		// The array length is passed along with the array, and a null array throws
		// NullPointerException here before any native call.
		return RSVerManager.rsvmiscopyrs(pvm, newrsverdata, newrsverdata.length);
	}
}

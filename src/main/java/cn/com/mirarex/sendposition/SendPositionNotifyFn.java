/*
 * A listener with int and string overloads for send-position results, with SPN_ codes from 0 to 3.
 */
package cn.com.mirarex.sendposition;

public interface SendPositionNotifyFn
{	
	
	/**
	 * Interface fields are implicitly public, so these codes are visible outside the package even
	 * without a modifier.
	 */
	static final int SPN_DONE = 0;
	static final int SPN_REQUESTING = 1;
	static final int SPN_ERROR = 2;
	static final int SPN_FAILURE = 3;

	
	void Get_SendPositionData(int event,int pvData);
	
	void Get_SendPositionData(int event,String pvData);
}

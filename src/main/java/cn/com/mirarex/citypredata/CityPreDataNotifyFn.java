/*
 * Listener whose single callback receives a success flag.
 */
package cn.com.mirarex.citypredata;

public interface CityPreDataNotifyFn {

	public abstract  void CityPreDataNotifyCallback(boolean bIsSuccess);
	
}

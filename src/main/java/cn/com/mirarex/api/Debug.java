/*
 * Debug hooks: print is a no-op; assert requires ispass equal 1.
 */
package cn.com.mirarex.api;

public class Debug {

	public static void __dbgprintf(String content) {
	}

	public static void __assert(int ispass) {
		boolean ispassed = false;
		if (ispass == 1) {
			ispassed = true;
		}
		assert ispassed;
	}
}

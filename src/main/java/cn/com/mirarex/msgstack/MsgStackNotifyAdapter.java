/*
 * Static entry point taking a MsgStackNotifyFn listener and an integer event type.
 */
package cn.com.mirarex.msgstack;

public class MsgStackNotifyAdapter {
	public static void MsgStackNotifyCallBack(MsgStackNotifyFn listener, int nMsgStackEventType) {
	}
}

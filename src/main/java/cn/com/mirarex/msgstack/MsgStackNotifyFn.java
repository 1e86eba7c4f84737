/*
 * Listener contract receiving one integer event type per notification.
 */
package cn.com.mirarex.msgstack;

public interface MsgStackNotifyFn {
    public void MsgStackNotifyCallBack(int nMsgStackEventType);
}

/*
 * Wraps an int message-stack handle that the caller supplies; unlike the other wrappers, it does
 * not create the handle itself. Each method passes that handle to the MsgStackJni method of the
 * same name and returns the result unchanged. Results are strings, an int message count, booleans,
 * and VioLPNInfo, AidogPoiInfo and AidogTimeInfo objects returned by native code. No method here
 * creates or frees the handle, so its lifetime belongs to whoever passes it in.
 */
package cn.com.mirarex.msgstack;

import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.violationquery.VioLPNInfo;

public class MsgStack {

    /**
     * Result codes 0x00 through 0x0B, repeated value for value in MsgStackJni. The two sets are
     * separate fields, so changing a value in one does not change the other.
     */
    public static final int MSGSTACK_REGISTER_OK = 0x00;
    public static final int MSGSTACK_NO_REGISTER_OK = 0x01;
    public static final int MSGSTACK_NETWORK_ERR = 0x02;
    public static final int MSGSTACK_ERR = 0x03;
    public static final int MSGSTACK_OK_NODOING = 0x04;
    public static final int MSGSTACK_MESSAGE_EXIST = 0x05;
    public static final int MSGSTACK_AIDOG_NO_REMIND = 0x06;
    public static final int MSGSTACK_AIDOG_TO_HOME = 0x07;
    public static final int MSGSTACK_AIDOG_TO_COMPANY = 0x08;
    public static final int MSGSTACK_AIDOG_PERINFO = 0x09;
    public static final int MSGSTACK_NO_AR = 0x0A;
    public static final int MSGSTACK_AR = 0x0B;

    /**
     * Set once in the constructor and never changed afterwards; the value is not checked here.
     */
    private int pMessageStack;

    /**
     * Takes an existing handle as it is; zero or a released handle is passed unchecked to every
     * later call.
     */
    public MsgStack(int MessageStack) {
        this.pMessageStack = MessageStack;
    }

    /**
     * Sends the user id, then longitude and latitude as ints, in that order.
     */
    public boolean MessageStackRequest(String pUid, int currentlon, int currentlat) {

        return MsgStackJni.MessageStackRequest(this.pMessageStack, pUid, currentlon, currentlat);
    }

    public String MSGetURLInfo() {
        return MsgStackJni.MSGetURLInfo(this.pMessageStack);
    }

    public String MSGetLimitLineInfo() {
        return MsgStackJni.MSGetLimitLineInfo(this.pMessageStack);
    }

    public VioLPNInfo MSGetLPNInfo() {
        return MsgStackJni.MSGetLPNInfo(this.pMessageStack);
    }

    public int MSGetMessageNumber() {
        return MsgStackJni.MSGetMessageNumber(this.pMessageStack);
    }

    public boolean MSAidogStartOrCloseButtonCanUse() {
        return MsgStackJni.MSAidogStartOrCloseButtonCanUse(this.pMessageStack);
    }

    public boolean MSAidogIsActivation() {
        return MsgStackJni.MSAidogIsActivation(this.pMessageStack);
    }

    public String MsAidogGetTipInfo() {
        return MsgStackJni.MsAidogGetTipInfo(this.pMessageStack);
    }

    /**
     * The POI type argument goes to native code unchanged; MSGetAidogTimeInfo takes the same kind
     * of argument.
     */
    public AidogPoiInfo MSGetAidogPoiInfo(int nAidogPOIType) {
        return MsgStackJni.MSGetAidogPoiInfo(this.pMessageStack, nAidogPOIType);
    }

    public AidogTimeInfo MSGetAidogTimeInfo(int nAidogPOIType) {
        return MsgStackJni.MSGetAidogTimeInfo(this.pMessageStack, nAidogPOIType);
    }

    public boolean MessageStackIsBusy() {
    	return MsgStackJni.MessageStackIsBusy(this.pMessageStack);
    }

    /**
     * The only method in this class that returns nothing; every other method returns the native
     * result.
     */
    public void MessageStackStop() {
    	MsgStackJni.MessageStackStop(this.pMessageStack);
    }

    public String MessageStackARPromptInf() {
    	return MsgStackJni.MessageStackARPromptInf(this.pMessageStack);
    }
}

/*
 * Declares the member service's native functions as static methods. Every method except MSCreate
 * takes, as its first argument, the int handle that MSCreate returns, so MSCreate has to run
 * before them. Nothing here loads a native library, and calling a native method that has no linked
 * implementation throws UnsatisfiedLinkError.
 */
package cn.com.mirarex.memberservice;

public class MemberService {

    /**
     * Returns the int handle that every other method here takes first.
     */
    public native static int MSCreate(String pProVersion);

    public native static void MSDestroy(int pMService);

    public native static boolean MSQuest(int pMService, String pUid, int currentlon, int currentlat);

    /**
     * Passes an arbitrary Object to native code along with the handle, and Java does not check its
     * type here.
     */
    public native static void MS_Notify(int pMService, Object pFN);

    public native static void MSStop(int pMService);

    public native static boolean MSIsBusy(int pMService);

    public native static MSValidity[] MSGetMemberTable(int pMService);

    public native static int[] MSGetFunTable(int pMService);

    public native static MSRubBannerInfo MSGetFunIDInfo(int pMService, int MSFunTable);

    public native static int MSGetFunIDStatus(int pMService, int MSFunTable);

    public native static int MSGetMoIDStatus(int pMService);

    public native static boolean MSGetVPIsOpen(int pMService);

    public native static int MSGetState(int pMService);
}

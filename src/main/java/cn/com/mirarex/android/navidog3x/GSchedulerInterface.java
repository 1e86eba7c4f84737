package cn.com.mirarex.android.navidog3x;

import cn.com.mirarex.violationquery.VioLPNInfo;

/**
 * Registered through GSchedulerImplement.SetGSchedulerInterface. While none is registered, events
 * are queued in vdispatchevent instead of calling these methods.
 */
public interface GSchedulerInterface {
	public void GseAutologinError();               //Auto redriect Login error
	public void GseAutologinOk(String Dogid);      //Login is OK
	public void GseAdvertSuccess();                //Advert is successfulls
	public void GseVmUpdateMandatory();            //The AutoUpdateMandatory Method is hanlde
	public void GseVmDownloadNormal();             //The normal update download is handled
	public void GseVmError(String versionInfo);    //The AutoUpdate some errors,to reconfirm the interrupt of network
	/**
	 * Receives the same values that are also stored in GSchedulerImplement's static fields.
	 */
	public void GseVioqueryRegisterOk(String limitlineinfo,VioLPNInfo violpninfo);//Vioquery With series is OK
	public void GseVioqueryNoRegisterOk(String urlinfo,String limitlineinfo); //Vioquery Without series is OK;
	public void GseMessageExist(int messagenum);                      //the User has message which is not read
	public void GseAidogNoRemind();								//AI狗未低于8米，且AI狗打点和未到家、无参数，不提示
	public void GseAidogToHome();								//AI狗未低于8米，且AI狗打点和未到家、往回行，不提示
	public void GseAidogToCompany();							//AI狗未低于8米，且AI狗打点和未到公司、往公司行，不提示
	public void GseAidogPerinfo();								//AI狗根据参数5分钟后与预设时间相差5分钟则提示
	/**
	 * Called with true for banner state 2 of event 23, and with false for event 24.
	 */
	public void ndfBannerState(boolean isbanner);				//开屏后返回,若不开屏由广告来判断VPonISUse
	public void GseArMsgStack();                                //AR信息回调;
}

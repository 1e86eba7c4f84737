/*
 * Holds one native handle from SmsSection.SmsSTCreate and passes every call on to the SmsSection
 * static of the same name, with that handle first. The constructor must run before any other call.
 * SmsSTDestory passes the handle to native teardown but does not clear the field.
 */
package cn.com.mirarex.smssection;

public class SmsSec {

	int pSmsSection;
	
	public SmsSec(String pVersion) {
		pSmsSection = SmsSection.SmsSTCreate(pVersion);
	}
	
	public void SmsSTDestory() {
		SmsSection.SmsSTDestory(pSmsSection);
	}

	public void SmsST_Notify(Object pvUser) {
		SmsSection.SmsST_Notify(pSmsSection, pvUser);
	}

	public boolean SmsSTQuest(int nSSReType, String pUId, int lon, int lat) {
		return SmsSection.SmsSTQuest(pSmsSection, nSSReType, pUId, lon, lat);
	}

	public String SmsSTGetST(int nPhoneOperator) {
		return SmsSection.SmsSTGetST(pSmsSection, nPhoneOperator);
	}

	public void SmsSTStop() {
		SmsSection.SmsSTStop(pSmsSection);
	}

	public boolean SmsSTIsBusy() {
		return SmsSection.SmsSTIsBusy(pSmsSection);
	}
}

/*
 * Object wrapper over NDFBanner that creates one native handle from the version string and
 * forwards it to each quest, stop, state and prompt call; NDFBDestroy ends its use.
 */
package cn.com.mirarex.dogfood;

public class NDFBannerClass {
	
   /**
    * Public and not cleared by NDFBDestroy.
    */
   public int  pNdfBanner;
	
	public NDFBannerClass( String pVersion )
	{
		pNdfBanner = NDFBanner.NDFBCreate(pVersion);
	}
	
	public void NDFBDestroy()
	{
		NDFBanner.NDFBDestroy(pNdfBanner);
	}
	
	/**
	 * Accepts any Object; the listener type is not checked on the Java side.
	 */
	public void  NDFB_Notify( Object pUser )
	{
		NDFBanner.NDFB_Notify(pNdfBanner,pUser);
	}
	
	public boolean NDFBQuest(String pUid,int iCurrentLon,int iCurrentLat)
	{
		return NDFBanner.NDFBQuest(pNdfBanner,pUid,iCurrentLon,iCurrentLat);
	}
	
	public void NDFBStop()
	{
		NDFBanner.NDFBStop(pNdfBanner);
	}
	
	public boolean NDFBIsBusy()
	{
		return NDFBanner.NDFBIsBusy(pNdfBanner);
	}
	
	public int  NDFBIsEnable()
	{
		return NDFBanner.NDFBIsEnable(pNdfBanner);
	}
	
	public boolean NDFBIsShowAD()
	{
		return NDFBanner.NDFBIsShowAD(pNdfBanner);
	}
	
	public int  NDFBGetIDStatus()
	{
		return NDFBanner.NDFBGetIDStatus(pNdfBanner);
	}
	
	public String NDFBGetPrompt()
	{
		return NDFBanner.NDFBGetPrompt(pNdfBanner);
	}
}

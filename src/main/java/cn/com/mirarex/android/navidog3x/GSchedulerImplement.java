/*
 * Receives scheduler engine events in GSNotifyCallBack and routes each one either straight to the
 * registered GSchedulerInterface or, when none is set, into the static vdispatchevent queue as an
 * event code for later replay. Payloads read for an event go into public static fields before
 * either path runs, so a screen that picks up a queued code can read them afterwards.
 * GetGSchedulerImplements supplies one shared instance, and CreateGScheduler registers that
 * instance as the scheduler's notify target.
 */
package cn.com.mirarex.android.navidog3x;

import cn.com.mirarex.advert.Advert;
import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.msgstack.MsgStackJni;
import cn.com.mirarex.scheduler.GSNotifyFn;
import cn.com.mirarex.scheduler.Scheduler;
import cn.com.mirarex.violationquery.VioLPNInfo;

import java.util.Vector;

public class GSchedulerImplement implements GSNotifyFn{

	/**
	 * 标题:GSchedulerImplement
	 * 描述:GSchedulerImplement实现类
	 */
	private static GSchedulerImplement gsimplements=null;
	/**
	 * Holds event codes that arrived while no interface was set. Codes 9, 10 and 11 are all stored
	 * here as 11.
	 */
	public static Vector<Integer> vdispatchevent=new Vector<Integer>();
	public static boolean IsPasswordError = false;     //boolean 密码错误值
	public static String savedogid = null;      //String Dogid值
	public static  String error = null;         //String 版本更新错误返回值
	public static  String limitlineinfo=null; //String 外地车信息
	public static  VioLPNInfo violpninfo=null; //VioLPNInfo 本地车信息
	public static  String urlinfo=null; //String 违章URL
	public static  String noregistlimitlineinfo = null;//String 违章无车辆信息
	public static int msgnum=0;
	public static  boolean isgseover= false;
	//AI狗信息
	public static boolean mAIDogEnable;
	public static boolean mAIDogActivation;
	public static AidogPoiInfo mAIDogHomePoiInfo;
	public static AidogPoiInfo mAIDogCompanyPoiInfo;
	public static AidogTimeInfo mAIDogHomeTimeInfo;
	public static AidogTimeInfo mAIDogCompanyTimeInfo;
	
	public static boolean isARUse = false;
    public static boolean iscanuseAr = false;
    public static boolean VPonISUse = false;
	
	/**
	 * AIDog信息
	 */
	public static String mAIDogTipInfo = null;
	
	/**
	 * Null means events are queued rather than delivered. Passing null to SetGSchedulerInterface
	 * switches later events back to queueing.
	 */
	private GSchedulerInterface gsinterface=null;
	
	/**
	 * @category 创建GSchedulerImplement实现类
	 * @return 返回GSchedulerImplement实现类
	 */
	public static GSchedulerImplement GetGSchedulerImplements()
	{
		// Creates the shared instance lazily on the first call. Every later call returns that same
		// object.
		if(gsimplements==null)
		{
			gsimplements=new GSchedulerImplement();
		}
	   return gsimplements;
	}
	
	
	/**
	 * @category 创建GScheduler
	 * @param isloginok 是否已登录成功
	 * @return 无返回值            
	 */ 
	public void CreateGScheduler(boolean isloginok)
	{
		// After a successful login, a scheduler is created and registered only if none exists yet,
		// and it is not started here. Otherwise, a new instance is always created, registered and
		// started.
		if(isloginok)
		{
			if(Scheduler.getInstance() == null)
			{
				Scheduler.newInstance();
				Scheduler.getInstance().GSchedulerCreate(Utility.getUidManInstance().uid_handle, Advert.CreateInstance().pAdvertManager, 0, "androidversion.txt", Utility.getMemberServiceInstance().pMService);
				Scheduler.getInstance().GSchedulerNotify(this);
			}
		}else
		{
	 	    Scheduler.newInstance();
		    Scheduler.getInstance().GSchedulerCreate(Utility.getUidManInstance().uid_handle, Advert.CreateInstance().pAdvertManager, 0, "androidversion.txt", Utility.getMemberServiceInstance().pMService);
		    Scheduler.getInstance().GSchedulerNotify(this);
		    Scheduler.getInstance().GSchedulerStart();
		}
       
	}
	
	/**
	 * @category 返回接口实例
	 * @param GSchedulerInterface gsface 调用者传递过来的接口实例 
	 * @return 无返回值
	 */
	public void SetGSchedulerInterface(GSchedulerInterface  gsface)
	{
		this.gsinterface=gsface;
	}
	
	@Override
	public void GSNotifyCallBack(int event, String pvData1, String pvData2) {
		// Most cases call GSchedulerMessageCanale, but cases 0, 8, 9 to 11, 20 to 22 and 26 never
		// do.
		switch(event)
		{
		case 0:
			break;
		case 1:
			//自动登录成功
			Scheduler.getInstance().GSchedulerMessageCanale();
			if(gsinterface==null)
			{
				// The dog id is saved in savedogid only on the queued path. A set interface
				// receives it directly.
				savedogid = pvData1;
				vdispatchevent.add(1);
			}
			else
			{
				gsinterface.GseAutologinOk(pvData1);
			}
			break;
		case 2:
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
		case 3:
			//密码错误
			Scheduler.getInstance().GSchedulerMessageCanale();
			// This case only sets a static flag: nothing is queued and no callback runs.
			IsPasswordError = true;
			break;
		case 4:
			//广告成功
			Scheduler.getInstance().GSchedulerMessageCanale();
			if(gsinterface==null)
			{
				vdispatchevent.add(4);
			}
			else
			{
				gsinterface.GseAdvertSuccess();
			}
			break;
		case 5:
		case 6:
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
		case 7:
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
		case 8:
			//强制更新
			if(gsinterface==null)
			{
				vdispatchevent.add(8);
			}
			else
			{
				gsinterface.GseVmUpdateMandatory();
			}
			break;
		case 9:
		case 10:
		case 11:
			//普通更新
			if(gsinterface==null)
			{
				vdispatchevent.add(11);
			}
			else
			{
				gsinterface.GseVmDownloadNormal();
			}
			break;
		case 12:
			//版本更新错误
			Scheduler.getInstance().GSchedulerMessageCanale();
			if(gsinterface==null)
			{
				error = pvData1;
				vdispatchevent.add(12);
			}
			else
			{
				gsinterface.GseVmError(pvData1);
			}
			break;
		case 13:
			//违章查询（有车辆信息）成功
			Scheduler.getInstance().GSchedulerMessageCanale();
			// GSchedulerGetObj(2) returns an int handle that the MsgStackJni readers take. All
			// three results are stored statically, so queued and direct consumers see the same
			// values.
			int msgstack=Scheduler.getInstance().GSchedulerGetObj(2);
			limitlineinfo=MsgStackJni.MSGetLimitLineInfo(msgstack);
			violpninfo=MsgStackJni.MSGetLPNInfo(msgstack);
			urlinfo=MsgStackJni.MSGetURLInfo(msgstack);
			if(gsinterface==null)
			{
				vdispatchevent.add(13);
			}
			else
			{
				gsinterface.GseVioqueryRegisterOk(limitlineinfo, violpninfo);
			}
			break;
		case 14:
			//违章查询（无车辆信息）成功
			Scheduler.getInstance().GSchedulerMessageCanale();
			int msgstack2=Scheduler.getInstance().GSchedulerGetObj(2);
			// Unlike case 13, the interface receives the URL and limit-line text instead of the
			// vehicle info.
			urlinfo=MsgStackJni.MSGetURLInfo(msgstack2);
			noregistlimitlineinfo=MsgStackJni.MSGetLimitLineInfo(msgstack2);
			if(gsinterface==null)
			{
				vdispatchevent.add(14);
			}
			else
			{
				gsinterface.GseVioqueryNoRegisterOk(urlinfo, noregistlimitlineinfo);
			}
			break;
		case 15:
		case 16:
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
		case 17:
			//引擎初始化完成
			isgseover=true;
			iscanuseAr = true;
			isARUse = Scheduler.getInstance().GSchedulerIsARUse();
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
		case 18:
			//有未读消息
			Scheduler.getInstance().GSchedulerMessageCanale();
			int stack_message=Scheduler.getInstance().GSchedulerGetObj(2);
			msgnum=MsgStackJni.MSGetMessageNumber(stack_message);
			if(gsinterface==null)
			{
				vdispatchevent.add(18);
			}
			else
			{
				
				gsinterface.GseMessageExist(msgnum);
			}
			break;
		case 19:
			Scheduler.getInstance().GSchedulerMessageCanale();
			int stack_posInfo=Scheduler.getInstance().GSchedulerGetObj(2);
			// Cases 19 to 22 refresh the same AIDog fields from one message stack handle, with
			// index 0 filling the Home fields and index 1 the Company fields. They differ only in
			// the queued code and the callback they call.
			mAIDogEnable = MsgStackJni.MSAidogStartOrCloseButtonCanUse(stack_posInfo);
			mAIDogActivation = MsgStackJni.MSAidogIsActivation(stack_posInfo);
			mAIDogHomePoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo, 0);
			mAIDogCompanyPoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo, 1);
			mAIDogHomeTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo, 0);
			mAIDogCompanyTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo, 1);
			mAIDogTipInfo = MsgStackJni.MsAidogGetTipInfo(stack_posInfo);
			if(gsinterface==null)
			{
				vdispatchevent.add(19);
			}else
			{
				
				gsinterface.GseAidogNoRemind();
			}
			break;
		case 20:
			int stack_posInfo2=Scheduler.getInstance().GSchedulerGetObj(2);
			mAIDogEnable = MsgStackJni.MSAidogStartOrCloseButtonCanUse(stack_posInfo2);
			mAIDogActivation = MsgStackJni.MSAidogIsActivation(stack_posInfo2);
			mAIDogHomePoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo2, 0);
			mAIDogCompanyPoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo2, 1);
			mAIDogHomeTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo2, 0);
			mAIDogCompanyTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo2, 1);
			mAIDogTipInfo = MsgStackJni.MsAidogGetTipInfo(stack_posInfo2);
			if(gsinterface==null)
			{
				vdispatchevent.add(20);
			}else
			{
				gsinterface.GseAidogToHome();
			}
			
			break;
		case 21:
			int stack_posInfo3=Scheduler.getInstance().GSchedulerGetObj(2);
			mAIDogEnable = MsgStackJni.MSAidogStartOrCloseButtonCanUse(stack_posInfo3);
			mAIDogActivation = MsgStackJni.MSAidogIsActivation(stack_posInfo3);
			mAIDogHomePoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo3, 0);
			mAIDogCompanyPoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo3, 1);
			mAIDogHomeTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo3, 0);
			mAIDogCompanyTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo3, 1);
			mAIDogTipInfo = MsgStackJni.MsAidogGetTipInfo(stack_posInfo3);
			if(gsinterface==null)
			{
				vdispatchevent.add(21);
			}else
			{
				gsinterface.GseAidogToCompany();
			}
			
			break;
		case 22:
			int stack_posInfo4=Scheduler.getInstance().GSchedulerGetObj(2);
			mAIDogEnable = MsgStackJni.MSAidogStartOrCloseButtonCanUse(stack_posInfo4);
			mAIDogActivation = MsgStackJni.MSAidogIsActivation(stack_posInfo4);
			mAIDogHomePoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo4, 0);
			mAIDogCompanyPoiInfo = MsgStackJni.MSGetAidogPoiInfo(stack_posInfo4, 1);
			mAIDogHomeTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo4, 0);
			mAIDogCompanyTimeInfo = MsgStackJni.MSGetAidogTimeInfo(stack_posInfo4, 1);
			mAIDogTipInfo = MsgStackJni.MsAidogGetTipInfo(stack_posInfo4);
			if(gsinterface==null)
			{
				vdispatchevent.add(22);
			}else
			{
				gsinterface.GseAidogPerinfo();
			}
			break;
		case 23:
			//开屏广告状态
			Scheduler.getInstance().GSchedulerMessageCanale();
			// The member service state picks the branch. State 2 either queues 23 or, with an
			// interface set, reads VPonISUse and reports a banner. State 1 only reads VPonISUse,
			// and other states do nothing more. On the queued path VPonISUse is left unchanged.
			int bannerstate=Utility.getMemberServiceInstance().MSGetState();
			switch(bannerstate)
			{
			
			case 2:
				if(gsinterface==null)
				{
					vdispatchevent.add(23);
				}else
				{
					VPonISUse = Utility.getMemberServiceInstance().MSGetVPIsOpen();
					gsinterface.ndfBannerState(true);
				}
				break;
			case 1:
				VPonISUse = Utility.getMemberServiceInstance().MSGetVPIsOpen();
				break;
			default:
				break;
			}
			break;
		case 24:
			Scheduler.getInstance().GSchedulerMessageCanale();
			// Mirrors case 23's state 2 branch but reports no banner. VPonISUse is refreshed only
			// when an interface is set.
			if(gsinterface==null)
			{
				vdispatchevent.add(24);
			}else
			{
				VPonISUse = Utility.getMemberServiceInstance().MSGetVPIsOpen();
				gsinterface.ndfBannerState(false);
			}
			break;
		case 25:
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
		case 26:
			//AR信息
			int stack_arinfo=Scheduler.getInstance().GSchedulerGetObj(2);
			// The AR prompt goes into mAIDogTipInfo, the same field the AIDog cases fill, so the
			// last such event decides its value.
			mAIDogTipInfo = MsgStackJni.MessageStackARPromptInf(stack_arinfo);
			if(gsinterface==null)
			{
				vdispatchevent.add(26);
			}else
			{
				gsinterface.GseArMsgStack();
			}
			break;
		default:
			// Unlisted codes only call GSchedulerMessageCanale and are neither queued nor
			// forwarded.
			Scheduler.getInstance().GSchedulerMessageCanale();
			break;
			
		}
		
	    
	}

}

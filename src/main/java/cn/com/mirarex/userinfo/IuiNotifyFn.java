package cn.com.mirarex.userinfo;

//用户信息的回调函数
//nIUIEvent : 异步操作的事件
//nStatus : 事件完成的状态
//pvData : 操作获得的数据
	//[IUI_CODE_CHECK_QUEST]
	//[IUI_MAIL_BIND_QUEST]
	//[IUI_PHONE_BIND_QUEST]
	//[IS_INDEX_NNAME_CHECKBIND_QUEST]
	//有异常操作的时候pvData传递错误的信息
	//[IUI_EDITINF_QUEST]
	//[IUI_MAIL_BIND_QUEST]
	//[IUI_PHONE_BIND_QUEST]
	//[IS_INDEX_NNAME_BIND_QUEST]
	//[IUI_GETINF_QUEST]传递用户的信息结构体(IUIGetInfData)
	//[IS_INDEX_NNAME_CHECK_QUEST]传递查到的用户的昵称信息结构体()返回昵称的条数nNNameNumber
	//[IUI_NAME_EXIST_QUEST]
	//[IUI_NETWORK_ERR]参数为空
public interface IuiNotifyFn {
	/**
	 * Interface fields are implicitly public, static and final, so these event codes are constants
	 * even without the modifiers.
	 */
	public static int IUI_NONE = 0;
	public static int IUI_GETINF_QUEST = 1;//获取用户信息
	public static int IUI_PHONE_BIND_QUEST = 2;//手机绑定
	public static int IUI_MAIL_BIND_QUEST = 3;//邮箱绑定
	public static int IUI_NAME_CHECKBIND_QUEST = 4;//检测昵称是否可用
	public static int IUI_NAME_EXIST_QUEST = 5; //昵称是否有冲突
	public static int IUI_EDITINF_QUEST = 6;//用户信息编辑
	public static int IUI_CODE_CHECK_QUEST = 7;//检测
	public static int IUI_NETWORK_ERR = 8;//网络错误
	/**
	 * These are values for the nNNameOperType argument of iui_nnamecbquest. They reuse the numbers
	 * 0 to 2 but form a separate set from the event codes.
	 */
	public static int NNameOperType_NONE = 0;
	public static int NNameOperType_CHECK = 1;
	public static int NNameOperType_BIND = 2;
	
		 void IuiNotifyFn_CallBack(int nIUIEvent,int nStatus,Object pvData,int nNNameNumber);
 }

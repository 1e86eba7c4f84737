package cn.com.mirarex.uidmanage;

public class UidManage {
	/**
	 * 
	 * 创建UID管理类，创建前后必须引用。在构造函数中会调用UidManage.uidmanagercreate(pProVersion)
	 * @param pProVersion      用户授权码
	 * @return UID管理类的句柄 ，0为创建失败；其他为创建成功。
	 */
    public native static  int uidmanagercreate(String pProVersion);
    /**
     * UID管理类释放所申请的资源。
     * @param uid_handle   UID管理类的句柄。
     */
    public native static void uidmanagerdestroy(int uid_handle); 
    
    /**
     * 设置UID管理应答绑定。uidmanager_Notify(UidManageNotifyFn pNotify, Object puser)，
     * 其回调函数UidManageNotifyFn，具体回调接口定义见UidManageNotifyFn。
     * 其对应回调函数为：UidManage_Call_Back_1或UidManage_Call_Back_2。
     * @param uid_handle    UID管理类的句柄。
     * @param puser         回调函数指针。

     */
    public native static void uidmanager_notify(int uid_handle, Object puser);

    
    /* ****************************************************************************************************************
     *           注册功能
     * ****************************************************************************************************************/
    /**
     * 获取用户id；该接口为异步接口，需要注册回调函数。
     * @param uid_handle   UID管理类的句柄。
     * @param nIDImgType   获取验证码图片的类型
     * @return  true：调用成功，
     *              false：调用失败，该接口通过UidManage_Call_Back_1返回数据。

     */
    public native static boolean uidm_register_getid(int uid_handle, int nIDImgType);
    
    /**
     * 重新获取验证码；
     * 该接口为异步接口，需要注册回调函数。
     * @param uid_handle   UID管理类的句柄。
     * @param nIDImgType   返回的验证码图片类型，成功后通过UidManage_Call_Back_1返回数据。
     * @return   true：调用成功，
     *             false：调用失败。

     */
    public native static boolean uidm_reget_crcode(int uid_handle, int nIDImgType);

    /**
     * 注册；
     * 该接口为异步接口，需要注册回调函数。
     *
     * @param pPsw    密码
     * @param pCheckCode    验证码
     * @param nReType    注册类型
     * @param pReLoTypeVaule    注册类型值
     * @param nPPType    推广信息类型
     * @param pPPAVaule    推广信息值
     * @return   true：调用成功,，调用结果将通过回调函数返回。
     *              false：调用失败或上一次调用尚未结束，可能该接口正在被重复调用。

     */
    public native static boolean uidm_register(int uid_handle, String pPsw, String pCheckCode, int nReType, String pReLoTypeVaule, int nPPType, String pPPAVaule);

    /* ****************************************************************************************************************
     *           登录功能
     * ****************************************************************************************************************/
    /**
     * 登录；
     * 该接口为异步接口，需要注册回调函数。
     *
     * @param pId  登录类型值
     * @param pPw  密码
     * @param bIsEncryption  密码是否经过加密
     */
    public native static int uidm_login(int uid_handle, String pId, String pPw,boolean bIsEncryption);

    /**
     * 自动登录；
     * 该接口为异步接口，需要注册回调函数。
     *   调用此接口无需用户输入任何登录信息，该接口从数据库中获取用户上次登录所使用的登录信息进行登录；
     *   若用户以前登录过若干个账号，优先级高者将被自动登录。自动登录成功后，用户使用服务无需再次登录。
     *
     */
    public native static boolean uidm_autologin(int uid_handle);

    /**
     * 登出接口，该接口为异步接口。
     * 注意：该接口将清空设备上的登录用户的登录信息和登录状态
     *           该接口为阻塞调用，调用过程中本模块也将更新服务器上的信息。
     *
     */
    public native static boolean uidm_logout(int uid_handle);

    /**
     * 判断是否登录；

     */
    public native static int uidm_islogin(int uid_handle);

    /**
     * 通过邮箱找回密码；
     * 该接口为异步接口，需要注册回调函数。
     *
     * @param  pMail 邮箱
     *
     */
    public native static int uidm_regainpswbymail(int uid_handle, String pMail);

    /**
     * 绑定邮箱；
     * 该接口为异步接口，需要注册回调函数。
     *
     * @param pMail 邮箱
     *
     */
    public native static int uidm_mailbind(int uid_handle, String pMail);

    /**
     * 停止所有与服务器的交互；

     */
    public native static void uidm_stopinteraction(int uid_handle);

    /**
     * 获取登录ID。

     */
    public native static String uidm_getloginuid(int uid_handle);

    /**
     * 获取vid。
     */
    public native static String uidm_getvid(int uid_handle);

    /**
     * 设置操作自动登录；
     *
     * @param bIsAutoLogin 是否自动登录
     */
    public native static boolean uidm_setopautologin(int uid_handle, boolean bIsAutoLogin);

    /**
     * 获取功能状态支持数据；
     *
     */
    public native static IDServerData uidm_getfuncstatudata(int uid_handle);

    /**
     * 获取自动登录的用户id。

     */
    public native static String uidm_getautologinuid(int uid_handle);

    /**
     * 获取自动登录的用户密码。
     */
    public native static String uidm_getautologinpwd(int uid_handle);

    /* ****************************************************************************************************************
     *           用户参数配置功能
     * ****************************************************************************************************************/
    /**
     * 设置新密码；
     * 该接口为异步接口，需要注册回调函数。
     *
     * @param pId  登录类型值
     * @param pOld  旧密码
     * @param pNew  新密码
     * @return  0：旧密码错误
     *            -1：新密码修改失败
     *            最后一个值表示最简单情况下密码需要使用的位数；如果在给定的注册方式、密码登录方式等情况下有更为严格的密码位数估计，应优先采用此值。如果采用此值就可以保证使用的密码的安全性。
     */
    public native static int uidm_modifypsw(int uid_handle, String pId, String pOld, String pNew);

    /**
     * 获取已经注册到设备上的用户的数量,

     * @return   用户的数量
     */
    public native static int uidm_usercount(int uid_handle);

    /**
     * 获取某个已经注册到设备上的用户的信息。
     * 注册信息主要包括用户登录需要填写的信息。

     * @return 若有则返回用户的信息，否则为空指针，需要工程释放UIDMAN内存。
     */
    public native static String uidm_getuserid(int uid_handle, int nindex);

    /**
     * 获取登陆的code；<br>

     * @return 0: USER NONE 没登陆<br>
     * 1: VID REGISTER SUCCESS 游戏号注册成功<br>
     * 2: VID LOGIN SUCCESS VID登陆成功<br>
     * 3: USERNAME REGISTER SUCCESS 手机，邮箱，用户名注册成功<br>
     * 4: USERNAME LOGIN SUCCESS 手机，邮箱，用户名登录成功<br>
     */
    public native static String uidm_getlogincode(int uid_handle);


    /**
     * 查询活动信息；
     * 该接口为异步接口，需要注册回调函数。
     *
     * @param pFrom  查询活动信息的来源。
     *                不同来源的活动信息将按照一定优先级展示给用户。
     */
    public native static int uidm_geteventinfo(int uid_handle, String pFrom);


    /**
     * 流量统计；
     * 该接口为异步接口，需要注册回调函数。
     *

     */
    public native static int uidm_gettrafficinfo(int uid_handle, boolean bIsAdd, String pFrom);
    
    /**
     * 获取用户信息
     */
    public native static LoginUserInf uidm_getLoginUserInf(int uid_handle);
    
    /**
     *  设置用户资料，成功后返回用户新的资料，否则返回空指针；
     *
     * @param pPhone   手机号
     * @param pNName   昵称
     * @param pMail   邮箱
     * @return        新的资料，否则返回空指针，需要工程释放UIDMAN内存。
     */
    public native static LoginUserInf uidm_setLoginUserInf(int uid_handle, String pPhone,String pNName,String pMail);
    
    /**
     *查询是否判断省份昵称
     */
    public native static int uidm_getIsProMoName(int uid_handle);
    
    /**
     * 定制流程

     * @param pUser   回调参数使用用户资料类，在错误以及失败的时候，返回指针为空
     */
    public native static boolean uidm_getIsProMoNameQuset(int uid_handle,int nPPType, Object pUser);
    
    /**
     * 获取登陆状态
     */
    public native static int uidm_getLoginIngType(int uid_handle);
}

package cn.com.mirarex.uidmanage;

/**
 * UID管理类。用于实现USID验证
 * @category No static
 */
public class UIDMAN {

	/**
	 * Stays 0 if creation fails, since uidmanagercreate returns 0 on failure. No method here
	 * checks it.
	 */
	public int uid_handle = 0;

	/**
	 * 验证码图片类型：文件名_数值：PNG_ID
	 */
	public static int IMGTYPE_PNG  = 0;
	/**
	 * 验证码图片类型：文件名_数值：BMP_ID
	 */
	public static int IMGTYPE_BMP  = 1;
	/**
	 * 验证码图片类型：文件名_数值：GIF_ID
	 */
	public static int IMGTYPE_GIF  = 2;
	
	/**
	 * 构造函数会调用 例如UidManage.uidmanagercreate(pProVersion)
	 * @param pProVersion 用户授权码
	 */
	public UIDMAN(String pProVersion) {
		// A failed creation does not throw. Check uid_handle for 0 after constructing.
		uid_handle = UidManage.uidmanagercreate(pProVersion);
	}

	/**
	 * UID类释放所申请的资源。
	 */
	public void UidManageDestory() {
		// The handle is not reset here; later calls still pass the same value.
		UidManage.uidmanagerdestroy(uid_handle);
	}

	/**
	 * 设置UID管理应答绑定。uidmanager_Notify(UidManageNotifyFn pNotify,Object
	 * puser)，其回调函数UidManageNotifyFn，具体回调接口定义见UidManageNotifyFn。
	 * 其对应回调函数为：UidManage_Call_Back_1或UidManage_Call_Back_2。
	 */
	public void UidManage_Notify(UidManageNotifyFn pFn, Object pUser) {
		// Set the adapter before the native binding so early callbacks find a listener. The
		// adapter field is static and calls it without a null check, so this must run before any
		// async call. Only pUser reaches the native side.
		UidManageNotifyAdapter.setUidManagerAdapter(pFn);
		UidManage.uidmanager_notify(uid_handle, pUser);
	}

	/**
	 * 获取用户id；该接口为异步接口，需要注册回调函数。
	 *
	 * @param nIDImgType
	 *            获取验证码图片的类型
	 * @return true:调用成功,false:调用失败，该接口通过UidManage_Call_Back_1返回数据。
	 */
	public boolean Uidm_Register_Getid(int nIDImgType) {
		// nIDImgType takes IMGTYPE_PNG, IMGTYPE_BMP or IMGTYPE_GIF (0 to 2). The id arrives
		// through UidManage_Call_Back_1.
		return UidManage.uidm_register_getid(uid_handle, nIDImgType);
	}

	/**
	 * 重新获取验证码; 该接口为异步接口，需要注册回调函数。
	 *
	 * @param nIDImgType
	 *            返回的验证码图片类型，成功后通过UidManage_Call_Back_1返回数据。
	 * @return true:调用成功,false:调用失败。
	 */
	public boolean Uidm_Reget_Crcode(int nIDImgType) {
		// Same image types as Uidm_Register_Getid. The new code arrives through
		// UidManage_Call_Back_1.
		return UidManage.uidm_reget_crcode(uid_handle, nIDImgType);
	}

	/**
	 * 注册；该接口为异步接口，需要注册回调函数。
	 *
	 * @param pPsw
	 *            密码
	 * @param pCheckCode
	 *            验证码
	 * @param nReType
	 *            注册类型
	 * @param pReLoTypeVaule
	 *            注册类型值
	 * @param nPPType
	 *            推广信息类型
	 * @param pPPAVaule
	 *            推广信息值
	 * @return true:调用成功,false:调用失败
	 *
	 */
	public boolean Uidm_Register(String pPsw, String pCheckCode, int nReType, String pReLoTypeVaule,
			int nPPType, String pPPAVaule) {
		return UidManage.uidm_register(uid_handle, pPsw, pCheckCode, nReType, pReLoTypeVaule,
				nPPType, pPPAVaule);
	}

	/**
	 * 登录；该接口为异步接口，需要注册回调函数。
	 *
	 * @param pId
	 *            变量名
	 * @param pPw
	 *            变量名
	 * @param bIsEncryption
	 *            变量名
	 *
	 * @return true 调用成功，返回通过回调函数。 false 调用失败，可能该接口正在被调用。
	 */
	public int Uidm_Login(String pId, String pPw, boolean bIsEncryption) {
		// Returns the native int unchanged. The login result comes through the callback.
		return UidManage.uidm_login(uid_handle, pId, pPw, bIsEncryption);
	}

	/**
	 * 自动登录；该接口为异步接口，需要注册回调函数。
	 *
	 *
	 * @return true 已满足自动登录条件，返回通过回调函数。 false 不满足自动登录条件；
	 */
	public boolean Uidm_autologin() {
		// true only means the auto-login conditions are met. The outcome arrives through the
		// callback.
		return UidManage.uidm_autologin(uid_handle);
	}

	/**
	 * 登出接口，该接口为异步接口。
	 *
	 *
	 * @return true：调用成功 Tiros_FALSE：调用失败，可能该接口正在被调用。
	 */
	public boolean Uidm_Logout() {
		// Clears the device's login info and state, and blocks while the server is updated.
		return UidManage.uidm_logout(uid_handle);
	}

	/**
	 * 判断是否登录；
	 *
	 *
	 * @return Tiros_TRUE 已经登录。 Tiros_FALSE 尚未登录。
	 */
	public int Uidm_islogin() {
		// Returns the native int unchanged, not a Java boolean.
		return UidManage.uidm_islogin(uid_handle);
	}

	/**
	 * 通过邮箱找回密码；该接口为异步接口，需要注册回调函数。
	 *
	 *
	 * @param  pMail
	 *            变量名
	 *
	 * @return true 调用成功，接口通过回调函数返回。 false 调用失败，可能该接口正在被重复调用。
	 */
	public int Uidm_RegainpswBymail(String pMail) {
		return UidManage.uidm_regainpswbymail(uid_handle, pMail);
	}

	/**
	 * 绑定邮箱；该接口为异步接口，需要注册回调函数。
	 *
	 *
	 * @param pMail
	 *            变量名
	 *
	 * @return Tiros_TRUE 调用成功，接口通过回调函数返回。 Tiros_FALSE
	 *         调用失败，可能该接口正在被重复调用。
	 */
	public int Uidm_MailBind(String pMail) {
		return UidManage.uidm_mailbind(uid_handle, pMail);
	}

	/**
	 * 停止所有与服务器的交互；
	 *
	 */
	public void Uidm_StopInteraction() {
		UidManage.uidm_stopinteraction(uid_handle);
	}

	/**
	 * 获取登录ID。
	 *
	 *
	 * @return 已经登录返回登录的用户id， 尚未登录返回空指针。
	 */
	public String Uidm_GetLoginuid() {
		// Returns null when no user is logged in.
		return UidManage.uidm_getloginuid(uid_handle);
	}

	/**
	 * 获取vid。
	 *
	 *
	 * @return 已经登录返回登录的vid， 尚未登录时返回空指针。
	 */
	public String Uidm_Getvid() {
		// Returns null when no user is logged in.
		return UidManage.uidm_getvid(uid_handle);
	}

	/**
	 * 设置操作自动登录；
	 *
	 * @param bIsAutoLogin
	 *            变量名
	 *
	 * @return Tiros_TRUE 设置成功; Tiros_FALSE 调用失败，该用户没有注册。
	 */
	public boolean Uidm_setopautologin(boolean bIsAutoLogin) {
		// Returns false when the user has not registered.
		return UidManage.uidm_setopautologin(uid_handle, bIsAutoLogin);
	}

	/**
	 * 获取功能状态支持数据；
	 *
	 *
	 * @return 开启返回功能状态数据指针，失败返回空指针。
	 */
	public IDServerData Uidm_getfuncstatudata() {
		// Returns null on failure.
		return UidManage.uidm_getfuncstatudata(uid_handle);
	}

	/**
	 * 获取自动登录的用户id。
	 */
	public String uidm_getautologinuid() {
		return UidManage.uidm_getautologinuid(uid_handle);
	}

	/**
	 * 获取自动登录的用户密码。
	 */
	public String uidm_getautologinpwd() {
		return UidManage.uidm_getautologinpwd(uid_handle);
	}

	/**
	 * 设置新密码；该接口为异步接口，需要注册回调函数。
	 *
	 * @param pId
	 *            登录类型值
	 * @param pOld
	 *            旧密码
	 * @param pNew
	 *            新密码
	 * @return 0：旧密码错误
	 *         -1：新密码修改失败
	 * 最后一个值表示最简单情况下密码需要使用的位数；如果在给定的注册方式、密码登录方式等情况下
	 * 有更为严格的密码位数估计，应优先采用此值。如果采用此值就可以保证使用的密码的安全性。
	 */
	public int Uidm_modifypsw(String pId, String pOld, String pNew){
		// 0 means the old password was wrong and -1 means the change failed. Any other value is
		// the suggested password length.
		return UidManage.uidm_modifypsw(uid_handle, pId, pOld, pNew);
	}

	/**
	 * 获取已经注册到设备上的用户的数量；用户自动登录时，用户被登录的优先级更高。
	 * 
	 * @return 用户的数量
	 */
	public int Uidm_usercount(){
		return UidManage.uidm_usercount(uid_handle);
	}

	/**
	 * 获取某个已经注册到设备上的用户的信息。注册信息主要包括用户登录需要填写的信息。
	 * @param nindex
	 *            变量名
	 *
	 * @return 若有则返回用户的信息，否则为空指针。
	 */
	public String Uidm_getuserid(int nindex) {
		// Returns null when no user exists at nindex.
		return UidManage.uidm_getuserid(uid_handle, nindex);
	}

	/**
	 * 获取登陆的code；<br>
	 * 
	 * @return 0: USER NONE 没登陆<br>
	 *         1: VID REGISTER SUCCESS 游戏号注册成功<br>
	 *         2: VID LOGIN SUCCESS VID登陆成功<br>
	 *         3: USERNAME REGISTER SUCCESS 手机，邮箱，用户名注册成功<br>
	 *         4: USERNAME LOGIN SUCCESS 手机，邮箱，用户名登录成功<br>
	 */
	public String uidm_getlogincode() {
		// The code is returned as a String, not an int.
		return UidManage.uidm_getlogincode(uid_handle);
	}

	/**
	 * 查询活动信息；该接口为异步接口，需要注册回调函数。
	 *
	 * @param pFrom
	 *          查询活动信息的来源。
	 *           不同来源的活动信息将按照一定优先级展示给用户。
	 *
	 * @return  true：调用成功，通过回调函数返回。
	 *            false：调用失败，可能该接口正在被调用。
	 */
	public int uidm_geteventinfo(String pFrom) {
		return UidManage.uidm_geteventinfo(uid_handle, pFrom);
	}

	/**
	 * 流量统计；该接口为异步接口，需要注册回调函数。
	 *
	 * @param bIsAdd
	 *            变量名
	 * @param pFrom
	 *            类型
	 */
	public int uidm_gettrafficinfo(boolean bIsAdd, String pFrom) {
		return UidManage.uidm_gettrafficinfo(uid_handle, bIsAdd, pFrom);
	}

	/**
	 * 获取用户信息
	 */
	public LoginUserInf uidm_getLoginUserInf() {
		return UidManage.uidm_getLoginUserInf(uid_handle);
	}

	/**
	 *  设置用户资料，成功后返回用户新的资料，否则返回空指针；
	 *
	 * @param pPhone
	 *            手机号
	 * @param pNName
	 *            昵称
	 * @param pMail
	 *            邮箱
	 */
	public LoginUserInf uidm_setLoginUserInf(String pPhone,String pNName,String pMail) {
		return UidManage.uidm_setLoginUserInf(uid_handle,pPhone, pNName, pMail);
	}
	/**
	 *查询是否判断省份昵称
	 */
	public int uidm_getIsProMoName() {
		return UidManage.uidm_getIsProMoName(uid_handle);
	}
	/**
	 * 定制流程
	 * @param nPPType 定制类型
	 * @param pUser 回调函数，回调参数使用用户资料类，在错误以及失败的时候，返回指针为空
	 */
	public boolean uidm_getIsProMoNameQuset(int nPPType, Object pUser) {
		// pUser receives the user profile. It is given null on error or failure.
		return UidManage.uidm_getIsProMoNameQuset(uid_handle, nPPType, pUser);
	}
	/**
	 * 获取登陆状态
	 */
	public int uidm_getLoginIngType() {
		return UidManage.uidm_getLoginIngType(uid_handle);
	}
}

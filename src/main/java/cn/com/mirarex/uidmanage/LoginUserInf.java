package cn.com.mirarex.uidmanage;

/**
 * 获取的用户信息结构体
 * @category nodynamic
 * */
public class LoginUserInf {
	/**
	 * 0：手机号 1:昵称 2：邮箱
	 */
    public int nReType;
    /** 
     * 登录方式，具体查找EnumData
     */
    public int nLoType; 
    /**
     * 手机号
     */
    public String pPhone;
    /**
     * 昵称
     */
    public String pNName;
    /**
     * 邮箱号
     */
    public String pMail;
    
    /**
     * 用户id
     */
    public String pUid;
}

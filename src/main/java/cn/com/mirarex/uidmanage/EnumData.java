package cn.com.mirarex.uidmanage;

/**
 * 枚举量定义
 * @category dynamic
 * */
public class EnumData {
	/**
	 * 省份枚举量
	 */
	public static final int PPTYPE_PROVICES = 0;
	/**
	 * 小学枚举量
	 */
	public static final int PPTYPE_PRI_SCHOOL = 1;
	/**
	 * 中学枚举量
	 */
	public static final int PPTYPE_HIGH_SCHOOL = 2;
	/**
	 * 排行语录枚举量
	 */
	public static final int PPTYPE_LIKE_LDIOM = 3;
	/**
	 * 使用手机号验证 枚举量
	 */
    public static final int ReLoType_PHONE = 0;
    /**
     * 使用昵称验证 枚举量
     */
    public static final int ReLoType_NNAME = 1;
    /**
     * 使用邮箱验证 枚举量
     */
    public static final int ReLoType_MAIL = 2;
    /**
     * 使用USID验证 枚举量
     */
    public static final int ReLoType_UID = 3;
    
    /**
     * 0  没有进行登陆操作的时候 或者登录回调函数返回值为0 的时候 取 LoginIngType_NONE 降级
     */
    public static final int LoginIngType_NONE = 0;
    /**
     * 1  手动登录时的等级 值  取 LoginIngType_UN_AUTO
     */
    public static final int LoginIngType_UN_AUTO = 1;
    /**
     * 2  自动登录时的等级 值 取 LoginIngType_AUTO
     */
    public static final int LoginIngType_AUTO = 2;
}

package cn.com.mirarex.uidmanage;

public class PayUILData {
   public String PayURL;
   /**
    * 0 means internal recharge and 1 means external recharge, as noted below.
    */
   public int PayURLType;
	
   //0  TIROS 充值  1 外部充值
}

package com.fentalix.controler.tools.spread;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;

import com.fentalix.controler.tools.spread.bean.ConfigBean;
import com.fentalix.controler.tools.spread.bean.InteractionBean;
import com.fentalix.controler.tools.spread.bean.SpreadBean;
import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.fentalix.controler.tools.spread.datahanding.BeanWrite;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;
import com.fentalix.controler.tools.spread.tool.Util;
import com.fentalix.controler.tools.spread.view.ShareMarket;

/**
 * 分享入口类。
 * 将bean装配起来，交给WXAPIEventHandler进行分享。
 */
public class Spread {
	/**
	 * 分享
	 * @param activity
	 * @param loadPath
	 * @param type
	 */
	public static void publish(Activity activity, String loadPath, int type){
		BeanWrite write=new BeanWrite(activity.getApplicationContext());
		// The overloads without a url pass an empty string instead of null.
		SpreadBean bean=write.Write(type, loadPath, "");
		WXAPIEventHandler.getInstance(activity).SendMessage(bean, type);
	}
	/**
	 * 分享
	 * @param activity 
	 * @param loadPath
	 * @param type
	 * @param url
	 */
	public static void publish(Activity activity, String loadPath, int type, String url){
		BeanWrite write=new BeanWrite(activity.getApplicationContext());
		SpreadBean bean=write.Write(type, loadPath, url);
		WXAPIEventHandler.getInstance(activity).SendMessage(bean, type);
	}
	/**
	 * 分享
	 * @param activity
	 * @param loadPath
	 * @param type
	 * @param image
	 */
	public static void publish(Activity activity,String loadPath, int type, Drawable image){
		SpreadBean bean=new BeanWrite(activity.getApplicationContext()).Write(type, loadPath, "");
		// The image is set after Write, so it replaces any image the bean already carries.
		bean.setImage(Util.drawable2Bitmap(image));
		WXAPIEventHandler.getInstance(activity).SendMessage(bean, type);
	}
	/**
	 * 分享
	 * @param activity
	 * @param loadPath
	 * @param type
	 * @param image
	 * @param url
	 */
	public static void publish(Activity activity, String loadPath, int type, Drawable image, String url){
		BeanWrite write=new BeanWrite(activity.getApplicationContext());
		SpreadBean bean=write.Write(type, loadPath, url);
		bean.setImage(Util.drawable2Bitmap(image));
		WXAPIEventHandler.getInstance(activity).SendMessage(bean, type);
	}
	
	/**
	 * 分享
	 * @param activity
	 * @param loadPath
	 * @param type
	 */
	public static void publishByOrder(Context activity, String loadPath, int type){
		SpreadBean bean=new BeanWrite(activity.getApplicationContext()).Write(type, loadPath, "");
		// No dialog is shown here. WEIXIN is only the preferred target: if it is not in the
		// available list the first listed platform is used, and if the list is empty nothing is
		// sent.
		WXAPIEventHandler.getInstance(activity).directSendMsessage(bean, SpreadConsts.Platform.WEIXIN, type);
	}
	/**
	 * 分享
	 * @param activity 
	 * @param loadPath
	 * @param type
	 * @param url
	 */
	public static void publishByOrder(Context activity, String loadPath, int type, String url){
		BeanWrite write=new BeanWrite(activity.getApplicationContext());
		SpreadBean bean=write.Write(type, loadPath, url);
		WXAPIEventHandler.getInstance(activity).directSendMsessage(bean, SpreadConsts.Platform.WEIXIN, type);
	}
	/**
	 * 分享
	 * @param activity
	 * @param loadPath
	 * @param type
	 * @param image
	 */
	public static void publishByOrder(Context activity,String loadPath, int type, Drawable image){
		SpreadBean bean=new BeanWrite(activity.getApplicationContext()).Write(type, loadPath, "");
		bean.setImage(Util.drawable2Bitmap(image));
		WXAPIEventHandler.getInstance(activity).directSendMsessage(bean, SpreadConsts.Platform.WEIXIN, type);
	}
	/**
	 * 分享
	 * @param activity
	 * @param loadPath
	 * @param type
	 * @param image
	 * @param url
	 */
	public static void publishByOrder(Context activity, String loadPath, int type, Drawable image, String url){
		BeanWrite write=new BeanWrite(activity.getApplicationContext());
		SpreadBean bean=write.Write(type, loadPath, url);
		bean.setImage(Util.drawable2Bitmap(image));
		WXAPIEventHandler.getInstance(activity).directSendMsessage(bean, SpreadConsts.Platform.WEIXIN, type);
	}
	
	/**
	 * 进入公众平台的功能
	 * @param activity
	 */
	public static void focusPublicPlatform(Context activity){
		// Any failure while parsing the config or opening the follow url is caught and only
		// printed.
		try {
			ConfigBean configBean = TypeXmlParser.parseConfig(activity.getApplicationContext());
			WXAPIEventHandler.getInstance(activity).follow(configBean.getFollow());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 进入Market点赞
	 * @param activity
	 */
	public static void givePraise(Context activity){
		// Opens this app's own market page in the market package ShareMarket gives. A null package
		// lets the system pick the market.
		WXAPIEventHandler.getInstance(activity).market(activity.getPackageName(), ShareMarket.getInstance(activity).getGivePraiseMarket());
	}
	/**
	 * 打开配置中包名对应的Market页面
	 * @param activity
	 */
	public static void publishHot(Context activity){
		// This path has no catch, so a parse failure reaches the caller.
		ConfigBean configBean = TypeXmlParser.parseConfig(activity.getApplicationContext());
		WXAPIEventHandler.getInstance(activity).market(configBean.getPackageName(), ShareMarket.getInstance(activity).getPublishHotMarket());
	}
	/**
	 * 检查手机中是否安装微信
	 * @param activity
	 */
	public static boolean hasWeiXin(Context activity){
		return WXAPIEventHandler.getInstance(activity).hasWeiXin();
	}
	/**
	 * 是否继续显示分享窗口
	 * @param folderName
	 * @return
	 */
	public static boolean getIsNextShow(Context activity, String folderName){
		// folderName is the same key SendMessage saves under, the bean's folder name. A key that was
		// never saved reads as true.
		return WXAPIEventHandler.getInstance(activity).getNextShow(folderName);
	}
	/**
	 * 微信应用消息接口，消息前附加设备号
	 * @param activity
	 */
	public static void sendInteraction(Context activity, String hashKey, Object attachment, String key){
		BeanWrite write=new BeanWrite(activity);
		InteractionBean interaction=write.WriteInteraction(hashKey, attachment, key);

		TelephonyManager tm = (TelephonyManager)  activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		// The device id and a '^' separator go in front of the built message, so "hello" with id
		// "123" is sent as "123^hello".
		interaction.setMessage(imei+'^'+interaction.getMessage());

		WXAPIEventHandler.getInstance(activity).sendApp(interaction);
	}
	/**
	 * 发送简单的应用消息
	 * @param activity
	 * @param title
	 * @param message
	 * @param media
	 */
	public static void sendSimpleInteraction(Context activity, String title, String message, String media){
		BeanWrite write=new BeanWrite(activity);
		// WriteDirectInteraction takes media before message, the reverse of this method's
		// parameter order.
		InteractionBean interaction=write.WriteDirectInteraction(title, media, message);
		WXAPIEventHandler.getInstance(activity).sendApp(interaction);
	}
}

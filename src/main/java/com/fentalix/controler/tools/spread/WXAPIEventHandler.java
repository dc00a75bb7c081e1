/*
 * Keeps one shared handler that registers with the WeChat SDK using the app id from the parsed
 * config and sends share content to WeChat or to other platforms. SendMessage shows a ShareDialog;
 * a platform click goes to sendMessage, which picks sendByWeixin or sendByTradition by platform
 * constant, and these then pick a send method by content type. directSendMsessage skips the dialog
 * and first runs the requested platform through getPlatform. A private "see" preferences file
 * holds one boolean per folder name that decides whether the dialog is shown again, and
 * getNextShow reads the same keys.
 */
package com.fentalix.controler.tools.spread;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.fentalix.controler.tools.spread.bean.ConfigBean;
import com.fentalix.controler.tools.spread.bean.InteractionBean;
import com.fentalix.controler.tools.spread.bean.SpreadBean;
import com.fentalix.controler.tools.spread.data.SpreadConsts;
import com.fentalix.controler.tools.spread.datahanding.WeiXinShare;
import com.fentalix.controler.tools.spread.tool.TypeXmlParser;
import com.fentalix.controler.tools.spread.view.IShareItemClick;
import com.fentalix.controler.tools.spread.view.ShareDialog;
import com.fentalix.controler.tools.spread.view.SharePlatform;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 分享控制工具，负责把分享内容发送到微信或其他平台
 */
public class WXAPIEventHandler{
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static WXAPIEventHandler mInstance;
	/**
	 * Replaced on every getInstance call, so dialogs, toasts and startActivity use the most recent
	 * caller's context; SendMessage casts it to Activity, so that path needs the last context to
	 * be an Activity.
	 */
	private Context mContext;
	private IWXAPI api;
	/**
	 * Read once from config; when true, WeChat content goes through WeiXinShare and the SDK,
	 * otherwise through SharePlatform.
	 */
	private boolean isRegWeixin;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	@SuppressWarnings("deprecation")
	private WXAPIEventHandler(Context context){
		this.mContext = context;
		// The constructor runs only once, so the config is parsed only on the first getInstance
		// call.
		ConfigBean configBean = TypeXmlParser.parseConfig(context.getApplicationContext());
		//通过WXAPIFactory工厂，获得IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext, configBean.getAppId(), true);
		api.registerApp(configBean.getAppId());
		isRegWeixin  = configBean.isRegWeixin();
		preference = context.getSharedPreferences("see", Activity.MODE_PRIVATE);
		editor = preference.edit();
	}

	/**
	 * 获取WXAPIEventHandle的实例
	 * @param context Context
	 * @return WXAPIEventHandle的实例
	 */
	public static WXAPIEventHandler getInstance(Context context){
        if (mInstance==null)         
        	mInstance = new WXAPIEventHandler(context);  
        // Rebinding here means the singleton always acts on the context of whoever called last.
        mInstance.mContext = context;
        return mInstance; 
	}
	/**
	 * 检查平台是否可用
	 * @param platform 
	 * @return 返回检查后的分享平台
	 */
	private int getPlatform(int platform) {
		// Returns -1 when no platform is available, the requested one when it is listed, and
		// otherwise the first listed; for example, a list of [3, 5] with a request of 1 gives 3.
		List<Integer> list = SharePlatform.getInstance(mContext, api).getPlatformList();
		if(list == null || list.size() == 0){
			platform =  -1;
		}else{
			boolean isContain = false;
			for(int i=0; i<list.size();i++){
				if(list.get(i).equals(platform)){
					isContain = true;
					break;
				}
			}
			if (!isContain){
				platform = list.get(0);
			}
		}
		return platform;
	}
	/**
	 * 弹出一个分享窗口，根据选择到平台进行分享
	 * @param bean 
	 * @param type
	 */
	public void SendMessage(final SpreadBean bean, final int type){
		final String folderName = bean.getFolderName();
		final ShareDialog shareDialog = new ShareDialog((Activity)mContext,api, 0);	
		// A blank or null title leaves the dialog's own title in place; the description below
		// follows the same rule.
		if (bean.getTitle()!=null && !"".equals(bean.getTitle().trim()))
			shareDialog.setTitle(bean.getTitle());
		if (bean.getDescribe()!=null && !"".equals(bean.getDescribe().trim()))
			shareDialog.setDescribe(bean.getDescribe());
		shareDialog.setShareItemClick(new IShareItemClick() {
			@Override
			public void onClick(int platform) {
				sendMessage(platform, bean, type);
				// cancel() also fires the OnCancelListener below, so the "show again" choice is
				// saved after every platform click as well as on back-out.
				shareDialog.cancel();
			}
		});
		shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Once this stores false for a folder, later SendMessage calls for that folder
				// show nothing, and getNextShow returns false.
				editor.putBoolean(folderName, shareDialog.isNextShow());
				editor.commit();
			}
		});
		// A folder with no saved value shows the dialog.
		if(preference.getBoolean(folderName, true)){
			shareDialog.show();
		}
	}
	/**
	 * 发送一条分享消息
	 * @param platform 分享平台
	 * @param bean 微信发送载体类
	 * @param type 分享类型
	 */
	private void sendMessage(int platform, SpreadBean bean, int type){
		// A platform value matching none of these constants sends nothing.
		if(platform == SpreadConsts.Platform.BLOG_QQ){
			sendByTradition(platform, bean, type);
		}else if(platform==SpreadConsts.Platform.BLOG_SINA){
			sendByTradition(platform, bean, type);
		}else if(platform == SpreadConsts.Platform.FRIENDS){
			sendByWeixin(platform, bean, type);
		}else if(platform == SpreadConsts.Platform.QQ_MOBILE){
			sendByTradition(platform, bean, type);
		}else if(platform == SpreadConsts.Platform.QQ_QZONE){
			sendByTradition(platform, bean, type);
		}else if(platform == SpreadConsts.Platform.WEIXIN){
			sendByWeixin(platform, bean, type);
		}
	}
	/**
	 * 通过微信分享，未安装微信时引导下载
	 * @param platform
	 * @param bean
	 * @param type
	 */
	private void sendByWeixin(int platform, SpreadBean bean, int type){
		// Without WeChat installed, the user is only sent to a market chooser to install it, and
		// the content is dropped.
		if(!hasWeiXin()){
			Toast.makeText(mContext, "亲~你还没有安装微信，先去下载一个吧", Toast.LENGTH_LONG).show();
			Uri uri = Uri
					.parse("market://details?id=com.tencent.mm");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// If no activity can handle the chooser, the exception is swallowed and nothing
				// happens.
				mContext.startActivity(
				Intent.createChooser(it,"请选择一个平台下载微信")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				return;
			}
		}else{
			WeiXinShare weiXinShare = new WeiXinShare(platform);
			// A type outside the five constants sends nothing; the same holds in sendByTradition.
			switch(type){
			case SpreadConsts.TEXT:
				if(isRegWeixin)
					weiXinShare.sendText(api, bean);
				else
					SharePlatform.getInstance(mContext, api).sendText(platform, bean);
				break;
			case SpreadConsts.IMAGE:
				if(isRegWeixin)
					weiXinShare.sendImage(api, bean);
				else
					SharePlatform.getInstance(mContext, api).sendImage(platform, bean);
				break;
			case SpreadConsts.URL:
				if(isRegWeixin)
					weiXinShare.sendUrl(api, bean);
				else
					SharePlatform.getInstance(mContext, api).sendUrl(platform, bean);
				break;
			case SpreadConsts.TEXT_IMAGE:
				if(isRegWeixin)
					weiXinShare.sendTextAndImage(api, bean);
				else
					SharePlatform.getInstance(mContext, api).sendTextAndImage(platform, bean);
				break;
			case SpreadConsts.TEXT_IMAGE_URL:
				if(isRegWeixin)
					weiXinShare.sendTextImageAndUrl(api, bean);
				else
					SharePlatform.getInstance(mContext, api).sendTextImageAndUrl(platform, bean);
				break;
			}
		}
	}
	/**
	 * QQ,新浪走传统的接口
	 * @param platform
	 * @param bean
	 * @param type
	 */
	private void sendByTradition(int platform, SpreadBean bean, int type){
		switch(type){
		case SpreadConsts.TEXT:
			SharePlatform.getInstance(mContext, api).sendText(platform, bean);
			break;
		case SpreadConsts.IMAGE:
			SharePlatform.getInstance(mContext, api).sendImage(platform, bean);
			break;
		case SpreadConsts.URL:
			SharePlatform.getInstance(mContext, api).sendUrl(platform, bean);
			break;
		case SpreadConsts.TEXT_IMAGE:
			SharePlatform.getInstance(mContext, api).sendTextAndImage(platform, bean);
			break;
		case SpreadConsts.TEXT_IMAGE_URL:
			SharePlatform.getInstance(mContext, api).sendTextImageAndUrl(platform, bean);
			break;
		}
	}
	/**
	 * 直接分享到指定平台，平台不可用时改用第一个可用平台
	 * @param bean
	 * @param targetPlatform 分享目标
	 * @param type
	 */
	public void directSendMsessage(SpreadBean bean, int targetPlatform, int type){
		// Unlike SendMessage, this neither shows the dialog nor checks the saved "show again"
		// flag.
		int platform = getPlatform(targetPlatform);
		sendMessage(platform, bean, type);
	}
	/**
	 * 进入公众平台的功能
	 * @param url
	 */
	public void follow(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);   
		intent.setData(Uri.parse(url));   
		try {
			// A URL that no activity can open is ignored without any message to the user.
			mContext.startActivity(intent);
		} catch (Exception e) {
			return;
		}
	}
	/**
	 * 打开应用的Market详情页
	 * @param packageName 应用包名
	 * @param appName 指定的Market包名，可为null
	 */
	public void market(String packageName, String appName){
		Uri uri = Uri
				.parse("market://details?id=" + packageName);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A non-null appName limits the intent to that market app; with null, Android picks any
		// handler.
		if(appName!=null)
			it.setPackage(appName);
		try {
			mContext.startActivity(it);
		} catch (Exception e) {
			return;
		}
	}
	/**
	 * 检查手机中是否安装微信
	 * @return
	 */
	public boolean hasWeiXin(){
        boolean installed = false;
        try {
            // The flag includes apps that were uninstalled but kept their data directory, so such
            // a device also counts as having WeChat.
            mContext.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;        	
	}
	/**
	 * 是否继续显示分享窗口
	 * @param folderName
	 * @return
	 */
	public boolean getNextShow(String folderName){
		return preference.getBoolean(folderName, true);
	}
	/**
	 * 微信应用消息方式
	 * @param interaction
	 */
	public void sendApp(InteractionBean interaction){
		// With SDK registration on, the message is sent as an app message through WeiXinShare;
		// otherwise it falls back to plain text.
		if(isRegWeixin){
			if(!hasWeiXin()){
				Toast.makeText(mContext, "亲~你还没有安装微信，先去下载一个吧", Toast.LENGTH_LONG).show();
				Uri uri = Uri
						.parse("market://details?id=com.tencent.mm");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mContext.startActivity(
					Intent.createChooser(it,"请选择一个平台下载微信")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (Exception e) {
					return;
				}
			}else{
				WeiXinShare wshare = new WeiXinShare(SpreadConsts.Platform.WEIXIN);
				wshare.sendApp(api, interaction);
			}
		}else{
			// Placeholders are replaced in the text, with a missing point or name turning into an
			// empty string; for example, text "# for @" with point "30" and name "P1" becomes "30
			// for P1".
			SpreadBean bean = new SpreadBean();
			String point = "";
			String name = "";
			if(interaction.getPoint() != null)
				point = interaction.getPoint();
			if(interaction.getName() != null)
				name = interaction.getName();
			bean.setText(interaction.getText().replace("#", point).replace("@", name));
			// Passes through getPlatform, so if platform 1 is not available the first available
			// platform is used instead.
			directSendMsessage(bean, 1, SpreadConsts.TEXT);
		}
	}
}

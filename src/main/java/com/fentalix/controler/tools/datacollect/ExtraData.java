package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.fentalix.controler.tools.extend.ConnectionCheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * Builds a query string of device, system, app and network fields. Each field begins with "&" so
 * the whole result can be appended to a request URL.
 */
class ExtraData
{

	private Context mContext;
	private String mPackageName;
	private ApplicationInfo mApplicationInfo;
	private TemplateInfo mTemplateInfo;
	private static String mExtraData = null;

	private final String IMEI = "&imei=";
	private final String SYS = "&sys=";
	private final String RES = "&res=";
	private final String V = "&v=";
	private final String TEM = "&tem=";
	private final String TEMV = "&temV=";
	private final String PN = "&pn=";
	private final String APPNAME = "&appname=";
	private final String MARKET = "&market=";
	private final String IMSI = "&imsi=";
	private final String MODEL = "&model=";
	private final String IP = "&ip=";
	private final String NETTYPE = "&net=";
	private final String NULL = "null";

	/**
	 * If the package lookup fails, mApplicationInfo stays null. The template, market and app name
	 * steps then throw, and their fields are written as "null".
	 */
	public ExtraData(Context context)
	{
		mContext = context;
		mPackageName = mContext.getPackageName();
		try
		{
			mApplicationInfo = mContext.getPackageManager().getApplicationInfo(
					mPackageName,
					PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			mApplicationInfo = null;
		}
		mTemplateInfo = new TemplateInfo();
	}

	/**
	 * 获取额外数据
	 * 
	 * @return 返回 设备、系统、应用及网络信息组成的请求参数串
	 */
	protected String getExrtaData()
	{
		// Reset on every call so fields never pile up across calls. The field is static, so all
		// instances share the last result.
		mExtraData = "";

		// Each field has its own try, so one failure writes that field as "null" and the later
		// fields are still collected in the same fixed order.
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// 手机串号
			String imei = telephonyManager.getDeviceId();
			// A null device id is concatenated as the text "null", the same as the failure case.
			mExtraData += IMEI + imei;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += IMEI + NULL;
		}

		try
		{
			mExtraData += SYS + Build.VERSION.RELEASE;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += SYS + NULL;
		}

		try
		{
			// 手机分辨率
			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Width and height are joined with "*", so a 1080 by 1920 display gives "1080*1920".
			String res = "" + display.getWidth() + "*" + display.getHeight();
			mExtraData += RES + res;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += RES + NULL;

		}

		try
		{
			String versionName = mContext.getPackageManager().getPackageInfo(mPackageName, 0).versionName;
			mExtraData += V + versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += V + NULL;
		}

		try
		{
			String tem = mTemplateInfo.getTemplateName(mApplicationInfo);
			mExtraData += TEM + tem;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += TEM + NULL;
		}

		try
		{
			String temV = mTemplateInfo.getTemplateVersion(mApplicationInfo);
			mExtraData += TEMV + temV;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += TEMV + NULL;
		}

		try
		{
			String market = mTemplateInfo.getTemplateMarket(mApplicationInfo);
			mExtraData += MARKET + market;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += MARKET + NULL;
		}

		try
		{
			mExtraData += PN + mPackageName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += PN + NULL;
		}

		try
		{
			String appname = mContext.getString(mApplicationInfo.labelRes);
			// The label may hold spaces or non-ASCII text, so it is URL-encoded as UTF-8 before it
			// goes into the query string.
			mExtraData += APPNAME + URLEncoder.encode(appname, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += APPNAME + NULL;
		}

		try
		{
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSubscriberId();
			mExtraData += IMSI + imsi;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += IMSI + NULL;
		}

		try
		{
			String model = URLEncoder.encode(Build.MODEL, "utf-8");
			mExtraData += MODEL + model;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += MODEL + NULL;
		}

		// Starts as "null" so that, if the network check throws, the IP step below takes the
		// non-wifi branch.
		String type = NULL;
		try
		{
			if (ConnectionCheck.getConType(mContext) == ConnectivityManager.TYPE_WIFI)
				type = "wifi";
			else
				type = "mobile";
			mExtraData += NETTYPE + type;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += NETTYPE + NULL;
		}

		try
		{
			String ip = "";
			// On Wi-Fi, an address starting with "192" is sent as an empty value.
			if("wifi".equals(type))
			{
				ip = getLocalIpAddress();
				if(ip.startsWith("192"))
				{
					ip = "";
				}
			}
			else
			{
				ip = getLocalIpAddress();
			}
			mExtraData += IP + URLEncoder.encode(ip, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mExtraData += IP + NULL;
		}

		return mExtraData;
	}

	private String getWifiIp() throws IOException
	{
		URL infoUrl = new URL("http://iframe.ip138.com/ic.asp");
		URLConnection uc = infoUrl.openConnection();
		HttpURLConnection conn = (HttpURLConnection) uc;  
          int responseCode = conn.getResponseCode();
         if(responseCode == HttpURLConnection.HTTP_OK){ //判断是否response是200，就是是否成功。
             InputStream inStream = conn.getInputStream();
              BufferedReader reader = new  BufferedReader(new InputStreamReader(inStream,  "utf-8"));
              StringBuilder strber  = new StringBuilder();
              String line = null;
              while((line = reader.readLine()) !=  null){
                        strber.append(line+"\n");
              } 
            inStream.close(); 
              int index1 =  strber.indexOf("[");
              int index2 =  strber.indexOf("]", index1+1);
              return strber.substring(index1+1, index2);
         }else{
              return "null";
        }
	}
	
	/**
	 * Returns the first non-loopback address, taken in the order the system lists the interfaces,
	 * which may be IPv4 or IPv6. Returns "null" when no such address exists.
	 */
	private String getLocalIpAddress() throws SocketException
	{ 
	  String address = "null";
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
      { 
          NetworkInterface intf = en.nextElement();
          for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); 
               enumIpAddr.hasMoreElements();) 
          { 
              InetAddress inetAddress = enumIpAddr.nextElement(); 
              if (!inetAddress.isLoopbackAddress()) 
              { 
                  address = inetAddress.getHostAddress().toString(); 
          		  return address;
              } 
          } 
      } 
      return address;
  }
	
	/**
	 * Builds the same "&imei=" field as getExrtaData does, for callers that need only the device
	 * id.
	 */
	public String getImeiFeild()
	{
		String imeiField;
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// 手机串号
			String imei = telephonyManager.getDeviceId();
			imeiField = IMEI + imei;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		    imeiField = IMEI + NULL;
		}
		return imeiField;
	}
}

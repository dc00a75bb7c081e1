/*
 * Builds the entrance request URL for an entry id from the app's own manifest metadata and package
 * info. make looks up the ApplicationInfo once and passes it to the template, version and market
 * readers, while the product and its version come from the Context.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

class EntryUriGenerate
{
	
	private static final String HOST="/EntranceReturn/getEntrance.xml";
	private static final String ID="id=";
	private static final String TEM="&tem=";
	private static final String TEMV="&temV=";
	private static final String MARKET="&market=";
	private static final String PRODUCT="&product=";
	private static final String PRODUCTV="&productV=";
	private static final String HOBBY="&hobby=";
	
	public static String make(Context context,String id)
	{
		// Stays null if the lookup fails, and that null is what the metadata readers below
		// receive.
		ApplicationInfo ai = null;
		try
		{
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		String template=getTemplateName(ai);
		
		String temv=getTemplateVersion(ai);
		
		String product=getProduct(context);
		String productv=getProductVersion(context);
		
		String market=getTemplateMarket(ai);
		
		
		// The host comes from the system property fentalix.server, with a built-in default when
		// the property is unset.
		StringBuilder url=new StringBuilder("http://"+System.getProperty("fentalix.server","203.0.113.10")+HOST);
		
		// Keys are appended in a fixed order with values as returned; e.g. id 42, template t1,
		// update 3, package com.x, version 1.0 and market m give
		// ?id=42&tem=t1&temV=3&product=com.x&productV=1.0&market=m&hobby= with hobby left empty.
		url.append("?").append(ID).append(id)
		.append(TEM).append(template)
		.append(TEMV).append(temv)
		.append(PRODUCT).append(product)
		.append(PRODUCTV).append(productv)
		.append(MARKET).append(market)
		.append(HOBBY);
		
		return new String(url);
	}
	
	private static  String getTemplateName(ApplicationInfo ai)
	{
		String name = "";

		try
		{
			
			// A string value wins; otherwise the value is read as an int, so numeric metadata
			// turns into its digits and a missing key gives "0". Any exception leaves "".
			name=ai.metaData.getString ("template");
			if(name == null)
			{
				name  = Integer.toString(ai.metaData.getInt ("template"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return name;
	}
	
	private static  String getTemplateVersion(ApplicationInfo ai)
	{
		String version = "";

		try
		{
			
			// A missing update key reads as 0 and yields "0".
			version=String.valueOf(ai.metaData.getInt ("update"));
			if(version == null)
			{
				version  = Integer.toString(ai.metaData.getInt ("update"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return version;
	}
	
	private static String getTemplateMarket(ApplicationInfo ai)
	{
		String name = "";
		
		Bundle metaData = ai.metaData;
		
		// Without a metadata bundle the market is empty; otherwise it uses the same
		// string-then-int lookup as the template name.
		if(null != metaData)
		{
			name=metaData.getString("market");
			if(name == null)
			{
				name  =Integer.toString(metaData.getInt("market"));
			}
		}
		
		return name;
	}
	
	private static String getProduct(Context context)
	{
		
		return context.getPackageName();
	}
	
	private static String getProductVersion(Context context)
	{
		String versionName=null;
		
		try
		{
			// Stays null when the package isn't found, and StringBuilder then appends it as the
			// text null.
			versionName=context.getPackageManager().getPackageInfo(context.getPackageName() , 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return versionName;
	}
	
}

package com.fentalix.controler.tools.datacollect;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * Reads the "template", "update" and "market" meta-data values from the manifest. Each getter
 * returns "" when there is no meta-data bundle.
 */
public class TemplateInfo
{
	private final String UPDATE = "update";
	private final String TEMPLATE = "template";
	private final String MARKET = "market";

	public String getTemplateName(ApplicationInfo applicationInfo)
	{
		String template = "";
		Bundle bundle = applicationInfo.metaData;
		if (bundle != null)
		{
			// A numeric manifest value is stored as an int, so getString returns null and the int
			// is read instead. A missing key gives "0".
			template = bundle.getString(TEMPLATE);
			if(template == null)
			{
				template = Integer.toString(bundle.getInt(TEMPLATE));
			}
		}
		return template;
	}

	public String getTemplateVersion(ApplicationInfo applicationInfo)
	{
		String update = "";
		Bundle bundle = applicationInfo.metaData;
		if (bundle != null)
		{
			// Read only as an int, so a missing key gives "0".
			update = String.valueOf(bundle.getInt(UPDATE));
			
			if(update == null)
			{
				update = Integer.toString(bundle.getInt(UPDATE));
			}
		}
		return update;
	}

	public String getTemplateMarket(ApplicationInfo applicationInfo)
	{
		String market = "";
		Bundle bundle = applicationInfo.metaData;
		if (bundle != null)
		{
		market = bundle.getString(MARKET);
		if(market == null)
		{
		market = Integer.toString(bundle.getInt(MARKET));
		}
		}
		return market;
	}

}

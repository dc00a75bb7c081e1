/*
 * Static helpers that check whether the GPS provider is enabled. open does not turn GPS on itself;
 * when the provider is off, it only shows the system location settings screen.
 */
package com.fentalix.controler.tools;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSTool 
{
	public static boolean isOn(Context context)
	{
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static void open(Context context)
	{
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
		if(gps)
			return;
		// NEW_TASK lets a non-Activity context start the settings screen.
		Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          
		context.startActivity(callGPSSettingIntent); 
	}
}

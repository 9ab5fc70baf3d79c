/*
 * Reports whether locale, UI mode, screen layout or display density changed since the last call.
 * Because the fields start at defaults, the first call normally reports a change.
 */
package com.zenrazo.devicetest;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

public class AppFragment$InterestingConfigChanges 
{
	final Configuration configuration = new Configuration();
	int densityDpi;
	
	boolean hasConfigChanges(Resources res) 
	{
		int changes = configuration.updateFrom(res.getConfiguration());
		boolean changed;
		// densityDpi is stored only when a change is reported, while updateFrom already copies the
		// new configuration on every call.
		if( densityDpi != res.getDisplayMetrics().densityDpi )
			changed = true;
		else if ((changes & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0)
			changed = true;
		else
			changed = false;
			if (changed)
			{
				densityDpi = res.getDisplayMetrics().densityDpi;
				return true;
			}
			return false;
	}
}

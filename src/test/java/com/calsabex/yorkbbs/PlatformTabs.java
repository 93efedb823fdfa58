package com.calsabex.yorkbbs;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of the tab classes keep tabs aside and never start a tab's screen.
 * These empty shadows take their place (robolectric.properties), so the platform's classes run
 * the main screen's tabs as on a device.
 */
public class PlatformTabs {

	@Implements(ActivityGroup.class)
	public static class ShadowPlatformActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class ShadowPlatformTabActivity extends ShadowPlatformActivityGroup {
	}

	@Implements(TabHost.class)
	public static class ShadowPlatformTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowPlatformTabSpec {
	}
}

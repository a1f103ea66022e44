package com.landalia;

import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Robolectric's TabActivity hands out a bare TabHost whose clearAllTabs would fail, so this clears
 * the tabs Robolectric keeps.
 */
@Implements(TabHost.class)
public class ClearableTabHostShadow extends ShadowTabHost {
	@Implementation
	protected void clearAllTabs() {
		((List) ReflectionHelpers.getField(this, "tabSpecs")).clear();
	}
}

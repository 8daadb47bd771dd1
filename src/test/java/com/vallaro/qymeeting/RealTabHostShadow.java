package com.vallaro.qymeeting;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows replace addTab and setIndicator, so no tab indicator reaches the
 * TabWidget; these override nothing (a view's shadow must still extend the view-group one), so MainActivity's
 * FragmentTabHost runs the real code.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

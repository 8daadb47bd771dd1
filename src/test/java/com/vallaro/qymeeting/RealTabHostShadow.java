package com.vallaro.qymeeting;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own TabHost shadow replaces addTab, so no tab indicator reaches the TabWidget; this one overrides
 * nothing, so MainActivity's FragmentTabHost runs the real code.
 */
@Implements(TabHost.class)
public class RealTabHostShadow {
}

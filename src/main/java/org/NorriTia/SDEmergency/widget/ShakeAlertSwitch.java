/*
 * Adds nothing to the platform Switch; it only gives layouts a class of their own to name.
 */
package org.NorriTia.SDEmergency.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch the settings and ShakeAlert settings screens declare in their layouts.
 */
public class ShakeAlertSwitch extends android.widget.Switch {

    /**
     * Only the constructor that layout inflation calls is declared.
     */
    public ShakeAlertSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adds nothing to the platform Switch; it only gives layouts a class of their own to name.
 */
package org.NorriTia.SDEmergency.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch the kit, plan and font size screens declare in their layouts.
 */
public class Switch extends android.widget.Switch {

    /**
     * Only the constructor that layout inflation calls is declared.
     */
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

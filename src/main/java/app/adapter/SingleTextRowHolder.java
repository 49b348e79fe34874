/*
 * Caches a row's layout and title view for SingleTextListAdapter.
 */
package app.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class SingleTextRowHolder {
    public LinearLayout rowLayout;
    public TextView titleText;
}

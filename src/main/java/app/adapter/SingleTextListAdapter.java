/*
 * Shows an array of strings as single-line rows, all tinted by one color name chosen when the
 * adapter is built. Row views are inflated only when none can be recycled, and their layout and
 * text view are kept in a SingleTextRowHolder on the view's tag for reuse.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.NorriTia.SDEmergency.R;

public class SingleTextListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public String[] items;
    public String colorName;

    /**
     * items must not be null because getCount reads its length. colorName must not be null because
     * getView compares it.
     */
    public SingleTextListAdapter(Context context, String[] items,
	    String colorName) {
	this.items = items;
	inflater = LayoutInflater.from(context);
	this.colorName = colorName;
    }

    public int getCount() {
	return items.length;
    }

    public Object getItem(int position) {
	return items[position];
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	SingleTextRowHolder holder;
	// A null convertView means no row can be recycled, so the layout is inflated and its two views
	// looked up once.
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.singletext_list_row, null);
	    holder = new SingleTextRowHolder();
	    holder.rowLayout = (LinearLayout) convertView
		    .findViewById(R.id.singleTextRowLayout);
	    holder.titleText = (TextView) convertView
		    .findViewById(R.id.ItemTitle);
	    convertView.setTag(holder);
	} else {
	    holder = (SingleTextRowHolder) convertView.getTag();
	}
	// Exact, case-sensitive match: "Red" gets the red selector, while "red" or any other name gets
	// list_row_bg.
	if (colorName.equals("Green")) {
	    holder.rowLayout
		    .setBackgroundResource(R.drawable.green_list_selector);
	} else if (colorName.equals("Red")) {
	    holder.rowLayout.setBackgroundResource(R.drawable.red_list_selector);
	} else if (colorName.equals("Blue")) {
	    holder.rowLayout
		    .setBackgroundResource(R.drawable.blue_list_selector);
	} else {
	    holder.rowLayout.setBackgroundResource(R.drawable.list_row_bg);
	}
	// The row's text is the string at the same index in items.
	holder.titleText.setText(items[position]);
	return convertView;

    }
}

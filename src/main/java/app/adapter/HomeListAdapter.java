/*
 * Builds a list of icon-and-title rows from a resource array whose entries each point to a string
 * array: element 0 names a drawable and element 1 is the row title. The constructor reads every
 * row up front into rows and stores their number in counter.count, which getCount returns. getView
 * reuses row views through HomeRowHolder tags, picks the row background from the colorName given
 * at construction, and turns the icon name into a resource id each time a row is drawn.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Counter;

import org.NorriTia.SDEmergency.R;

public class HomeListAdapter extends BaseAdapter {
    public String[][] rows;
    public Context context;
    public Counter counter;
    public String colorName;

    public static class HomeRowHolder {
	public LinearLayout rowLayout;
	public TextView title;
	public ImageView icon;

    }

    /**
     * resource must name a typed array whose entries are themselves string array references.
     */
    public HomeListAdapter(Context context, int resource, String colorName) {
	this.context = context;
	this.counter = new Counter();
	Resources res = context.getResources();
	TypedArray rowNames = res.obtainTypedArray(resource);

	counter.count = rowNames.length();
	rows = new String[counter.count][];
	for (int i = 0; i < counter.count; i++) {
	    int id = rowNames.getResourceId(i, 0);
	    if (resource > 0) {
		rows[i] = res.getStringArray(id);
	    } else {
		Log.d("TAG",
			"============Problem while reading resource file");
	    }
	}
	// A TypedArray is recycled once reading is done so the framework can reuse it; it must not be
	// read after this call.
	rowNames.recycle();
	this.colorName = colorName;
    }

    public int getCount() {
	return counter.count;
    }

    public Object getItem(int position) {

	return rows[position];
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

	HomeRowHolder holder;

	if (convertView == null) {
	    LayoutInflater inflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Passing the parent with false lets the row use layout params from the list without
	    // attaching it, since the list adds the row itself.
	    convertView = inflater.inflate(R.layout.mod_home_list_row, parent,
		    false);
	    holder = new HomeRowHolder();
	    holder.rowLayout = (LinearLayout) convertView
		    .findViewById(R.id.rowLayout);
	    holder.title = (TextView) convertView.findViewById(R.id.title_text);
	    holder.icon = (ImageView) convertView.findViewById(R.id.icon_img);
	    convertView.setTag(holder);
	} else {
	    holder = (HomeRowHolder) convertView.getTag();
	}
	// Names are compared exactly and case-sensitively, so "Blue" gets the blue selector but "blue"
	// falls through to list_row_bg.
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
	holder.title.setText(rows[position][1]);

	/*
	 * To get the resource id from a given name, we need to call the
	 * Resources.getIdentifier method. It takes the resource name, type and
	 * package as parameters.
	 */
	String imageName = rows[position][0];

	Resources res = context.getResources();
	// getIdentifier looks the name up as a resource of the type named by the imgFolder string in
	// this app's package, and returns 0 when nothing matches.
	int resId = res.getIdentifier(imageName,
		res.getString(R.string.imgFolder), context.getPackageName());

	holder.icon.setImageResource(resId);
	// Lets the icon view resize its bounds to keep the drawable's aspect ratio.
	holder.icon.setAdjustViewBounds(true);
	return convertView;
    }

}

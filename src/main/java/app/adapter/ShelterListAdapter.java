/*
 * Lists shelter records as rows showing label, street, city, postal code, hours, pet-friendly note
 * and coordinates, each copied as text straight from the record. A row view is inflated once and
 * its ten views are kept in a ShelterRowHolder on the view's tag, so recycled rows skip the
 * lookups. Records are read by position from the list given to the constructor each time a row is
 * drawn, and every row gets the same blue background and status icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ShelterRecord;

import org.NorriTia.SDEmergency.R;

/*
 * adapter that shows the shelter records as rows of a list
 */
public class ShelterListAdapter extends BaseAdapter {
	
    public LayoutInflater inflater;
    /**
     * Held by reference, so records added to or removed from this list change getCount and the
     * rows drawn.
     */
    public ArrayList<ShelterRecord> records;

    /*
     * intialize the adaptor with context and list of items as parameters
     */
    public ShelterListAdapter(Context context, ArrayList<ShelterRecord> records) {
	this.records = records;
	inflater = LayoutInflater.from(context);
    }

    /*
     * return the total count of the shelter records
     */
    public int getCount() {
	return records.size();
    }

    public Object getItem(int position) {
	return records.get(position);
    }

    public long getItemId(int position) {
	return position;
    }

    /*
     * return the row view filled with the data of the shelter record
     */
    public View getView(int position, View convertView, ViewGroup parent) {
	ShelterRowHolder holder;
	if (convertView == null) {
	    // With a null root, the layout params of the row's XML root are not resolved against the
	    // list.
	    convertView = inflater.inflate(R.layout.lac_list_row, null);
	    holder = new ShelterRowHolder();
	    holder.rowLayout = (LinearLayout) convertView
		    .findViewById(R.id.sheltersRowlayout);
	    holder.statusIcon = (ImageView) convertView
		    .findViewById(R.id.imageStatusIcon);
		holder.label = (TextView) convertView
			.findViewById(R.id.Itemlabel);
		holder.street = (TextView) convertView
			.findViewById(R.id.ItemStreet);
		holder.city = (TextView) convertView.findViewById(R.id.Itemcity);
		holder.hours = (TextView) convertView
			.findViewById(R.id.txtHoursOfOperation);
		holder.petFriendly = (TextView) convertView
			    .findViewById(R.id.ItemPetfreindly);
		holder.postalCode = (TextView) convertView
			.findViewById(R.id.ItemPostalcode);
	    holder.latitude = (TextView) convertView
		    .findViewById(R.id.Itemlatitude);
	    holder.longitude = (TextView) convertView
		    .findViewById(R.id.Itemlongtitude);
		
	    convertView.setTag(holder);
	} else {
	    // A recycled row already holds its ten views on the tag, so no lookups run again.
	    holder = (ShelterRowHolder) convertView.getTag();
	}
	// Background, icon and hours visibility are set on every draw, so a recycled row looks the
	// same whichever row it came from.
	holder.rowLayout.setBackgroundResource(R.drawable.blue_list_selector);
	holder.statusIcon.setImageResource(R.drawable.blue_point);
	holder.hours.setVisibility(View.VISIBLE);
	holder.label.setText(records.get(position).label);
	holder.street.setText(records.get(position).street);
	holder.city.setText(records.get(position).city);
	holder.hours.setText(records.get(position).hours);
	holder.petFriendly.setText(records.get(position).petFriendly);
	holder.postalCode.setText(records.get(position).postalCode);
	// Coordinates are shown as the raw strings stored in the record; nothing here parses them.
	holder.latitude.setText(records.get(position).latitude);
	holder.longitude.setText(records.get(position).longitude);
	return convertView;
    }

    /*
     * holds the ui elements of a row
     */
    public class ShelterRowHolder {
	public LinearLayout rowLayout;
	public ImageView statusIcon;
	public TextView hours;
	public TextView label;
	public TextView street;
	public TextView city;
	public TextView postalCode;
	public TextView latitude;
	public TextView longitude;
	public TextView petFriendly;
    }
}

/*
 * Turns each "record" element of a shelter feed into a ShelterRecord, copying its attributes as
 * strings and adding it to a list shared with the caller. When a user location is given, it also
 * stores the straight-line distance in meters from that location to the record's coordinates;
 * otherwise the distance is "0". After each record, the list is also stored on the ShelterFeed
 * singleton.
 */
package app.net.feed;

import android.location.Location;

import app.model.ShelterRecord;

import app.util.AppUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * SAX handler to parse the shelter records of the xml file
 */
public class RecordXmlHandler extends DefaultHandler {
    public ArrayList<ShelterRecord> records;
    public Location userLocation;

    public RecordXmlHandler(ArrayList<ShelterRecord> records,
	    Location userLocation) {
	this.records = records;
	this.userLocation = userLocation;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
	    Attributes attributes) throws SAXException {
	super.startElement(uri, localName, qName, attributes);

	// The match ignores case, so "Record" also counts; all other elements are skipped.
	if (localName.equalsIgnoreCase("record")) {
	    ShelterRecord record = new ShelterRecord();

	    // Attributes.getValue returns null for an attribute that is absent, so a missing attribute
	    // leaves its field null.
	    record.username = attributes.getValue("username");
	    record.latitude = attributes.getValue("_sysmapper_latitude");
	    record.longitude = attributes.getValue("_sysmapper_longitude");
	    record.street = attributes.getValue("street");
	    record.city = attributes.getValue("city");
	    record.postalCode = attributes.getValue("postal_code");
	    record.dataId = attributes.getValue("dataid");
	    record.positionName = attributes.getValue("positionname");
	    record.entryDate = attributes.getValue("entrydate");
	    record.contactNameDay = attributes.getValue("contactnameDay");
	    record.capacity = attributes.getValue("capacity");
	    record.totalOccupancy = attributes.getValue("TotalOccupancy");
	    record.status = attributes.getValue("status");
	    record.closeDate = attributes.getValue("CloseDate");
	    record.petFriendly = attributes.getValue("petfriendly");
	    record.specialNeeds = attributes.getValue("specialneeds");
	    record.label = attributes.getValue("label");
	    record.hours = attributes.getValue("HoursofOperation");

	    if (userLocation != null) {
		String lat = attributes.getValue("_sysmapper_latitude");
		String lon = attributes.getValue("_sysmapper_longitude");
		String distance = "0";
		try {
		    // Any failure here, such as a missing coordinate attribute or a value that is not a
		    // number, is logged and leaves the distance at "0".
		    if (!(lat.isEmpty()) && !(lon.isEmpty())) {
			Location point = new Location("point B");
			point.setLatitude(Double.parseDouble(lat));
			point.setLongitude(Double.parseDouble(lon));
			// distanceTo gives meters as a float, so a shelter 1234.5 m away is stored as
			// "1234.5".
			distance = String.valueOf(userLocation.distanceTo(point));
		    }
		} catch (Exception e) {
		    AppUtils.logException(e);
		}
		record.distance = distance;
	    } else {
		record.distance = "0";
	    }

	    records.add(record);
	    // Points the singleton at this list after every record, so its records field shows what
	    // has been parsed so far.
	    ShelterFeed.getInstance().records = records;

	}
    }
}

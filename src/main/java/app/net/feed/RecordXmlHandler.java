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

	// Only record elements are read, matched by local name ignoring case.
	if (localName.equalsIgnoreCase("record")) {
	    ShelterRecord tempRecord = new ShelterRecord();

	    // An attribute missing from the element comes through as null.
	    tempRecord.username = attributes.getValue("username");
	    tempRecord.latitude = attributes.getValue("_sysmapper_latitude");
	    tempRecord.longitude = attributes.getValue("_sysmapper_longitude");
	    tempRecord.street = attributes.getValue("street");
	    tempRecord.city = attributes.getValue("city");
	    tempRecord.postalCode = attributes.getValue("postal_code");
	    tempRecord.dataId = attributes.getValue("dataid");
	    tempRecord.positionName = attributes.getValue("positionname");
	    tempRecord.entryDate = attributes.getValue("entrydate");
	    tempRecord.contactNameDay = attributes.getValue("contactnameDay");
	    tempRecord.capacity = attributes.getValue("capacity");
	    tempRecord.totalOccupancy = attributes.getValue("TotalOccupancy");
	    tempRecord.status = attributes.getValue("status");
	    tempRecord.closeDate = attributes.getValue("CloseDate");
	    tempRecord.petFriendly = attributes.getValue("petfriendly");
	    tempRecord.specialNeeds = attributes.getValue("specialneeds");
	    tempRecord.label = attributes.getValue("label");
	    tempRecord.hours = attributes.getValue("HoursofOperation");

	    if (userLocation != null) {
		String lat = attributes.getValue("_sysmapper_latitude");
		String lon = attributes.getValue("_sysmapper_longitude");
		// The distance stays "0" when lat or lon is missing, empty or fails to parse. A null value
		// throws inside the try and is caught.
		String dist = "0";
		try {
		    if (!(lat.isEmpty()) && !(lon.isEmpty())) {
			Location ptB = new Location("point B");
			ptB.setLatitude(Double.parseDouble(lat));
			ptB.setLongitude(Double.parseDouble(lon));
			// distanceTo gives metres as a float, stored as text, for example "1523.4".
			dist = String.valueOf(userLocation.distanceTo(ptB));
		    }
		} catch (Exception e) {
		    AppUtils.logException(e);
		}
		tempRecord.distance = dist;
	    } else {
		tempRecord.distance = "0";
	    }

	    records.add(tempRecord);
	    // The singleton's list is pointed at this list after each record, so it holds the records
	    // parsed so far even before parsing ends.
	    ShelterFeed.getInstance().records = records;

	}
    }
}

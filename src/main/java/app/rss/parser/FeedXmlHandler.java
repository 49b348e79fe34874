/*
 * SAX content handler that turns each "record" element into a ShelterRecord built only from that
 * element's attributes, so element text and nesting are ignored. Each record also gets a distance
 * string: the metres from the given location as computed by Location.distanceTo when both
 * coordinates parse, otherwise "0". Records are appended in document order to the caller's list.
 * After every append the shared RssFeedStore is pointed at that same list, so the store can be
 * read before parsing ends.
 */
package app.rss.parser;

import android.location.Location;

import app.model.ShelterRecord;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeedXmlHandler extends DefaultHandler {

  /**
   * Supplied by the caller and filled in place; nothing here clears it, so earlier contents stay
   * in front.
   */
  public ArrayList<ShelterRecord> records = null;

  /**
   * May be null, in which case every record's distance is "0".
   */
  public Location location;

  public FeedXmlHandler(ArrayList<ShelterRecord> records, Location location) {
    this.records = records;
    this.location = location;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    // Only elements named record, in any letter case, produce a record, while the attribute names
    // below must match exactly because getValue is case-sensitive.
    if (localName.equalsIgnoreCase("record")) {
      ShelterRecord item = new ShelterRecord();
      item.username = attributes.getValue("username");
      item.latitude = attributes.getValue("_sysmapper_latitude");
      item.longitude = attributes.getValue("_sysmapper_longitude");
      item.street = attributes.getValue("street");
      item.city = attributes.getValue("city");
      item.postalCode = attributes.getValue("postal_code");
      item.dataId = attributes.getValue("dataid");
      item.positionName = attributes.getValue("positionname");
      item.entryDate = attributes.getValue("entrydate");
      item.contactNameDay = attributes.getValue("contactnameDay");
      item.capacity = attributes.getValue("capacity");
      item.totalOccupancy = attributes.getValue("TotalOccupancy");
      item.status = attributes.getValue("status");
      item.closeDate = attributes.getValue("CloseDate");
      item.petFriendly = attributes.getValue("petfriendly");
      item.specialNeeds = attributes.getValue("specialneeds");
      item.label = attributes.getValue("label");
      if (location != null) {
        String latitude = attributes.getValue("_sysmapper_latitude");
        String longitude = attributes.getValue("_sysmapper_longitude");
        String distance = "0";
        try {
          // A missing coordinate attribute makes isEmpty throw, and a non-numeric one makes
          // parseDouble throw; both are caught below, so the distance stays "0".
          if (!latitude.isEmpty() && !longitude.isEmpty()) {
            Location point = new Location("point B");
            point.setLatitude(Double.parseDouble(latitude));
            point.setLongitude(Double.parseDouble(longitude));
            // The float result is kept as text, for example 1523.7 becomes "1523.7".
            distance = String.valueOf(location.distanceTo(point));
          }
        }
        catch (Exception e) {
          // The failure is reported to Crashlytics but does not stop the parse, and the record is
          // still added.
          FirebaseCrashlytics.getInstance().recordException(e);
        }
        item.distance = distance;
      }
      else {
        item.distance = "0";
      }
      records.add(item);
      RssFeedStore.getInstance().records = records;
    }
  }
}

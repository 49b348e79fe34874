package app.net.feed;

import android.location.Location;

import app.model.ShelterRecord;

import app.util.AppUtils;
import app.util.NameComparator;
import app.util.NumericStringComparator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/*
 * load the shelter records from the xml feed. ShelterFeed object implemented as 
 * singleton design pattern, as we need only one instace of the class object.
 */
public class ShelterFeed {
    /**
     * Created on the first getInstance call.
     */
    public static ShelterFeed instance;

    public ArrayList<ShelterRecord> records;

    public static ShelterFeed getInstance() {
	if (instance == null) {
	    instance = new ShelterFeed();
	}
	return instance;
    }

    /*
     * Open the xml file by making API call and parse the respone into the
     * list of records
     */
    public boolean loadRecords(String url, Location userLoc) {
	boolean recordsRead = false;
	HttpsURLConnection con;

	try {
	    con = (HttpsURLConnection) new URL(url).openConnection();
	    // On a 307 the URL in the Location header is opened instead. Only one redirect is
	    // followed.
	    if (con.getResponseCode() == 307) {
		con.setInstanceFollowRedirects(false);
		con = (HttpsURLConnection) new URL(con.getHeaderField("Location"))
			.openConnection();
	    }

	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    SAXParser sp;

	    sp = spf.newSAXParser();
	    XMLReader xr = sp.getXMLReader();
	    // External entities are switched off where the parser allows it. If the parser refuses,
	    // parsing goes on with its defaults.
	    try {
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (SAXException e) {
		// not every parser supports switching these features
	    }
	    // A new list replaces the old one before parsing, so a failed load leaves records empty or
	    // partly filled.
	    records = new ArrayList<ShelterRecord>();

	    RecordXmlHandler handler = new RecordXmlHandler(records, userLoc);
	    xr.setContentHandler(handler);

	    xr.parse(new InputSource(con.getInputStream()));
	    // With no user location every distance is "0", so records are sorted by name. Otherwise
	    // they are sorted with NumericStringComparator.
	    if (userLoc == null) {
		Collections.sort(records, new NameComparator());
	    } else {
		Collections.sort(records, new NumericStringComparator());
	    }
	    recordsRead = true;
	} catch (Exception e) {
	    AppUtils.logException(e);
	}
	return recordsRead;

    }
}

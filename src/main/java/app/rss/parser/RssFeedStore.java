/*
 * Process-wide holder for the most recently loaded shelter records, with one method that downloads
 * an XML feed over HTTPS and parses it with FeedXmlHandler. loadFeeds creates a new list and hands
 * it to the handler, which fills it and also stores it back on this singleton. The list is then
 * sorted in place once parsing completes. The comparator depends on whether a location was
 * supplied.
 */
package app.rss.parser;

import android.location.Location;

import app.model.ShelterRecord;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.NameComparator;
import app.util.NumericStringComparator;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssFeedStore {

  public static RssFeedStore instance;

  public ArrayList<ShelterRecord> records;

  /**
   * Created lazily on the first call.
   */
  public static RssFeedStore getInstance() {
    if (null == instance) {
      instance = new RssFeedStore();
    }
    return instance;
  }

  /**
   * Returns true only if fetching and parsing finish without an exception. Any exception goes to
   * Crashlytics and returns false.
   */
  public boolean loadFeeds(final String urlSource, Location location) {
    boolean success = false;
    try {
      URL sourceUrl = new URL(urlSource);
      HttpsURLConnection httpsUrlConnection = (HttpsURLConnection)sourceUrl
          .openConnection();
      // follow a temporary redirect (307) by hand
      if (httpsUrlConnection.getResponseCode() == 307) {
        httpsUrlConnection.setInstanceFollowRedirects(false);
        String headerLocation = httpsUrlConnection.getHeaderField("Location");
        httpsUrlConnection = (HttpsURLConnection)new URL(headerLocation)
            .openConnection();
      }

      SAXParserFactory spf = SAXParserFactory.newInstance();
      SAXParser sp = spf.newSAXParser();

      XMLReader xr = sp.getXMLReader();
      // never resolve external entities
      xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

      // A fresh list on each call; if parsing fails midway, records keeps the partial list while
      // false is returned.
      records = new ArrayList<ShelterRecord>();
      FeedXmlHandler handler = new FeedXmlHandler(records, location);

      xr.setContentHandler(handler);
      InputSource feedSource = new InputSource(httpsUrlConnection.getInputStream());

      xr.parse(feedSource);
      // With no location, NameComparator orders the list; otherwise NumericStringComparator does.
      if (location == null) {
        Collections.sort(records, new NameComparator());
      }
      else {
        Collections.sort(records, new NumericStringComparator());
      }

      success = true;
    }
    catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return success;
  }


}

/*
 * Checks the data rules the news, plan and kit screens rely on. RSS XML is parsed into news items,
 * stored in the feed database and read back. The bundled database of the current language is
 * copied into app storage, then queried, updated and exported as JSON. Kit and plan ids are sorted
 * as numbers. openFresh sets the language and closes any database already open before asking the
 * helper again, so each language's copy is made by that call.
 */
package org.NorriTia.SDEmergency.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.NorriTia.SDEmergency.WelcomeSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import app.adapter.FeedDatabase;
import app.rss.NewsItem;
import app.rss.RssFeedParser;
import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.KitIdComparator;
import app.util.SpanishKitIdComparator;
import app.util.LocaleSettings;
import app.util.SpanishDatabase;

/** The rules the news, plan and kit jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    /**
     * The Robolectric application context, used to find the app's files directory and databases.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void rssParserFillsItemsThatFeedDatabaseStoresAndReadsBack() throws Exception {
        StringBuilder rss = new StringBuilder("<rss version=\"2.0\"><channel><title>County news</title>"
                + "<item><title>Fire &amp; smoke</title><guid>g1</guid><shortLink>https://n.example/1</shortLink>"
                + "<pubDate>Mon, 01 Jun 2026 10:00:00 PDT</pubDate>"
                + "<description><![CDATA[<b>Evacuate</b> now]]></description><asllink>https://n.example/asl</asllink></item>"
                + "<item><TITLE>No link</TITLE><asllink/></item>");
        // Adds items 3 to 7, so together with the two items above the feed holds seven.
        for (int i = 3; i <= 7; i++) rss.append("<item><title>News ").append(i).append("</title><asllink/></item>");
        ArrayList<NewsItem> items = new ArrayList<>();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new RssFeedParser(items));
        reader.parse(new InputSource(new StringReader(rss.append("</channel></rss>").toString())));

        assertEquals(7, items.size());
        assertNull(items.get(1).link);                            // a missing tag stays empty
        assertEquals("No link", items.get(1).title);              // tags match in any case

        // The table as the app's start creates it, then the cache the news screens read.
        Robolectric.buildActivity(WelcomeSettings.class).setup();
        FeedDatabase feeds = FeedDatabase.getInstance(ctx);
        // The WelcomeSettings start above creates the table before these feeds are saved.
        feeds.saveFeeds(items);
        NewsItem first = feeds.getFeeds().get(0);
        // The &amp; entity is decoded, and the CDATA description keeps its markup as raw text.
        assertEquals(Arrays.asList("Fire & smoke", "https://n.example/1", "Mon, 01 Jun 2026 10:00:00 PDT",
                        "<b>Evacuate</b> now", "https://n.example/asl"),
                Arrays.asList(first.title, first.link, first.date, first.description, first.asl));
        assertEquals(7, feeds.getFeeds().size());
        // getFeeds returns all seven items, while getLatestFeeds returns five of them.
        assertEquals(5, feeds.getLatestFeeds().size());
    }

    @Test
    public void databaseHelperCopiesTheBundledDatabaseOfTheLanguageAndQueriesIt() throws Exception {
        DatabaseHelper db = openFresh("en");
        // The copy lands beside the files directory, named with the language prefix followed by
        // _CoSD.sqlite.
        assertTrue(new File(ctx.getFilesDir().getParent(), "en_CoSD.sqlite").isFile());
        try (Cursor water = db.queryColumns("CoSD_BuildAKit", new String[] {"itemName", "itemCategory"}, "WHERE idKit = 1", false)) {
            assertTrue(water.moveToFirst());
            assertEquals("Water", water.getString(0));
            assertEquals("Basic Supplies", water.getString(1));
        }
        // 38 is the largest kit id in the bundled English database.
        assertEquals(38, db.getMaxColumnValue("CoSD_BuildAKit", "idKit"));

        ContentValues expires = new ContentValues();
        expires.put("itemExpDate", 90_000L);                      // stored in ms, exported in s
        assertTrue(db.updateRows("CoSD_BuildAKit", expires, "idKit = ?", new String[] {"2"}));
        JSONObject export = new JSONObject(db.toJsonString());
        // Index 1 is the entry for kit id 2, so the export is taken to list kits in id order.
        JSONObject food = export.getJSONArray("CoSD_BuildAKit").getJSONObject(1);
        assertEquals("2", food.getString("idKit"));
        assertEquals(90, food.getLong("itemExpDate"));
        JSONArray plans = export.getJSONArray("CoSD_CreatePlan");
        assertEquals(7, plans.length());
        for (int i = 0; i < plans.length(); i++) {
            // The export lists the seven plans with isOrder running 1 to 7.
            assertEquals(i + 1, plans.getJSONObject(i).getInt("isOrder"));
        }

        // openFresh("es") closes the English database and confirms no Spanish file exists yet. The
        // Spanish copy's first kit item must then be "Agua".
        assertEquals("Agua", openFresh("es").getBuildAKitItems().getJSONObject(0).getString("itemName"));
    }

    @Test
    public void kitAndPlanComparatorsOrderIdsAsNumbers() throws Exception {
        // As strings these would sort as 1, 10, 39, 9. Comparing as numbers gives 1, 9, 10, 39.
        List<JSONObject> kits = ids("idKit", "10", "9", "39", "1");
        Collections.sort(kits, KitIdComparator.INSTANCE);
        assertEquals("[1, 9, 10, 39]", idsOf(kits, "idKit"));
        // The shuffle stops the Spanish comparator from passing just because the list was already
        // sorted by the first one.
        Collections.shuffle(kits);
        Collections.sort(kits, SpanishKitIdComparator.INSTANCE);
        assertEquals("[1, 9, 10, 39]", idsOf(kits, "idKit"));

        // Sorted as strings, the plan ids would read 12, 2, 7. Both language databases must give
        // 2, 7, 12.
        JSONArray plans = new JSONArray(ids("idPlan", "12", "7", "2"));
        assertEquals("[2, 7, 12]", idsOf(EnglishDatabase.instance.toSortedList(plans), "idPlan"));
        assertEquals("[2, 7, 12]", idsOf(SpanishDatabase.instance.toSortedJsonList(plans), "idPlan"));

        // An entry without an id compares equal to any other: reported, not thrown.
        assertEquals(0, KitIdComparator.INSTANCE.compare(new JSONObject(), kits.get(0)));
    }

    /** DatabaseHelper as a new process of the given language finds it: nothing open, no file yet. */
    private DatabaseHelper openFresh(String language) throws Exception {
        // The static language setting decides which bundled file the helper copies and opens.
        LocaleSettings.language = language;
        if (DatabaseHelper.instance.database != null) DatabaseHelper.instance.database.close();
        // Because no file exists before getInstance runs, the file later found must have been
        // copied by this call.
        assertFalse(new File(ctx.getFilesDir().getParent(), language + "_CoSD.sqlite").exists());
        return DatabaseHelper.getInstance(ctx);
    }

    private static List<JSONObject> ids(String key, String... values) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String v : values) list.add(new JSONObject().put(key, v));
        return list;
    }

    private static String idsOf(List<JSONObject> list, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject o : list) out.add(o.getString(key));
        return out.toString();
    }
}

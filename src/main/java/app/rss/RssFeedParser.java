/*
 * SAX handler that turns RSS item elements into NewsItem objects and appends them to a list
 * supplied by the caller. startElement opens a new item at each item tag. For any other tag it
 * picks the field to fill by matching the local name, ignoring case, against feedTags. characters
 * collects text only inside an item and a recognized tag, and endElement copies the collected text
 * into the matching field.
 */
package app.rss;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssFeedParser extends DefaultHandler {
    /**
     * Order matters: each index is the case number in endElement, so 0 fills title, 1 link, 2
     * date, 3 description and 4 asl.
     */
    public static final String[] feedTags = {"title", "shortLink", "pubDate", "description", "asllink"};
    public NewsItem currentItem = null;
    public int currentTag = -1;
    /**
     * Elements outside any item, such as a channel title, are ignored because characters and
     * endElement both require this flag.
     */
    public boolean inItem = false;
    public StringBuilder textBuffer = new StringBuilder();
    public ArrayList<NewsItem> items;

    public RssFeedParser(ArrayList<NewsItem> items) {
        this.items = items;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (inItem && -1 != currentTag && textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("item")) {
            inItem = false;
        } else if (-1 != currentTag && inItem) {
            switch (currentTag) {
                case 0:
                    currentItem.title = textBuffer.toString();
                    break;
                case 1:
                    currentItem.link = textBuffer.toString();
                    break;
                case 2:
                    currentItem.date = textBuffer.toString();
                    break;
                case 3:
                    currentItem.description = textBuffer.toString();
                    break;
                case 4:
                    currentItem.asl = textBuffer.toString();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (!localName.equalsIgnoreCase("item")) {
            currentTag = -1;
            int i = 0;
            while (true) {
                if (i >= feedTags.length) {
                    break;
                }
                if (localName.equalsIgnoreCase(feedTags[i])) {
                    currentTag = i;
                    break;
                }
                i++;
            }
            // The buffer stays null for unrecognized tags, which is why characters checks it
            // before appending.
            textBuffer = null;
            if (-1 != currentTag) {
                this.textBuffer = new StringBuilder();
            }
        } else {
            NewsItem newsItem = new NewsItem();
            this.currentItem = newsItem;
            currentTag = -1;
            inItem = true;
            // The item is added as soon as it opens, so an item with no recognized children still
            // appears, with null fields.
            items.add(newsItem);
        }
    }
}

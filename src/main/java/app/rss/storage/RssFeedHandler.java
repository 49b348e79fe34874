package app.rss.storage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This implementation of the SAX library's DefaultHandler class permits parsing
 * the NewsItem entries in rss feeds.
 *
 */
public class RssFeedHandler extends DefaultHandler {

  /**
   * The item currently being created by the handler.
   */
  public NewsItem currentItem = null;

  /**
   * The index of the field being set by the handler.
   */
  public int fieldIndex = -1;

  /**
   * A buffer for the processed XML element's characters.
   */
  public StringBuilder textBuffer;

  /**
   * The list of items being created during extraction.
   */
  public ArrayList<NewsItem> items;

  /**
   * True only while inside an "item" element.
   */
  public boolean inItem = false;

  /**
   * The names of the elements mapped to fields of the NewsItem class.
   */
  public static final String[] elementNames = {"msg"};

  /**
   * Constructor for the handler class.
   *
   * @param itemList The list of items to add extracted items to.
   */
  public RssFeedHandler(ArrayList<NewsItem> itemList) {
    textBuffer = new StringBuilder();
    items = itemList;
  }

  /**
   * Handles character data within an XML element.
   */
  @Override
  public void characters(char[] chars, int start, int length) throws SAXException {
    super.characters(chars, start, length);
    // Text is kept only inside an item and within a known field. For unknown elements textBuffer
    // is null.
    if (inItem && -1 != fieldIndex && null != textBuffer) {
      textBuffer.append(chars, start, length);
    }
  }

  /**
   * Completes the handling of an XML element.
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    // For example, <item><msg>Hi</msg></item> produces one NewsItem whose message is "Hi".
    if (localName.equalsIgnoreCase("item")) {
      inItem = false;
    }
    else if (-1 != fieldIndex && inItem) {
      switch (fieldIndex) {
        case 0: // msg
          currentItem.message = textBuffer.toString();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Begins the handling of an XML element.
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    if (localName.equalsIgnoreCase("item")) {
      currentItem = new NewsItem();
      fieldIndex = -1;
      inItem = true;
      // The item is added as soon as it starts, so an item without msg stays in the list with a
      // null message.
      items.add(currentItem);
    }
    else {
      // Finds the element's position in elementNames, ignoring case. Names that do not match get
      // -1.
      int index = 0;
      for (; index < elementNames.length; index++) {
        if (localName.equalsIgnoreCase(elementNames[index])) {
          break;
        }
      }
      if (index >= elementNames.length) {
        index = -1;
      }
      fieldIndex = index;
      // The buffer is reset at every non-item start tag, so each field starts with empty text.
      textBuffer = null;
      if (-1 != fieldIndex) {
        textBuffer = new StringBuilder();
      }
    }
  }
}

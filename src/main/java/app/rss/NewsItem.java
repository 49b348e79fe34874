/*
 * Parcelable news entry of five string fields, so lists of items can travel in a Bundle or Intent.
 * writeToParcel and the Parcel constructor share one fixed field order, and CREATOR sends every
 * parcel back through that constructor.
 */
package app.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news feed entry. RssFeedParser fills it from an rss item, FeedDatabase stores and reads it,
 * and the news screens pass lists of it to NewsDetailViewPager.
 *
 */
public class NewsItem implements Parcelable {

  public String title;
  public String date;
  public String link;
  public String description;
  public String asl;

  /**
   * Leaves every field null, for code that fills the item field by field.
   */
  public NewsItem() {
  }

  public NewsItem(String title, String date, String link, String description, String asl) {
    this.title = title;
    this.date = date;
    this.link = link;
    this.description = description;
    this.asl = asl;
  }

  /**
   * Reads the fields in the same order writeToParcel writes them. Both must change together.
   */
  public NewsItem(Parcel in) {
    this.title = in.readString();
    this.date = in.readString();
    this.link = in.readString();
    this.description = in.readString();
    this.asl = in.readString();
  }

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only strings and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeString(title);
    out.writeString(date);
    out.writeString(link);
    out.writeString(description);
    out.writeString(asl);
  }

  /**
   * Android requires this CREATOR field to rebuild NewsItem objects from a Parcel.
   */
  public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {

    @Override
    public NewsItem createFromParcel(Parcel in) {
      return new NewsItem(in);
    }

    @Override
    public NewsItem[] newArray(int size) {
      // Returns an array whose slots are all null.
      return new NewsItem[size];
    }
  };
}

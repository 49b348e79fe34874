/*
 * Parcelable carrier for one news feed message string, so items can pass between Android
 * components.
 */
package app.rss.storage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type for rss feed entries.
 *
 */
public class NewsItem implements Parcelable {

  public String message;

  public NewsItem() {
  }

  public NewsItem(String message) {
    this.message = message;
  }

  public NewsItem(Parcel in) {
    // Reads the single string written by writeToParcel; both must keep the same order if fields
    // are added.
    this.message = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeString(message);
  }

  /**
   * Android uses this static CREATOR to rebuild items and arrays when unparceling.
   */
  public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {

    @Override
    public NewsItem createFromParcel(Parcel in) {
      return new NewsItem(in);
    }

    @Override
    public NewsItem[] newArray(int size) {
      return new NewsItem[size];
    }
  };
}

/*
 * Room entity for one FAQ entry, holding a header, a body and an expanded flag, stored in
 * faq_item_table.
 */
package app.ui;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "faq_item_table")
public class FaqItem implements Serializable {

	/**
	 * Boxed, so a null id lets Room assign the key on insert.
	 */
	@PrimaryKey(autoGenerate = true)
	public Long faqIndex;
	@ColumnInfo(name = "headerText")
	public String header;
	@ColumnInfo(name = "bodySection")
	public String body;
	@ColumnInfo(name = "isOpen")
	public boolean expanded;

	public FaqItem(final String header, final String body,
			final boolean expanded) {
		this.header = header;
		this.body = body;
		this.expanded = expanded;
	}

}

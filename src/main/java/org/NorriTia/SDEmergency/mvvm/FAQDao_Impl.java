/*
 * Runs SQLite work for FAQ items on faq_item_table through the Room runtime. Inserts and the bulk
 * delete each run inside their own transaction. Reads are returned as LiveData that the
 * invalidation tracker refreshes after writes.
 */
package org.NorriTia.SDEmergency.mvvm;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.ui.FaqItem;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FAQDao_Impl implements FAQDao {
  // Every statement and query in this class runs against this one database.
  private final RoomDatabase __db;

  // Its INSERT OR IGNORE statement skips, without error, a row that breaks a table constraint, so
  // a conflicting existing row is kept.
  private final EntityInsertionAdapter<FaqItem> __insertionAdapterOfFAQItem;

  // Shared statement, reused across calls: each use must acquire it and release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFAQItems;

  public FAQDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFAQItem = new EntityInsertionAdapter<FaqItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `faq_item_table` (`faqIndex`,`headerText`,`bodySection`,`isOpen`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FaqItem value) {
        // Null fields are bound as SQL NULL, because binding a null through bindLong or bindString
        // is not possible.
        if (value.faqIndex == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.faqIndex);
        }
        if (value.header == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.header);
        }
        if (value.body == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.body);
        }
        final int _tmp;
        // SQLite has no boolean type, so expanded is stored as 1 or 0; getFAQs reads any non-zero
        // value back as true.
        _tmp = value.expanded ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__preparedStmtOfDeleteFAQItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM faq_item_table";
        return _query;
      }
    };
  }

  // No type converters are needed, since every column maps to a long, a string or a 0/1 integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertFAQItem(final FaqItem item) {
    // Fails fast if called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFAQItem.insert(item);
      // Without this mark, endTransaction would roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFAQItems() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the finally block only after the transaction ends, so it goes
    // back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFAQItems.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFAQItems.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FaqItem>> getFAQs() {
    final String _sql = "SELECT * FROM faq_item_table ORDER BY faqIndex ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns each time faq_item_table is reported changed while observed; the false
    // means it is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"faq_item_table"}, false, new Callable<List<FaqItem>>() {
      @Override
      public List<FaqItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column is looked up by name, and the lookup throws if the column is missing from
          // the result.
          final int _cursorIndexOfFaqIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "faqIndex");
          final int _cursorIndexOfHeaderText = CursorUtil.getColumnIndexOrThrow(_cursor, "headerText");
          final int _cursorIndexOfBodySection = CursorUtil.getColumnIndexOrThrow(_cursor, "bodySection");
          final int _cursorIndexOfIsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpen");
          // Rows come out ordered by faqIndex ascending; an empty table yields an empty list, not
          // null.
          final List<FaqItem> _result = new ArrayList<FaqItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FaqItem _item;
            final String _tmpHeaderText;
            if (_cursor.isNull(_cursorIndexOfHeaderText)) {
              _tmpHeaderText = null;
            } else {
              _tmpHeaderText = _cursor.getString(_cursorIndexOfHeaderText);
            }
            final String _tmpBodySection;
            if (_cursor.isNull(_cursorIndexOfBodySection)) {
              _tmpBodySection = null;
            } else {
              _tmpBodySection = _cursor.getString(_cursorIndexOfBodySection);
            }
            final boolean _tmpIsOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOpen);
            _tmpIsOpen = _tmp != 0;
            // The constructor takes only header, body and open state, so faqIndex is set
            // separately afterwards.
            _item = new FaqItem(_tmpHeaderText,_tmpBodySection,_tmpIsOpen);
            final Long _tmpFaqIndex;
            if (_cursor.isNull(_cursorIndexOfFaqIndex)) {
              _tmpFaqIndex = null;
            } else {
              _tmpFaqIndex = _cursor.getLong(_cursorIndexOfFaqIndex);
            }
            _item.faqIndex = _tmpFaqIndex;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query object when this callable is garbage collected, since the
      // LiveData may run the query many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

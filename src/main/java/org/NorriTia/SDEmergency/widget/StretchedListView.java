package org.NorriTia.SDEmergency.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical layout that renders every item of a {@link ListAdapter} as a child view
 *
 */
public class StretchedListView extends LinearLayout {

    public final static int DEFAULT_POSITION = 0;

    /**
     * The data set observer for listening to data set changes
     */
    public final DataSetObserver dataObserver;

    /**
     * The underlying adaptor holding the data got rendered on the screen
     */
    public ListAdapter adapter;

    /**
     * The listener notified when an enabled item is clicked
     */
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public StretchedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // create data observer on change or invalid
        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuildItems();

                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                rebuildItems();

                super.onInvalidated();
            }
        };
    }

    /**
     * Re-generates the view based on current data set
     */
    public final void rebuildItems() {
        // Every change drops all children and builds each item again with no recycled view. The
        // cost therefore grows with the full item count.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                View view = adapter.getView(i, null, this);
                // Disabled items get no click listener.
                if (adapter.isEnabled(i)) {
                    final long itemId = adapter.getItemId(i);
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            if (itemClickListener != null) {
                                // The parent argument is always null because this is not an
                                // AdapterView. Positions are the adapter's own.
                                itemClickListener.onItemClick(null, clickedView, position, itemId);
                            }
                        }
                    });
                }
                addView(view);
            }
        }
    }

    /**
     * Acquires underlying adapter applied to the list view
     *
     * @return
     */
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Acquires the current number of items in the list view
     *
     * @return
     */
    public int getCount() {
        return (adapter != null) ? adapter.getCount() : 0;
    }

    /**
     * Applies adapter to the view
     *
     * @param adapter
     */
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter first so its changes no longer rebuild this view. Passing
        // null leaves no children.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    /**
     * Sets the click listener for the view
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Specifies index of item currently selected in the view
     *
     * @param position
     */
    public void setSelection(int position) {
        // position must be within 0..getChildCount()-1. Earlier selections are not cleared.
        getChildAt(position).setSelected(true);
    }
}

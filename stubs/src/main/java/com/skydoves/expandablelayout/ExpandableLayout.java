/*
 * Shows or hides the second child at once, whereas the ExpandableLayout library animates the
 * second layout's height over a configurable duration.
 */
package com.skydoves.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stands for com.skydoves.expandablelayout.ExpandableLayout (com.github.skydoves:expandablelayout),
 * which no package registry serves. A small working replacement with only what this app uses
 * (EarthquakeHistoryFragment: isExpanded(), expand(), collapse()).
 *
 * The two parts are ordinary child views in the layout XML, so no custom attributes are needed:
 * the first child is the parent layout and is always shown; the second child is the second
 * layout, hidden while collapsed and shown while expanded. It starts collapsed.
 */
public class ExpandableLayout extends LinearLayout {

    private boolean expanded = false;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateSecondLayout();
    }

    /** The first child view (always shown), or null when there is none. */
    private View getParentLayout() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The second child view (shown only while expanded), or null when there is none. */
    private View getSecondLayout() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the second layout. Like the library, the change is posted to the view's queue. */
    public void expand() {
        post(new Runnable() {
            @Override
            public void run() {
                setExpanded(true);
            }
        });
    }

    /** Hides the second layout. Like the library, the change is posted to the view's queue. */
    public void collapse() {
        post(new Runnable() {
            @Override
            public void run() {
                setExpanded(false);
            }
        });
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        updateSecondLayout();
    }

    private void updateSecondLayout() {
        View parentLayout = getParentLayout();
        if (parentLayout != null) {
            parentLayout.setVisibility(View.VISIBLE);
        }
        View secondLayout = getSecondLayout();
        if (secondLayout != null) {
            secondLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}

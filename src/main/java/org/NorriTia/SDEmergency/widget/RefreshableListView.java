/*
 * A ListView with a pull-to-refresh header as row 0. On a down event, onInterceptTouchEvent stops
 * any running header animation and records the start position and header height. While the list is
 * at the top, dispatchTouchEvent sizes the header to half the drag distance plus that starting
 * height. setHeaderHeight flips the arrow and text each time the height crosses pullThreshold. On
 * release, onTouchEvent either starts a refresh, calling the listener and settling the header at
 * pullThreshold, or collapses it. The caller ends a refresh with onRefreshComplete, which animates
 * the header back to zero through the same handler.
 */
package org.NorriTia.SDEmergency.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.NorriTia.SDEmergency.R;

/**
 * A specialized {@link ListView} that can be updated when pulling down from top
 *
 */
public class RefreshableListView extends ListView {

    /**
     * Callback listener when refreshing is triggered
     */
    public interface OnRefreshListener {
        /**
         * Refreshing is triggered
         * @param listView
         */
        void onRefresh(RefreshableListView listView);

    }

    // Reference to the list header view
    public View headerView = null;

    // Reference to the list header container (header without header height margin)
    public View headerContainer = null;

    // Reference to the header view's widgets
    public ImageView arrowImage = null;
    public ProgressBar progressBar = null;
    public TextView headerText = null;

    // User touching info
    public float touchStartY = 0, lastTouchY = 0;
    public int firstChildTop = 0;
    /**
     * Header height when the current touch began, added to each computed height so a drag that
     * starts with the header open continues from that height.
     */
    public int headerHeightAtTouch = 0;

    // User pulling state
    public boolean pulling = false;
    /**
     * True while the header is taller than pullThreshold; on release it decides whether a refresh
     * starts.
     */
    public boolean readyToRelease = false;
    /**
     * Set when a refresh starts and cleared only by onRefreshComplete; while true, the arrow and
     * text are not toggled and a release settles the header at pullThreshold.
     */
    public boolean refreshing = false;

    // Animation parameters
    public int pullThreshold = 0;

    /*
     * App flow
     */

    public OnRefreshListener refreshListener = null;

    /**
     * Attach a listener to catch refreshing event
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Entry point the animation handler uses to apply each intermediate height.
     */
    public static void applyHeaderHeight(RefreshableListView listView, int height) {
        listView.setHeaderHeight(height);
    }

    private void setHeaderHeight(int height) {
        // Heights of 0 or 1 hide the indicator, so it is GONE when a RESTORE animation reaches 0.
        if (height <= 1) {
            headerContainer.setVisibility(View.GONE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
        }

        // The header row's height is its visible height in the list; a new params object is made
        // when the view has none yet.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if (params == null)
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        headerView.setLayoutParams(params);

        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        if (indicatorParams == null)
            indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Moves the indicator up by the part not yet revealed. With pullThreshold 124 and height
        // 60 the margin is -64; at height 124 it is 0.
        indicatorParams.topMargin = (-1 * pullThreshold) + height;
        headerContainer.setLayoutParams(indicatorParams);

        // Each branch runs once per crossing because readyToRelease guards it; at a height exactly
        // equal to pullThreshold neither branch runs.
        if (!refreshing) {
            if (height > pullThreshold && !readyToRelease) {
                arrowImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
                headerText.setText(getResources().getString(R.string.release_to_update));
                rotateArrow();
                readyToRelease = true;
            } else if (height < pullThreshold && readyToRelease) {
                arrowImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
                headerText.setText(getResources().getString(R.string.pull_down_to_update));
                rotateArrow();
                readyToRelease = false;
            }
        }
    }

    /**
     * A callback for the "pull down" event.
     * A developer should call this function when refreshing is completed.
     */
    public void onRefreshComplete() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        // Collapses from pullThreshold, the height the header holds during a refresh, down to 0.
        handler.sendMessage(handler.obtainMessage(RESTORE, pullThreshold, 0));
        refreshing = false;
        invalidateViews();
    }

    /**
     * OPEN animates down to pullThreshold, RESTORE down to 0.
     */
    private final static int OPEN = 0, RESTORE = 1;
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int target = 0;
            if (msg.what == OPEN) target = pullThreshold;

            // Each message applies height arg1 and then posts the next height, reduced by a tenth
            // of the distance to the target but by at least 1. From 224 toward 124 the steps run
            // 10, 9, 8 and shrink to 1 near the target. The chain ends once arg1 falls below the
            // target, so a message that starts below the target does nothing.
            if (msg.arg1 >= target) {
                applyHeaderHeight(RefreshableListView.this, msg.arg1);

                int step = (msg.arg1 - target) / 10;
                if (step == 0) {
                    handler.sendMessage(handler.obtainMessage(msg.what, msg.arg1 - 1, 0));
                } else {
                    handler.sendMessage(handler.obtainMessage(msg.what, msg.arg1 - step, 0));
                }
            }
        };
    };

    /**
     * Draws the current arrow rotated 180 degrees about its center into a new bitmap of the
     * drawable's intrinsic size and shows that bitmap, so every call flips the arrow's direction.
     * The intrinsic width and height must be positive for createBitmap.
     */
    public final void rotateArrow() {
        Drawable arrowDrawable = arrowImage.getDrawable();

        Bitmap arrowBitmap = Bitmap.createBitmap(
                arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(arrowBitmap);
        canvas.save();
        canvas.rotate(180, canvas.getWidth() / 2f, canvas.getHeight() / 2f);

        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        arrowDrawable.draw(canvas);
        canvas.restore();
        arrowImage.setImageBitmap(arrowBitmap);
    }

    /*
     * Capture touch events to perform the "pull down" gesture
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull handling applies only while the first visible position, the header row, is 0.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getFirstVisiblePosition() == 0) {
            final float incremental = ev.getY() - lastTouchY;

            // Half the finger's travel plus the starting height, floored at 0. For example, a
            // start at y 100, now at y 300, from height 0 gives 100.
            int height = (int) (ev.getY() - touchStartY) / 2 + headerHeightAtTouch;
            if (height < 0) height = 0;

            // Movement within the platform touch slop is ignored, so taps and small jitters do not
            // resize the header.
            if (Math.abs(touchStartY - ev.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // The finger moving down with the list at its top grows the header, and the event
                // is turned into CANCEL so the list does not scroll at the same time.
                if (incremental > 0) {
                    if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        setHeaderHeight(height);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        pulling = false;
                    }
                } else if (incremental < 0) {
                    if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        // down pulling
                        setHeaderHeight(height);
                        // Once the finger moves up and the second child reaches the top, the event
                        // is rewritten as DOWN a single time, guarded by pulling, so the list
                        // starts a new scroll from this point.
                        if (getChildAt(1) != null && getChildAt(1).getTop() <= 1 && !pulling) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            pulling = true;
                        }
                    }
                }
            }

            // Updated only for moves at the top, so incremental measures the change since the last
            // such move.
            lastTouchY = ev.getY();
        }

        // An exception from the ListView's own dispatch is caught and reported as not consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Removing pending OPEN and RESTORE messages stops a running animation from overriding the
        // height of the new drag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeMessages(OPEN);
            handler.removeMessages(RESTORE);
            touchStartY = lastTouchY = ev.getY();
            if (headerView.getLayoutParams() != null) {
                headerHeightAtTouch = headerView.getLayoutParams().height;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                firstChildTop = getChildAt(0).getTop();
                break;

            case MotionEvent.ACTION_UP:
                if (!refreshing) {
                    // Released past the threshold: show the progress bar, notify the listener,
                    // then animate from the release height, computed as in dispatchTouchEvent,
                    // down to pullThreshold.
                    if (readyToRelease) {
                        arrowImage.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        headerText.setText(getResources().getString(R.string.loading));
                        refreshing = true;
                        if (refreshListener != null)
                            refreshListener.onRefresh(this);
                        handler.sendMessage(handler.obtainMessage(OPEN, (int) (event.getY() - touchStartY) / 2 + headerHeightAtTouch, 0));
                    } else if (getChildAt(0).getTop() == 0) {
                        handler.sendMessage(handler.obtainMessage(RESTORE, (int) (event.getY() - touchStartY) / 2 + headerHeightAtTouch, 0));
                    }
                } else {
                    // During a refresh, the header settles back at pullThreshold, from below it too.
                    handler.sendMessage(handler.obtainMessage(OPEN, Math.max(pullThreshold, (int) (event.getY() - touchStartY) / 2 + headerHeightAtTouch), 0));
                }
                // Clears the guard so the next gesture can rewrite its event as DOWN again.
                pulling = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /*
     * App flow
     */

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Position 0 is the header added in the constructor. Clicks on it are consumed, and other
        // positions are shifted down by one so that a tap on row 3 reaches the listener as
        // position 2.
        if (position == 0) {
            // header click
            return true;
        } else {
            return super.performItemClick(view, position - 1, id);
        }
    }

    /*
     * UI flow
     */

    /**
     * Constructor
     */
    public RefreshableListView() {
        super(null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialize list header
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = layoutInflater.inflate(R.layout.refreshable_list_header, null);
        headerContainer = headerView.findViewById(R.id.refreshable_list_header);
        arrowImage = (ImageView) headerView.findViewById(R.id.refreshable_list_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.refreshable_list_progress);
        headerText = (TextView) headerView.findViewById(R.id.refreshable_list_text);

        // Adding the header makes it row 0, the row performItemClick discounts and
        // onInterceptTouchEvent reads the height of.
        addHeaderView(headerView);

        // 62 dp in pixels, for example 124 at a display density of 2.
        pullThreshold = (int) (62 * getContext().getResources().getDisplayMetrics().density);

        // Starts collapsed, with the indicator GONE and its top margin at minus pullThreshold;
        // readyToRelease is false, so the arrow is not flipped.
        setHeaderHeight(0);
    }
}

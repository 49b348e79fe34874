/*
 * Toggles one FAQ row on a header tap, deciding from the WebView's current visibility. It swaps
 * the chevron image, spins it with adapter.animateChevron and shows or hides the answer. It stores
 * the new state in item.expanded so that later binds of the row match.
 */
package app.adapter;

import android.view.View;

import app.ui.FaqItem;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyFAQ;

public class FaqItemClickListener implements View.OnClickListener {
    public final FaqAdapter.FaqViewHolder holder;
    public final FaqItem item;
    /**
     * Captured when the row was bound, and compared with the list size when the row expands.
     */
    public final int position;
    public final FaqAdapter adapter;

    public FaqItemClickListener(FaqAdapter adapter, FaqAdapter.FaqViewHolder holder, FaqItem item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.bodyWebView.getVisibility() == View.VISIBLE) {
            holder.expandMark.setImageResource(R.drawable.ic_chevron_down);

            adapter.animateChevron(true, holder.expandMark);
            holder.bodyWebView.setVisibility(View.GONE);
            item.expanded = false;
        }
        else {
            // Scroll to the end so the last expanded answer is visible
            if (position == adapter.items.size() - 2) {
                ((ShakeReadyFAQ) adapter.callback).faqRecycler.smoothScrollToPosition(
                        ((ShakeReadyFAQ) adapter.callback).faqAdapter.getItemCount() - 1);
            }

            holder.expandMark.setImageResource(R.drawable.ic_chevron_up);
            adapter.animateChevron(false, holder.expandMark);
            holder.bodyWebView.setVisibility(View.VISIBLE);
            item.expanded = true;
        }
    }
}

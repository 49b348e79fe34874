/*
 * Shows FAQ entries as expandable rows, each with a header bar and an HTML answer in a WebView.
 * onBindViewHolder wraps the item's body in a small HTML page and sets up the WebView. It shows or
 * hides the answer from item.expanded and attaches a FaqItemClickListener to the header. That
 * listener toggles the row and calls animateChevron. Links tapped inside an answer go to the app's
 * web page screen through tabs instead of loading in place. The expanded flag lives on FaqItem, so
 * a row rebuilt after scrolling keeps its open or closed state.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.FaqItem;

import java.util.List;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * The same FaqItem objects are changed by FaqItemClickListener, which also reads this list's
     * size.
     */
    public List<FaqItem> items;
    public BottomTabs tabs;
    /**
     * Must be a ShakeReadyFAQ, since FaqItemClickListener casts it to reach that screen's recycler
     * and adapter.
     */
    public FaqCallback callback;

    public FaqAdapter(List<FaqItem> items, BottomTabs tabs, FaqCallback callback) {
        this.items = items;
        this.tabs = tabs;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder faqViewHolder, int position) {
        FaqItem item = items.get(position);

        // An empty header hides the whole header bar, and with it the only tap target that expands
        // that row.
        if (item.header.equals("")){
            faqViewHolder.headerLayout.setVisibility(View.GONE);
        } else {
            faqViewHolder.headerLayout.setVisibility(View.VISIBLE);
        }

        faqViewHolder.headerText.setText(item.header);
        // The head sets UTF-8, a device-width viewport and styles that cap images at the view
        // width. The item's body is appended after the closing head tag.
        String page = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<head>"
                + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>"
                + "<style>body { background-color: #EFEFEF; }</style>"
                + "<style type=\"text/css\">body{color: #222222;line-height: 150%;} " +
                "img {max-width: 100%; height: auto}</style></head>";
        page += item.body;

        // Settings and clients are applied again on every bind because a recycled holder's WebView
        // may come from another row.
        faqViewHolder.bodyWebView.getSettings().setJavaScriptEnabled(true);
        faqViewHolder.bodyWebView.getSettings().setLoadWithOverviewMode(true);
        faqViewHolder.bodyWebView.getSettings().setUseWideViewPort(true);
        faqViewHolder.bodyWebView.getSettings().setMinimumFontSize(16);
        faqViewHolder.bodyWebView.setWebViewClient(new FaqLinkClient());
        faqViewHolder.bodyWebView.setWebChromeClient(new WebChromeClient());
        // A null base URL loads the page straight from the string, decoded as UTF-8.
        faqViewHolder.bodyWebView.loadDataWithBaseURL(
                null, page, "text/html", "utf-8", null);

        // At bind time the chevron and answer are set without animation; only a tap animates the
        // chevron.
        if (item.expanded) {
            faqViewHolder.expandMark.setImageResource(R.drawable.ic_chevron_up);
            faqViewHolder.bodyWebView.setVisibility(View.VISIBLE);
        } else {
            faqViewHolder.expandMark.setImageResource(R.drawable.ic_chevron_down);
            faqViewHolder.bodyWebView.setVisibility(View.GONE);
        }
        //Set the onclick listener.
        faqViewHolder.headerLayout.setOnClickListener(
                new FaqItemClickListener(this, faqViewHolder, item, position));
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.faq_item_layout, viewGroup, false);

        return new FaqViewHolder(itemView);
    }

    // Opens links from the answers in the app's web page screen
    public final class FaqLinkClient extends WebViewClient {
        /**
         * Returning true keeps the WebView from loading the link itself, and every URL opens in
         * openWebViewPage under the FAQ title.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            tabs.openWebViewPage(
                    tabs.getResources().getString(R.string.faq_button),
                    url);
            return true;
        }
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandMark;
        public TextView headerText;
        public RelativeLayout headerLayout;
        public WebView bodyWebView;

        public FaqViewHolder(View itemView) {
            super(itemView);

           expandMark = itemView.findViewById(R.id.expandMark);
           headerText = itemView.findViewById(R.id.header_text);
           headerLayout = itemView.findViewById(R.id.header_layout);
           bodyWebView =  itemView.findViewById(R.id.body_web_view);
        }
    }

    /**
     * Both rotations end at 0 degrees about the view's center over 200 ms, and fillAfter holds the
     * end pose. Expanding starts from 180 and collapsing from -180, so the icon turns in opposite
     * directions onto the image the caller has just set.
     */
    public void animateChevron(boolean expand, View view) {
        RotateAnimation rotate;
        if (expand) {
            rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        else {
            rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }

        rotate.setDuration(200);
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }
}

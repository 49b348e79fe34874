package app.ui;

import java.util.List;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyFAQ;

import app.adapter.FaqAdapter;

public final class FaqListObserver  implements androidx.lifecycle.Observer<List<FaqItem>> {
    public final ShakeReadyFAQ faq;

    public FaqListObserver(ShakeReadyFAQ faq) {
        this.faq = faq;
    }

    @Override
    public final void onChanged(List<FaqItem> list) {
        // Each new list replaces the adapter outright, and the cast requires getActivity() to
        // return a BottomTabs.
        faq.faqAdapter = new FaqAdapter(list, (BottomTabs)faq.getActivity(), faq);
        faq.faqRecycler.setAdapter( faq.faqAdapter );
    }
}

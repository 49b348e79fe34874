package app.ui;

import java.util.List;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyFAQ;

import app.adapter.FaqAdapter;

public final class FaqListObserver  implements b.o.p {
    public final ShakeReadyFAQ faq;

    public FaqListObserver(ShakeReadyFAQ faq) {
        this.faq = faq;
    }

    @Override
    public final void a(Object o) {
        List list = (List) o;
        // Each new list replaces the adapter outright, and the cast requires q() to return a
        // BottomTabs.
        FaqAdapter faqAdapter = new FaqAdapter(list, (BottomTabs)faq.q(), faq);
        faq.faqAdapter = faqAdapter;
        faq.faqRecycler.setAdapter( faq.faqAdapter );
    }
}

/*
 * Declares no methods; FaqItemClickListener casts the adapter's callback to ShakeReadyFAQ.
 */
package app.adapter;

public interface FaqCallback {
}

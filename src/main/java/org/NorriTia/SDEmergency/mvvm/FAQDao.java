/*
 * Declares the insert, observable read and clear-all operations on stored FAQ items.
 */
package org.NorriTia.SDEmergency.mvvm;

import androidx.lifecycle.LiveData;

import app.ui.FaqItem;

import java.util.List;

public interface FAQDao
{

	void insertFAQItem(FaqItem item);

	LiveData<List<FaqItem>> getFAQs();

	void deleteFAQItems();
}

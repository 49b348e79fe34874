/*
 * Holds the UI state for the earthquake list and FAQ screens and forwards writes to the
 * repository. The current sort order lives in mutableSortType, and both exposed LiveData streams
 * are rebuilt from the repository whenever it changes.
 */
package org.NorriTia.SDEmergency.mvvm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.ui.FaqItem;

import java.util.List;

public class EarthquakeViewModel extends AndroidViewModel
{

	/**
	 * Built only after the two switchMap lambdas are declared; they read this field only when
	 * invoked, which happens after it is assigned.
	 */
	private         EEWRepository                                 mRepository;
	public          MutableLiveData<EEWRepository.SortType>       mutableSortType;
	public          LiveData<List<EarthquakeInfo>>                savedEarthquakes;
	public          LiveData<List<FaqItem>>                       faqData;

	public EarthquakeViewModel (Application app)
	{
		super(app);

		mutableSortType = new MutableLiveData<>();
		savedEarthquakes = Transformations.switchMap(mutableSortType, (sortType) -> mRepository.getSavedEarthquakesBySortType(sortType));
		// The sort type is ignored here; a sort change only makes getFAQs run again and republish
		// the same FAQ stream.
		faqData = Transformations.switchMap(mutableSortType, (sortType) -> mRepository.getFAQs());

		mRepository = new EEWRepository(app);

		// Seeds the sort so the first observer receives newest-first data without calling
		// setSortType.
		mutableSortType.setValue(EEWRepository.SortType.TIME_DESC);
	}

	public void insert(EarthquakeInfo earthquake) { mRepository.insertEqInfo(earthquake); }
	public void setSortType(EEWRepository.SortType sortType) { mutableSortType.setValue(sortType); }
	public void trimOldEarthquakes() { mRepository.trimOldEarthquakes(); }
}

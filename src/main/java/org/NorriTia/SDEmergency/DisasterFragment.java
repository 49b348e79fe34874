/*
 * Lists disaster topics and opens the chosen topic in a paging screen. The list gets its rows from
 * the disaster_home array through HomeListAdapter, with this fragment as the item click listener.
 * A click builds a DisasterViewPager, stores the clicked position under "Index" in its arguments,
 * and swaps it in through bottomTabs.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.HomeListAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class DisasterFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_mod_homepage, container, false);
		// The row order of disaster_home decides which page a click opens, because the position is
		// passed on unchanged.
		HomeListAdapter adapter = new HomeListAdapter(getActivity(), R.array.disaster_home, "Green");

		ListView list = ((ListView) view.findViewById(R.id.img_listview));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DisasterViewPager reads "Index" as its starting page, so row p opens page p of its 0..7
        // order.
        Fragment fragment = new DisasterViewPager();
        Bundle args = new Bundle();
        args.putInt("Index", position);
        fragment.setArguments(args);
        // Hands the new fragment to bottomTabs under the tag "DisasterViewPager".
        bottomTabs.replaceFragmentWithAnimation("DisasterViewPager", fragment);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The second half of the name is the literal "Disasters" rather than a string resource, so
        // it stays the same in every language.
        BaseApplication.instance.trackScreen(
                getActivity(),
                getString(R.string.prepare)
                        + "-"
                        + "Disasters",
                this);
    }
}

/*
 * Lists the response topics from R.array.responses. A tap replaces this screen with a
 * ResponseViewPager that opens on the page whose index equals the tapped row's position, and
 * onStart records a screen view.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.SingleTextListAdapter;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class ResponseFragment extends BaseFragment implements AdapterView.OnItemClickListener{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mod_homepage, container, false);

        ListView imgListview = (ListView) rootView.findViewById(R.id.img_listview);

        // The order of the array must match the pager's page order (0 to 3), because the row
        // position is used directly as the page index.
        String [] responseItems = getResources().getStringArray(R.array.responses);
        SingleTextListAdapter adapter = new SingleTextListAdapter(getActivity(), responseItems,"Green");
        imgListview.setAdapter(adapter);
        // This fragment handles the row taps itself in onItemClick.
        imgListview.setOnItemClickListener(this);
        return rootView;
    }

    @Override
     public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


        Fragment fragment = new ResponseViewPager();
        Bundle args = new Bundle();
        // Under the key "Index", ResponseViewPager reads this as its start page. For example,
        // tapping the second row (position 1) opens the evacuation page.
        args.putInt("Index", position);
        fragment.setArguments(args);
        // The pager replaces this list through the host, with "ResponseViewPager" as the tag.
        bottomTabs.replaceFragmentWithAnimation("ResponseViewPager", fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is the prepare string with "-Responses" appended.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.prepare) + "-Responses", this);
    }
}

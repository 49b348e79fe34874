package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.core.util.AppUtils;

import shared.ui.fragment.nav.FragmentNavigator;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Terrorism guidance screen with two bullet lists and one row that opens a video link.
 */
public class TerrorismFragment extends BaseFragment implements View.OnClickListener
{
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater mi = bottomTabs.getMenuInflater();
        mi.inflate(R.menu.menu_more, menu);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_terrorism, container, false);
        LinearLayout powerOutageMapLayout = (LinearLayout)view.findViewById(R.id.powerOutageMapLayout);
        TextView txtDuringAnAttackItems = (TextView)view.findViewById(R.id.txtDuringAnAttackItems);
        TextView txtAfterAnAttackItems = (TextView)view.findViewById(R.id.txtAfterAnAttackItems);
        // Fixed at four during-attack and seven after-attack items; a new item needs both a string
        // resource and an entry in its array.
        String strDuringAttacks[] = { M(R.string.during_an_attack_item1), M(R.string.during_an_attack_item2),
                                      M(R.string.during_an_attack_item3), M(R.string.during_an_attack_item4) };
        String strAfterAttacks[] = { M(R.string.after_an_attack_item1), M(R.string.after_an_attack_item2),
                                     M(R.string.after_an_attack_item3), M(R.string.after_an_attack_item4),
                                     M(R.string.after_an_attack_item5), M(R.string.after_an_attack_item6),
                                     M(R.string.after_an_attack_item7)  };

        txtDuringAnAttackItems.setText( AppUtils.buildBulletList(strDuringAttacks) );
        txtAfterAnAttackItems.setText( AppUtils.buildBulletList(strAfterAttacks) );

        powerOutageMapLayout.setOnClickListener(this);
        return view;
    }



    @Override
    public boolean k0(MenuItem item)
    {
        int id = item.getItemId();
        switch(id)
        {
            case R.id.action_more:
                FragmentNavigator.showFragment(bottomTabs,"MoreFragment");
                return true;
        }

        return false;
    }



    @Override
    public void onClick(View v)
    {
        // Only powerOutageMapLayout is wired, so it is the only id that reaches this switch; any
        // other id does nothing.
        switch (v.getId())
        {
            case R.id.powerOutageMapLayout:
                new AppUtils().openUrl(q(), "http://www.youtube.com/watch?v=LfViVpLNklQ&feature=player_profilepage");
                break;
        }
    }



    /**
     * Unlike the city screens, this sets only the background and leaves the title text untouched.
     */
    @Override
    public void r0() {
        O = true;
        L0(true);

        //set button focus background
        bottomTabs.setReadyBackground();
    }



    @Override
    public void t0()
    {
        O = true;

        //track screen
        BaseApplication.instance.trackScreen(q(), M(R.string.terrorism), this);
    }
}

/*
 * Supplies History_activity's pages from a count given by the caller. FragmentStatePagerAdapter
 * asks getItem for a new fragment whenever a page has to be built. Position 0 is the sent list and
 * every other position is the received list.
 */
package com.welberia.shareall;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * History_activity's pages: 0 the sent files, 1 the received files.
 */
public class History_ViewPager_Adapter extends FragmentStatePagerAdapter {
    public Context context;
    public int tabCount;

    public History_ViewPager_Adapter(Context context, FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.context = context;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new Sent_files_history_fragment() : new Received_files_history_fragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}

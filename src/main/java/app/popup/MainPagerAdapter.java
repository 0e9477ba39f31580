/*
 * Supplies the three pages of a FragmentPagerAdapter. Each position gets a new TvFragment,
 * AppsFragment or MirroringFragment, with titles taken from a fixed array in the same order.
 */
package app.popup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.apps.AppsFragment;
import app.apps.MirroringFragment;
import app.apps.TvFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles = {"Remote", "Apps", "Mirroring"};

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        Intrinsics.checkNotNull(fragmentManager);
    }

    @Override
    public int getCount() {
        // Must stay in step with the titles array and getItem's branches.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0..2 throw ArrayIndexOutOfBoundsException.
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TvFragment();
        }
        // Any position other than 0 and 1 gets a MirroringFragment.
        if (position != 1) {
            return new MirroringFragment();
        }
        return new AppsFragment();
    }
}

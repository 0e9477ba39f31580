/*
 * Backs a ViewPager2 with three pages, creating a KeyControlFragment, InfoControlFragment or
 * DialPadFragment by position. FragmentStateAdapter manages those fragments under the
 * FragmentManager and Lifecycle passed in.
 */
package app.popup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.apps.DialPadFragment;
import app.apps.InfoControlFragment;
import app.apps.KeyControlFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainStateAdapter extends FragmentStateAdapter {
    static {
        // Builds one Companion when the class loads and keeps no reference to it.
        new Companion(null);
    }

    public MainStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0 gives KeyControlFragment, 1 gives InfoControlFragment, and any other position
        // gives DialPadFragment.
        return position != 0 ? position != 1 ? new DialPadFragment() : new InfoControlFragment() : new KeyControlFragment();
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

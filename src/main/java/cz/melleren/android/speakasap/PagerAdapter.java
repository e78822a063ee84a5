/*
 * Feeds a view pager with four list pages. getCount and getPageTitle read a fixed title array, and
 * getItem builds a new fragment for each index constant from PagerAdapterKt; the constants'
 * values, 0 to 3, follow the array's order.
 */
package cz.melleren.android.speakasap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cz.melleren.android.speakasap.menu.AudioListFragment;
import cz.melleren.android.speakasap.menu.ExerciseListFragment;
import cz.melleren.android.speakasap.menu.LessonListFragment;
import cz.melleren.android.speakasap.menu.ListFragment;
import cz.melleren.android.speakasap.menu.VideoListFragment;

public final class PagerAdapter extends FragmentStatePagerAdapter {
    private final String[] tabs = {"Теория", "Видео", "Аудио", "Упражнения"};

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment;
        // Each call creates a fresh fragment. Position 2, for example, matches AUDIO and yields an
        // AudioListFragment titled by tabs[2].
        if (position == PagerAdapterKt.getTHEORY()) {
            fragment = new LessonListFragment();
        } else if (position == PagerAdapterKt.getEXERCISES()) {
            fragment = new ExerciseListFragment();
        } else if (position == PagerAdapterKt.getVIDEO()) {
            fragment = new VideoListFragment();
        } else {
            // Only positions other than 0, 1 and 3 get here, and any of them except 2 throws.
            if (position != PagerAdapterKt.getAUDIO()) {
                throw new IllegalArgumentException("Wrong page: " + position);
            }
            fragment = new AudioListFragment();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object item) {
        if (item instanceof LessonListFragment) {
            // The lesson list is always recreated
            return POSITION_NONE;
        }
        // Other pages keep the base result, so the pager reuses them after notifyDataSetChanged.
        // POSITION_NONE above makes it discard and rebuild the lesson list instead.
        return super.getItemPosition(item);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check, so a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return tabs[position];
    }

    public final String[] getTabs() {
        return tabs;
    }
}

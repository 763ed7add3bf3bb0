/*
 * Pages the onboarding images in a pager and appends one final SplashPageFragment, created with id
 * 0 and flag true, after them. With a null or empty list the count is 1, so position 0 is the
 * final page and the list is never read; with three images, positions 0 to 2 show their ids and
 * position 3 is the final page.
 */
package com.telmelix.android.user.ui.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.ui.base.fragment.SplashPageFragment;

import java.util.ArrayList;

public class OnBoardViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<DBAssetImage> onBoardImages;

    public OnBoardViewPagerAdapter(FragmentManager fm, ArrayList<DBAssetImage> images) {
        super(fm);
        onBoardImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        return position == getCount() - 1
                ? SplashPageFragment.newInstance(0, true)
                : SplashPageFragment.newInstance(onBoardImages.get(position).id, false);
    }

    @Override
    public int getCount() {
        return onBoardImages == null || onBoardImages.isEmpty() ? 1 : onBoardImages.size() + 1;
    }
}

/*
 * Pager adapter that makes one PlayerEpisodeImageFragment per Episode item and reports each page's
 * episode id as its item id.
 */
package com.telmezo.custom.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telmezo.custom.common.viewpager.BaseViewPagerAdapter;
import com.telmezo.data.models.Episode;

public class PlayerEpisodeImagesAdapter extends BaseViewPagerAdapter<Episode> {
    public PlayerEpisodeImagesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment _instanceFragment(Episode item) {
        return PlayerEpisodeImageFragment.newInstance(item);
    }

    @Override
    public long getItemId(int position) {
        // Uses the episode id instead of the position, so a page's id stays the same if the list
        // reorders.
        return get(position).getEpisodeId();
    }

}

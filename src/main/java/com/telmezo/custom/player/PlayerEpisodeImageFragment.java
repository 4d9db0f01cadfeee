/*
 * A pager page that shows one episode's image. newInstance stores the Episode under the "episode"
 * argument, onCreatePresenter reads it back to build a PlayerEpisodeImagePresenter, and
 * onCreateView inflates the page layout.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.models.Episode;

public class PlayerEpisodeImageFragment extends BaseFragment {
    public static PlayerEpisodeImageFragment newInstance(Episode episode) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreatePresenter, and Episode must be Serializable
        // for the Bundle to hold it.
        args.putSerializable("episode", episode);
        PlayerEpisodeImageFragment fragment = new PlayerEpisodeImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Presenter onCreatePresenter() {
        // getArguments is null if the fragment was built without newInstance, so always create it
        // through that method.
        return new PlayerEpisodeImagePresenter((Episode) getArguments().getSerializable("episode"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.player_episode_image, container, false);
    }

}

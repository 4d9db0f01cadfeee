package com.telmezo.custom.miniplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_52685.R;

/**
 * The mini-player Fragment is used to show basic player information
 */
public class MiniPlayerFragment extends BaseFragment {
  
  /**
   * @see BaseFragment#onCreatePresenter()
   */
  @Override
  protected Presenter onCreatePresenter() {
    // Returns a new presenter on each call. MiniPlayerPresenter binds this layout's views and
    // handles playback events, so this fragment only inflates the layout.
    return new MiniPlayerPresenter();
  }
    
  /**
   * @see BaseFragment#onCreateView
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // Inflate the layout
    return inflater.inflate(R.layout.fragment_mini_player, container, false);
  }
}

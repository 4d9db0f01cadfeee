package com.telmezo.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telmezo.custom.common.Presenter;

/**
 * Base of the app's fragments: drives the presenter from onCreatePresenter() through the
 * fragment's lifecycle. Host activities must be BaseActivity.
 */
public class BaseFragment extends Fragment {
    private Presenter _presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asked for here rather than in the constructor: presenters may read getArguments().
        _presenter = onCreatePresenter();
        if (_presenter != null) {
            _presenter.onCreate((BaseActivity) getActivity(), savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (_presenter != null) {
            _presenter.onViewCreated((BaseActivity) getActivity(), view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (_presenter != null) {
            _presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        if (_presenter != null) {
            _presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (_presenter != null) {
            _presenter.onDestroyView((BaseActivity) getActivity());
        }

        super.onDestroyView();
    }

    /**
     * Adapters that refresh their pages reach the presenter's updateUI() through this.
     */
    public Presenter getPresenter() {
        return _presenter;
    }

    protected Presenter onCreatePresenter() {
        return null;
    }
}

/*
 * Passes a host's lifecycle on to child presenters while keeping the composite's own base state.
 * On the way in (onCreate, onViewCreated, onStart) the composite's super runs before the children;
 * on the way out (onStop, onDestroyView) it runs after them. This way, the composite's
 * getActivity() and isStarted() still hold while each child reacts.
 */
package com.telmezo.custom.common;

import android.os.Bundle;
import android.view.View;

import com.telmezo.custom.BaseActivity;

/**
 * Lets one host drive several presenters: every lifecycle call goes to each of them, in the order
 * given.
 */
public class CompositeArrayPresenter extends Presenter {
    private final Presenter[] _presenters;

    /**
     * With no presenters given, each call only updates the composite's own base state.
     */
    public CompositeArrayPresenter(Presenter... presenters) {
        _presenters = presenters;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        for (Presenter presenter : _presenters) {
            presenter.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        for (Presenter presenter : _presenters) {
            presenter.onViewCreated(activity, view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        for (Presenter presenter : _presenters) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Presenter presenter : _presenters) {
            presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        for (Presenter presenter : _presenters) {
            presenter.onDestroyView(activity);
        }

        super.onDestroyView(activity);
    }

    /**
     * The base updateUI does nothing, so skipping super loses nothing here.
     */
    @Override
    public void updateUI() {
        for (Presenter presenter : _presenters) {
            presenter.updateUI();
        }
    }
}

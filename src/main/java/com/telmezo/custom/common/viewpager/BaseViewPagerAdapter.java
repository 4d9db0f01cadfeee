package com.telmezo.custom.common.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a list of items, one fragment per item. Subclasses give stable ids
 * (getItemId) so a fragment follows its item when the list shifts; the pages the pager holds are
 * remembered with their items, which lets the pager place them again after a change and lets
 * update() refresh them.
 */
public abstract class BaseViewPagerAdapter<T> extends FragmentPagerAdapter {
    private final List<T> _items = new ArrayList<>();
    private final Map<Object, T> _pages = new HashMap<>();

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment _instanceFragment(T item);

    @Override
    public Fragment getItem(int position) {
        return _instanceFragment(get(position));
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    public T get(int position) {
        return _items.get(position);
    }

    public int getItemIndex(T item) {
        return _items.indexOf(item);
    }

    public void add(List<T> items) {
        _items.addAll(items);
        notifyDataSetChanged();
    }

    public void add(int position, List<T> items) {
        _items.addAll(position, items);
        notifyDataSetChanged();
    }

    public void remove(List<T> items) {
        _items.removeAll(items);
        notifyDataSetChanged();
    }

    /**
     * Takes the newer copy of an item and has the live page showing it refresh its views.
     */
    public void update(T item) {
        int index = _items.indexOf(item);
        if (index >= 0) {
            _items.set(index, item);
        }

        for (Map.Entry<Object, T> page : _pages.entrySet()) {
            if (page.getValue().equals(item)) {
                _updatePage(page.getKey());
            }
        }
    }

    public void update(List<T> items) {
        for (T item : items) {
            update(item);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        _pages.put(page, get(position));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        _pages.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * Tells the pager where a page's item went after a change: its new index, or NONE once the
     * item left the list so the pager drops the page.
     */
    @Override
    public int getItemPosition(Object object) {
        T item = _pages.get(object);
        int index = item != null ? _items.indexOf(item) : -1;

        return index >= 0 ? index : POSITION_NONE;
    }

    private void _updatePage(Object page) {
        // A page whose view is not created yet has nothing to refresh: its presenter fills the
        // views when they come.
        if (!(page instanceof BaseFragment) || ((BaseFragment) page).getView() == null) {
            return;
        }

        Presenter presenter = ((BaseFragment) page).getPresenter();
        if (presenter != null) {
            presenter.updateUI();
        }
    }
}

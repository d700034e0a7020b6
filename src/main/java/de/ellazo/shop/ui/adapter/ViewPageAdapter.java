/*
 * A list-backed base for fragment pagers. add, addAll and clear change items and call
 * notifyDataSetChanged so the pager rebuilds, and getCount follows the list size. Subclasses
 * supply getItem and onDetach.
 */
package de.ellazo.shop.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fragment pagers backed by the list in items. FragmentStatePagerAdapter saves and
 * destroys off-screen fragments.
 */
public abstract class ViewPageAdapter<T> extends FragmentStatePagerAdapter {
    protected List<T> items = new ArrayList<>();

    public ViewPageAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    /**
     * Throws for any position outside 0 to getCount()-1, as List.get does.
     */
    public T getElement(int position) {
        return items.get(position);
    }

    public void add(T element){
        items.add(element);
        notifyDataSetChanged();
    }

    public void addAll(List<T> elements){
        items.addAll(elements);
        notifyDataSetChanged();
    }

    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    public abstract void onDetach();

    @Override
    public int getCount() {
        return items.size();
    }
}

/*
 * Supplies ViewPager pages from a SmartTabLayout FragmentPagerItems list, creating each fragment
 * from its item and taking tab titles from the same item. While a page is attached, a weak
 * reference to its fragment is kept by position, so getPage can hand out the live fragment.
 * Because every item reports POSITION_NONE, a notifyDataSetChanged rebuilds all pages.
 */
package com.talvenex.sunshine.ui.exposure;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class MyFragmentPagerItemAdapter extends FragmentStatePagerAdapter {

    private final FragmentPagerItems pages;
    private final SparseArrayCompat<WeakReference<Fragment>> holder;

    public MyFragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        this.holder = new SparseArrayCompat<>(pages.size());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getPagerItem(position).instantiate(pages.getContext(), position);
    }

    public long getItemId(int position) {
        return pages.get(position).hashCode();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either a restored fragment or a new one from getItem; only a weak
        // reference is kept, so the holder never keeps a fragment alive.
        final Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            holder.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry first means getPage returns null for a page once it has been torn
        // down.
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    /**
     * Returns null when the position was never created, was destroyed, or its fragment was already
     * collected.
     */
    public Fragment getPage(int position) {
        final WeakReference<Fragment> reference = holder.get(position);
        return reference != null ? reference.get() : null;
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return pages.get(position);
    }


    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

}

/*
 * Feeds a fixed list of category fragments to a ViewPager: page i shows list element i and takes
 * its title from the i-th entry of TITLES, resolved through the application context.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;

import java.util.List;

/**
 * 新闻首页分类列表的适配器：第i页就是列表中的第i个fragment，标题为对应的分类名称。
 */
public class PositiveEnergyFragmentPagerAdapter extends FragmentPagerAdapter {

    // 与 ExposureIndexFragment.setpager 中设置的tab文字顺序一致
    private static final int[] TITLES = {R.string.category_newest, R.string.category_laolai,
            R.string.category_food, R.string.category_drug, R.string.category_healthproducts,
            R.string.category_mechanism, R.string.category_cosmetic, R.string.category_other};

    /**
     * The page count is this list's size. It must hold no more than eight fragments, since
     * getPageTitle reads TITLES at the same position and fails for position 8 or more.
     */
    private List<Fragment> list;

    public PositiveEnergyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MainApplication.getContext().getString(TITLES[position]);
    }
}

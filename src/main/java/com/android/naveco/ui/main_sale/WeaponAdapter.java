/*
 * Supplies ViewPager pages from a list of weapon categories: each page is a WeapChildFragment
 * built from the category's id and titled with its arsenal name, and the page count follows the
 * list's size.
 */
package com.android.naveco.ui.main_sale;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.naveco.bean.WeaponTypeInfo;

import java.util.List;

public class WeaponAdapter extends FragmentStatePagerAdapter {

    List<WeaponTypeInfo> weaponTypes;

    public WeaponAdapter(FragmentManager fm, List<WeaponTypeInfo> types) {
        super(fm);
        weaponTypes = types;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the state-saving base class when a page is needed; it keeps only nearby pages
        // alive and rebuilds the others from this method.
        return WeapChildFragment.newInstance(weaponTypes.get(position).getId());
    }

    @Override
    public int getCount() {
        return weaponTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return weaponTypes.get(position).getArsenalName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so after notifyDataSetChanged on a changed list
        // all pages are rebuilt instead of being kept at their old positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}

/*
 * Pages four ClassifyFragment instances, built once in the constructor and kept in a list for the
 * adapter's lifetime. Each fragment receives a "type" string argument, in page order 6, 23, 22,
 * 21. getItem hands back the prebuilt instance instead of creating a new one, and getFragment lets
 * callers reach a page's fragment directly.
 */
package com.evrelin.client.other.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evrelin.client.other.ClassifyFragment;

import java.util.ArrayList;

public class ClassifyPagerAdapter extends FragmentStatePagerAdapter
{

    ArrayList<ClassifyFragment> fragments = new ArrayList<ClassifyFragment>();

    Context context;

    public ClassifyPagerAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        this.context = context;
        initFragment();
    }

    /**
     * Fragment.instantiate creates each fragment by class name with its bundle as arguments; the
     * order of the list sets the page order.
     */
    private void initFragment()
    {
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "6");
        ClassifyFragment headFragment = (ClassifyFragment) Fragment.instantiate(
                context, ClassifyFragment.class.getName(), bundle1);

        fragments.add(headFragment);

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "23");
        ClassifyFragment headFragment2 = (ClassifyFragment) Fragment.instantiate(
                context, ClassifyFragment.class.getName(), bundle2);
        fragments.add(headFragment2);

        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "22");
        ClassifyFragment headFragment3 = (ClassifyFragment) Fragment.instantiate(
                context, ClassifyFragment.class.getName(), bundle3);
        fragments.add(headFragment3);

        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "21");
        ClassifyFragment headFragment4 = (ClassifyFragment) Fragment.instantiate(
                context, ClassifyFragment.class.getName(), bundle4);
        fragments.add(headFragment4);
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        // Fixed at 4, matching the fragments added in initFragment.
        return 4;
    }

    public ClassifyFragment getFragment(int pos)
    {
        // Positions at or past the list size return null instead of throwing.
        return pos >= fragments.size() ? null : fragments.get(pos);
    }

    /**
     * The body is empty and skips the superclass call, so this adapter does not remove or
     * state-save pages that move off screen, and they keep their fragments.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

    }

}

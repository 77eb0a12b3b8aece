/*
 * FragmentPagerAdapter over a fragment list supplied by the caller; setFragments must be called
 * before the pager asks for the count.
 */
package app.base.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter
{
    public List<? extends Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments)
    {
        this.fragments = fragments;
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        try
            {
                super.finishUpdate(container);
            }
        catch (Exception e)
            {
                // Exceptions from the superclass finishing the update are printed and swallowed
                // instead of reaching the pager.
                e.printStackTrace();
            }
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        Fragment fragment = fragments.get(position);
        // FragmentPagerAdapter builds its fragment tag from this id, so replacing a list entry
        // with a different instance gives that position a new id.
        return fragment.hashCode();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Every page is reported as changed, so notifyDataSetChanged refreshes all of them.
        return POSITION_NONE;
    }
}

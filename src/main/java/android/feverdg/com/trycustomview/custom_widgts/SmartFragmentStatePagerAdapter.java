/*
 * Extends the fragment state pager adapter so a subclass can fetch the live Fragment at a page
 * position. Each fragment is recorded when the pager instantiates it and dropped when it is
 * destroyed, so the map only holds pages that currently exist.
 */
package android.feverdg.com.trycustomview.custom_widgts;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    // Sparse array to keep track of registered fragments in memory
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Recorded after super, which returns the fragment the pager will actually use, whether it
        // is new or restored.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry stops a destroyed page's fragment from being handed out later.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    // Returns the fragment for the position (if instantiated)
    public Fragment getRegisteredFragment(int position) {
        // SparseArray.get returns null for a position with no live fragment.
        return registeredFragments.get(position);
    }

}

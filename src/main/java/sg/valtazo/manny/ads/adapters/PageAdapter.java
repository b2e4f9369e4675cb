package sg.valtazo.manny.ads.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the main pager, in the order of the given list.
 */
public class PageAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept, not copied, so its order is the page order: page n is list.get(n).
     */
    private List<Fragment> list;

    public PageAdapter(FragmentManager fm, List<Fragment> list) {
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
}

// Stand-in for the YViewPager library's (cn.youngkaaa.yviewpager, not served by any registry)
// fragment adapter. YViewPager is a ViewPager here, so the support library's
// FragmentStatePagerAdapter already does the work; subclasses supply getItem and getCount.
package cn.youngkaaa.yviewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class YFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public YFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}

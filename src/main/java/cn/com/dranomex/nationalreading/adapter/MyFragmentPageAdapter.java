/*
 * Feeds a ViewPager from a caller-owned list of UploadFragment pages, one page per element in list
 * order.
 */
package cn.com.dranomex.nationalreading.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.dranomex.nationalreading.ctrlview.fragment.UploadFragment;

import java.util.List;

public class MyFragmentPageAdapter extends FragmentPagerAdapter {
    private List<UploadFragment> list;

    public MyFragmentPageAdapter(FragmentManager fm, List<UploadFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when that page does not already exist in
        // the manager, so pages it has already built are not replaced.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}

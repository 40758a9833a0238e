/*
 * Keeps each page view in a list and hands the same view back every time it is instantiated.
 * destroyItem only detaches it, so a page keeps its state while off screen. getItemPosition
 * reports the current list index, so the pager can re-place pages after the list changes.
 */
package quavatec.lock.screen.green.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the lock view pager: plain views, added once, never recreated.
 */
public class LockPagerAdapter extends PagerAdapter {

    private ArrayList<View> pages = new ArrayList<View>();

    public void addPage(View page, int position) {
        // Inserts and shifts later pages. position must be 0..size, and the pager sees the change
        // only after notifyDataSetChanged.
        pages.add(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view serves as its own key, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        // POSITION_NONE makes the pager drop a view that is no longer in the list.
        return index == -1 ? POSITION_NONE : index;
    }
}

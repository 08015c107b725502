/*
 * A PagerAdapter in which each page is a wrap view made by the subclass and bound to one item of
 * mList. The adapter keeps the live wraps in mWraps and the primary page in mCurWrap.
 * setPrimaryItem calls onLeaveWrap for the old page and then onEnterWrap for the new one.
 * destroyItem calls onLeaveWrap first if the page being destroyed is the current one, and then
 * onRecycleWrap. getItemPosition looks up a page's data in the list, so pages survive inserts.
 * release calls onReleaseWrap on each live wrap and forgets them all.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向翻页列表的公共适配器：每页一个Wrap（视频、壁纸），当前页变化时通知子类，
 * 由子类把唯一的播放View移到当前Wrap里播放。
 * 列表直接使用传入的List，insertList会修改它。
 *
 * @param <T> 数据
 * @param <W> 每页的Wrap
 */
public abstract class BaseWrapPagerAdapter<T, W extends View> extends PagerAdapter {

    protected Context mContext;
    protected List<T> mList;
    private ViewPager mViewPager;
    private W mCurWrap;
    /**
     * Wraps now added to the container. It is filled in instantiateItem, emptied in destroyItem,
     * and walked by release.
     */
    private List<W> mWraps = new ArrayList<>();

    public BaseWrapPagerAdapter(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount and the other methods need no null checks.
        // A non-null list is kept as given, so the caller sees the changes made by insertList.
        mList = list != null ? list : new ArrayList<T>();
    }

    /**
     * 创建一页的Wrap（从布局inflate，Wrap在onFinishInflate里初始化）
     */
    protected abstract W createWrap(ViewGroup container);

    /**
     * 给Wrap填充数据
     */
    protected abstract void bindWrap(W wrap, T bean);

    /**
     * Wrap当前显示的数据
     */
    protected abstract T getWrapBean(W wrap);

    /**
     * Wrap成为当前页
     */
    protected void onEnterWrap(W wrap, T bean) {
    }

    /**
     * Wrap不再是当前页
     */
    protected void onLeaveWrap(W wrap) {
    }

    /**
     * Wrap被移出ViewPager
     */
    protected void onRecycleWrap(W wrap) {
    }

    /**
     * 适配器释放时，释放还在的Wrap
     */
    protected void onReleaseWrap(W wrap) {
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the wrap itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        W wrap = createWrap(container);
        // The wrap is bound before it is added, so it is attached already holding its data.
        bindWrap(wrap, mList.get(position));
        container.addView(wrap);
        mWraps.add(wrap);
        return wrap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        W wrap = (W) object;
        // When the current page is destroyed, the subclass gets onLeaveWrap before onRecycleWrap,
        // while the wrap still holds its data. Clearing mCurWrap makes the next setPrimaryItem
        // treat whichever wrap it gets as a new page.
        if (wrap == mCurWrap) {
            onLeaveWrap(wrap);
            mCurWrap = null;
        }
        onRecycleWrap(wrap);
        container.removeView(wrap);
        mWraps.remove(wrap);
    }

    /**
     * 数据还在列表里的页保留（位置可能变了），否则重建
     */
    @SuppressWarnings("unchecked")
    @Override
    public int getItemPosition(Object object) {
        // Uses indexOf, so it relies on T's equals. Example: the list [A,B,C] gets X inserted at 0
        // and becomes [X,A,B,C]. The wrap for A returns 1, so the ViewPager moves that page
        // instead of rebuilding it. A bean no longer in the list gives POSITION_NONE, so that page
        // is destroyed and created again. If items are equal to each other, the first match wins.
        int index = mList.indexOf(getWrapBean((W) object));
        return index >= 0 ? index : POSITION_NONE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        W wrap = (W) object;
        // The ViewPager calls setPrimaryItem again and again during layout and scrolling. This
        // identity check makes the leave and enter callbacks fire only once for each real change
        // of page.
        if (wrap != mCurWrap) {
            if (mCurWrap != null) {
                onLeaveWrap(mCurWrap);
            }
            mCurWrap = wrap;
            onEnterWrap(wrap, getWrapBean(wrap));
        }
    }

    /**
     * 追加数据
     */
    public void insertList(List<T> list) {
        mList.addAll(list);
        // notifyDataSetChanged makes the ViewPager ask getItemPosition for each existing page, and
        // those pages are kept at their new positions.
        notifyDataSetChanged();
    }

    /**
     * 在index处插入数据
     */
    public void insertList(int index, List<T> list) {
        // index must be between 0 and the list size, or the List throws IndexOutOfBoundsException.
        mList.addAll(index, list);
        notifyDataSetChanged();
    }

    public W getCurWrap() {
        return mCurWrap;
    }

    /**
     * ViewPager当前页的数据
     */
    protected T getCurBean() {
        // The ViewPager's current index comes first. Without a ViewPager, or with an index out of
        // range, the current wrap's bean is used instead. The result is null when neither is
        // available.
        if (mViewPager != null) {
            int position = mViewPager.getCurrentItem();
            if (position >= 0 && position < mList.size()) {
                return mList.get(position);
            }
        }
        return mCurWrap != null ? getWrapBean(mCurWrap) : null;
    }

    public void release() {
        // Only notifies the subclass and forgets the wraps. They stay in the container and get no
        // onLeaveWrap call.
        for (W wrap : mWraps) {
            onReleaseWrap(wrap);
        }
        mWraps.clear();
        mCurWrap = null;
    }
}

/*
 * Pages over a fixed list of prebuilt views and uses each View itself as the page key, so
 * instantiateItem attaches the view and destroyItem detaches it instead of creating or discarding
 * one.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的ViewPager适配器，每页是一个表情分类的视图
 */
public class EmoticonAdapter extends PagerAdapter {

    private List<View> views;

    public EmoticonAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added again each time its page comes back. It must have no
        // parent at that moment, because addView rejects a child that is already attached
        // elsewhere.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

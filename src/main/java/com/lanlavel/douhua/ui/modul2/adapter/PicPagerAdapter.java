/*
 * Pages through a list of PicGridBean images, one inflated layout per page, and also serves as a
 * ViewPager page change listener. instantiateItem inflates mLayoutId, loads the bean's url into
 * its pic_iv view with Glide and adds the page to the container. destroyItem removes that same
 * view. Taps on a page and page selections go out through two optional callbacks, and each is
 * skipped while unset. onPageSelected only runs if a caller also registers the adapter as the
 * pager's page change listener.
 */
package com.lanlavel.douhua.ui.modul2.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;

import java.util.List;

/**
 * 帖子多图左右滑动的适配器，同时监听翻页，把页码回调出去
 */
public class PicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private int mLayoutId;
    private List<PicGridBean> mList;
    private OnItemClick mOnItemClick;
    private OnPageChanged mOnPageChanged;

    /**
     * @param layoutId 每页的布局，图片控件id为pic_iv
     */
    public PicPagerAdapter(Context context, int layoutId, List<PicGridBean> list) {
        mContext = context;
        mLayoutId = layoutId;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned by instantiateItem is its own key object, so it is matched by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, container, false);
        // The bean and position are captured per page, so a tap reports the page it was built for.
        final PicGridBean bean = mList.get(position);
        ImageView pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        Glide.with(mContext).load(bean.getUrl()).into(pic_iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(bean, position);
                }
            }
        });
        // The view must be in the container before it is returned, or the page stays blank.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mOnPageChanged != null) {
            mOnPageChanged.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnPageChanged(OnPageChanged onPageChanged) {
        mOnPageChanged = onPageChanged;
    }

    public interface OnItemClick {
        void onItemClick(PicGridBean bean, int pos);
    }

    public interface OnPageChanged {
        void onPageChanged(int position);
    }
}

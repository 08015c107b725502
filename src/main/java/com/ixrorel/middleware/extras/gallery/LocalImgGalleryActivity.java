/*
 * Runs a full-screen image viewer that you swipe through, built from intent extras. findExtras
 * reads the start index and the image list. operationUI then installs a pager adapter, jumps to
 * that index and shows the counter. It relies on mImageBeans from findExtras and pager from
 * findViews being set first. After that, each page change rewrites location and refreshes the
 * counter. The adapter picks a fragment class for each page from the URL's suffix, and passes a
 * null second argument to setUrl.
 */
package com.ixrorel.middleware.extras.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.base.activity.BaseMiddleFragmentActivity;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;

import java.util.List;

/**
 * 大图浏览：左右滑动查看，GIF 用 GifFragment，其他用可缩放的 NomalImageFragment
 * 调用方通过 "IMG_GALLERY_POSITION" 传起始位置，"IMG_GALLERY_URL" 传 ViewImageData
 */
public class LocalImgGalleryActivity extends BaseMiddleFragmentActivity {

    /**
     * Zero-based index of the page on screen. It is seeded from the intent and overwritten on
     * every page selection.
     */
    private int location = 0;
    /**
     * Stays null when the intent has no ViewImageData. The pager then never gets an adapter.
     */
    private List<ImageBean> mImageBeans;

    private ViewPager pager;
    private TextView talk_image_count;
    private ImageView close_btn;

    @Override
    protected void setLayoutView() {
        // Hides the status bar so images can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.middle_imageselector_picture_zoom_local_activity);
    }

    @Override
    protected void findExtras() {
        // Falls back to 0, the first image, when the extra is absent.
        location = getIntent().getIntExtra("IMG_GALLERY_POSITION", 0);
        ViewImageData imageData = (ViewImageData) getIntent().getSerializableExtra("IMG_GALLERY_URL");
        if (imageData != null) {
            mImageBeans = imageData.getImageBeans();
        }
    }

    @Override
    protected void findViews() {
        pager = (ViewPager) findViewById(R.id.gallery_viewpager);
        talk_image_count = (TextView) findViewById(R.id.talk_image_count);
        close_btn = (ImageView) findViewById(R.id.close_btn);
    }

    @Override
    protected void setListeners() {
        // Keeps location and the counter text in step with the page the user swipes to.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                location = position;
                setImageCount(location);
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the viewer without setting any result.
                finish();
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    protected void operationUI() {
        // A missing or empty list leaves the pager without an adapter and the counter untouched.
        // setImageCount reads mImageBeans.size(), so it must not run in that case.
        if (mImageBeans != null && mImageBeans.size() > 0) {
            pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), mImageBeans));
            pager.setCurrentItem(location);
            setImageCount(location);
        }
    }

    @Override
    protected void clearMemory() {
        // Drops the reference to the image list.
        mImageBeans = null;
    }

    /**
     * 显示 "当前/总数"，如 1/5
     */
    private void setImageCount(int current) {
        // The index is zero-based, so one is added: index 2 of five images shows "3/5".
        talk_image_count.setText((current + 1) + "/" + mImageBeans.size());
    }

    /**
     * The state adapter keeps only nearby page fragments alive and saves the state of the others.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<ImageBean> imageBeans;

        ImagePagerAdapter(FragmentManager fm, List<ImageBean> imageBeans) {
            super(fm);
            this.imageBeans = imageBeans;
        }

        @Override
        public int getCount() {
            return imageBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageBeans.get(position).getUrl();
            // The check ignores case, so "a.GIF" gets a GifFragment. A null URL falls through to
            // the zoomable fragment.
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                GifFragment gifFragment = new GifFragment();
                gifFragment.setUrl(url, null);
                return gifFragment;
            }
            NomalImageFragment nomalImageFragment = new NomalImageFragment();
            nomalImageFragment.setUrl(url, null);
            return nomalImageFragment;
        }
    }
}

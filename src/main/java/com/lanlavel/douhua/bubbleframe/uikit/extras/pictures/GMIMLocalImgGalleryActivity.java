/*
 * Shows a full-screen, swipeable gallery of the images passed in through the launching Intent. The
 * image list and start index come from Intent extras and the views are bound before operationUI
 * runs. operationUI builds an ImagePagerAdapter that makes one GMIMNomalImageFragment per image
 * path and jumps to the start page. The page listener keeps location in step with the pager and
 * refreshes the one-based "n/total" counter, and the close button finishes the activity.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.pictures;

import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.extras.base.GMIMBaseMiddleTitleBarActivity;
import com.lanlavel.gmimlib.uikit.extras.pictures.ZoomPicWidget.ViewPagerFixed;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;

import java.util.List;

/**
 * 功能：用于支持大图点击进行放大查看
 */

public class GMIMLocalImgGalleryActivity extends GMIMBaseMiddleTitleBarActivity {
    private ViewPagerFixed pager;
    private TextView talk_image_count;
    private List<GMIMImage> imageUrl;
    private int location = 0;
    private String houzhui = ".jpg";
    private ImageView close_btn;


    @Override
    protected void findExtras() {
        // Falls back to page 0 when the extra is absent; the list may be null, which operationUI
        // checks before building the pager.
        location = getIntent().getIntExtra("IMG_GALLERY_POSITION", 0);
        imageUrl = getIntent().getParcelableArrayListExtra("IMG_GALLERY_URL");
    }

    @Override
    protected void init() {
    }

    @Override
    protected void setLayoutView() {
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Passing the same flag as both value and mask turns on full screen without changing other
        // window flags.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout
                .bubble_imageselector_picture_zoom_local_activity);
    }

    @Override
    protected void findViews() {
        pager = (ViewPagerFixed) findViewById(R.id.gallery_viewpager);
        talk_image_count = (TextView) findViewById(R.id.talk_image_count);
        close_btn = (ImageView) findViewById(R.id.close_btn);
    }

    @Override
    protected void setListeners() {
        pager.setOnPageChangeListener(pageChangeListener);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GMIMLocalImgGalleryActivity.this.finish();
            }
        });
    }

    @Override
    protected void operationUI() {
        // With a null or empty list no adapter is set and the counter keeps its layout text.
        if (imageUrl != null && imageUrl.size() > 0) {
            ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrl);
            pager.setAdapter(adapter);
            // The counter is written directly for the start page; location 2 with 5 images reads
            // "3/5".
            pager.setCurrentItem(location);
            setTalkImageCount(location);
        }
    }

    public void setTalkImageCount(int position) {
        // Converts the zero-based pager index to one-based text, so imageUrl must still be set.
        talk_image_count.setText((position + 1) + "/" + imageUrl.size());
    }

    /**
     * Pages far from the current one are destroyed with their state saved, and getItem builds a
     * fresh fragment when such a page comes back.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public List<GMIMImage> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<GMIMImage> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url;
            // Only the path is used, and no thumbnail is passed; the fragment decides from the
            // path whether to download or read a file.
            GMIMImage imageBean = fileList.get(position);
            url = imageBean.path;
            GMIMNomalImageFragment nomalImageFragment = new GMIMNomalImageFragment();
            nomalImageFragment.setUrl(url, null);
            return nomalImageFragment;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            location = position;
            setTalkImageCount(location);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void clearMemory() {
        pager = null;
        talk_image_count = null;
        imageUrl = null;
        System.gc();
    }
}

/*
 * Full-screen pager that previews a list of images passed in through the launching Intent,
 * starting at a given position. findExtras reads the start index and the image list, and findViews
 * binds the pager, the counter and the close button. operationUI installs a fragment adapter only
 * when the list is non-empty. The page listener keeps location and the "n/total" counter in step
 * with the page on screen, and the close button finishes the activity.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures;

import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.extras.base.GMIMBaseMiddleTitleBarActivity;
import com.lanlavel.gmimlib.uikit.extras.pictures.ZoomPicWidget.ViewPagerFixed;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;

import java.util.List;

/**
 * 图片预览
 */
public class GMIMLocalImgGalleryActivity extends GMIMBaseMiddleTitleBarActivity {
    /**
     * Zero-based index of the page on screen; it is seeded from the Intent and updated on each
     * page selection.
     */
    private int location = 0;

    private ViewPagerFixed pager;
    private List<GMIMImage> imageUrl;
    /**
     * Shows a one-based position over the list size, e.g. current 2 with 5 images gives "3/5". It
     * needs imageUrl to be non-null, and both callers only reach it once operationUI has checked
     * the list.
     */
    public void setTalkImageCount(int current) {
        talk_image_count.setText((current + 1) + "/" + imageUrl.size());
    }
    private TextView talk_image_count;
    private ImageView close_btn;
    private String houzhui=".jpg";

    @Override
    protected void findExtras() {
        // A missing position extra falls back to the first image.
        location=getIntent().getIntExtra("IMG_GALLERY_POSITION",0);
        imageUrl= getIntent().getParcelableArrayListExtra("IMG_GALLERY_URL");
    }


    @Override
    protected void init() {



    }

    @Override
    protected void setLayoutView() {
        //设置透明标题栏
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // FLAG_FULLSCREEN hides the status bar so the image can use the whole screen; the window
        // flags are set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gmim_imageselector_picture_zoom_local_activity);
    }

    @Override
    protected void findViews() {
        pager= (ViewPagerFixed) findViewById(R.id.gallery_viewpager);
        talk_image_count= (TextView) findViewById(R.id.talk_image_count);
        close_btn=(ImageView)findViewById(R.id.close_btn);
    }

    @Override
    protected void setListeners() {
        pager.setOnPageChangeListener(pageChangeListener);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void operationUI() {

        // With a null or empty list no adapter is set, so the pager stays blank and the counter is
        // never written.
        if(imageUrl != null && imageUrl.size() > 0){
            ImagePagerAdapter  adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrl);
            pager.setAdapter(adapter);
            // setCurrentItem comes after setAdapter because the pager has no pages to move to
            // before then. The counter is written directly since selecting page 0 on a fresh pager
            // changes nothing and so raises no selection event.
            pager.setCurrentItem(location);
            setTalkImageCount(location);
        }

    }

    @Override
    protected void clearMemory() {
        pager=null;
        talk_image_count=null;
        imageUrl=null;
        System.gc();

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            location = i;
            setTalkImageCount(location);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * rest, so a long gallery does not hold every page at once.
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
            // Each page gets a new fragment that is given only the image path; the thumbnail
            // argument is null.
            GMIMImage imageBean = fileList.get(position);
            GMIMNomalImageFragment nomalImageFragment = new GMIMNomalImageFragment();
            nomalImageFragment.setUrl(imageBean.path, null);
            return nomalImageFragment;
        }

    }

}

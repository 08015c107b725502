/*
 * Full-screen image pager driven by intent extras. findExtras reads the start index, the image
 * list and the optional caption fields. The pager builds one zoomable view per image, and a
 * page-change listener keeps mPosition and the "n/total" counter in step. Tapping the close button
 * or any image finishes the activity. The bottom info bar is filled only when a nickname or title
 * was passed.
 */
package com.lanlavel.douhua.ui.modul2;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.ixrorel.middleware.view.ZoomPicWidget.zoom.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览（帖子、评论、订单图片）
 * extras："IMG_GALLERY_POSITION" 起始位置；"IMG_GALLERY_URL" ViewImageData；
 * 可选 "title" 文字、"avator" 发布者头像、"nickname" 发布者昵称，显示在底部
 */
public class CircleImgGalleryActivity extends TempFragmentActivity {

    private ViewPager gallery_viewpager;
    private ImageView close_btn;
    private TextView talk_image_count;
    private View info_ll;
    private ImageView head_icon;
    private TextView nickname;
    private TextView title_tv;

    private int mPosition;
    /**
     * Starts empty so getCount and setImageCount still work when no ViewImageData or a null list
     * arrives.
     */
    private List<ImageBean> mImageBeans = new ArrayList<>();
    private String mTitle;
    private String mAvator;
    private String mNickname;

    @Override
    protected void setLayoutView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_circle_img_gallery);
    }

    @Override
    protected void findExtras() {
        // Defaults to 0, and init ignores values outside the list.
        mPosition = getIntent().getIntExtra("IMG_GALLERY_POSITION", 0);
        ViewImageData imageData = (ViewImageData) getIntent().getSerializableExtra("IMG_GALLERY_URL");
        if (imageData != null && imageData.getImageBeans() != null) {
            // The list from the extras replaces the empty default; without it the pager has no
            // pages.
            mImageBeans = imageData.getImageBeans();
        }
        mTitle = getIntent().getStringExtra("title");
        mAvator = getIntent().getStringExtra("avator");
        mNickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void findViews() {
        gallery_viewpager = (ViewPager) findViewById(R.id.gallery_viewpager);
        close_btn = (ImageView) findViewById(R.id.close_btn);
        talk_image_count = (TextView) findViewById(R.id.talk_image_count);
        info_ll = findViewById(R.id.info_ll);
        head_icon = (ImageView) findViewById(R.id.head_icon);
        nickname = (TextView) findViewById(R.id.nickname);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    protected void setListeners() {
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gallery_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept in sync for the counter; for example, position 2 of 5 images shows "3/5".
                mPosition = position;
                setImageCount();
            }
        });
    }

    @Override
    protected void init() {
        gallery_viewpager.setAdapter(new ImagePagerAdapter());
        // Only an index inside the list is applied; otherwise the pager opens on its first page.
        if (mPosition >= 0 && mPosition < mImageBeans.size()) {
            gallery_viewpager.setCurrentItem(mPosition);
        }
    }

    @Override
    protected void operationUI() {
        setImageCount();
        //发布者信息，没有传时不显示
        if (TextUtils.isEmpty(mNickname) && TextUtils.isEmpty(mTitle)) {
            // Both fields must be empty to hide the bar; either one alone shows it and sets both
            // texts.
            info_ll.setVisibility(View.GONE);
        } else {
            info_ll.setVisibility(View.VISIBLE);
            nickname.setText(mNickname);
            title_tv.setText(mTitle);
            if (!TextUtils.isEmpty(mAvator)) {
                Glide.with(this).load(mAvator).into(head_icon);
            } else {
                // With no avatar URL the default head image is shown instead of leaving an old
                // image in place.
                head_icon.setImageResource(R.mipmap.middle_default_head_image);
            }
        }
    }

    @Override
    protected void clearMemory() {
    }

    /**
     * 1/5 形式的页码
     */
    private void setImageCount() {
        // With no images the counter text is left untouched rather than showing "1/0".
        if (mImageBeans.size() > 0) {
            talk_image_count.setText((mPosition + 1) + "/" + mImageBeans.size());
        }
    }

    /**
     * Builds pages on demand from mImageBeans. Each page view is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is made for each page, and Glide loads the URL into it
            // asynchronously.
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(CircleImgGalleryActivity.this).load(mImageBeans.get(position).getUrl()).into(photoView);
            //单击关闭
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Added to the container before it is returned as the key, as PagerAdapter requires;
            // destroyItem removes this same object.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

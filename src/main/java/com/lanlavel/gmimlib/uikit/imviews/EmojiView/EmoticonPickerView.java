/*
 * Pairs a ViewPager of emoji and sticker pages with a row of tab buttons, one tab per page.
 * emojTabStep builds the tabs: an emoji tab, a favorites tab, and one tab for each non-empty
 * sticker category from AndroidEmoji. initEmojContainer then creates the pages in that same order,
 * so a tab's index equals its page index. Swiping and tapping a tab both end in
 * updateSelectedState, which moves the checked state between tabs. The add button opens
 * GMIMStickerDownloadActivity.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.adapter.EmoticonAdapter;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.model.StickerModel;
import com.lanlavel.gmimlib.uikit.model.AndroidEmoji;
import com.lanlavel.gmimlib.uikit.ui.GMIMStickerDownloadActivity;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.lanlavel.gmimlib.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPickerView extends LinearLayout {
    private ViewPager emoticonViewPager;
    private LinearLayout emoticonTabView;
    private EmoticonAdapter mEmoticonAdapter;
    private HorizontalScrollView emoj_tab_view_container;
    private ImageView add_extend;
    private Context mContext;
    /**
     * Index of the checked tab. It starts at 0 because emojTabStep checks the first tab.
     */
    private int mCurrSelectEmoCategory = 0;
    private EmoticonSelectedListener mEmoticonSelectedListener;

    public EmoticonPickerView(Context context, EmoticonSelectedListener emoticonSelectedListener) {
        super(context);
        mEmoticonSelectedListener = emoticonSelectedListener;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.gmim_emoji_layout, this);
        emoticonViewPager = (ViewPager) findViewById(R.id.scrPlugin);
        emoticonTabView = (LinearLayout) findViewById(R.id.emoj_tab_view);
        emoj_tab_view_container = (HorizontalScrollView) findViewById(R.id.emoj_tab_view_container);
        add_extend = (ImageView) findViewById(R.id.add_extend);
        add_extend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, GMIMStickerDownloadActivity.class));
            }
        });

        // Keeps the tab highlight in step when the user swipes between pages.
        emoticonViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateSelectedState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Must run after the views above are looked up, since it fills emoticonTabView and sets
        // the pager adapter.
        emojTabStep();
    }

    /**
     * Sticker categories from AndroidEmoji. Empty ones get no tab and no page, which
     * nonEmptyCategory has to account for.
     */
    List<List<StickerModel>> mCategories;

    /**
     * Each tab's view ID is its index (set in addEmoticonTabBtn), so the same number picks the
     * page and the tab to check.
     */
    View.OnClickListener tabCheckListener = new View.OnClickListener() {
        public void onClick(View v) {
            CheckedImageButton btn = (CheckedImageButton) v;
            emoticonViewPager.setCurrentItem(btn.getId());
            updateSelectedState(v.getId());
        }
    };

    private void emojTabStep() {
        emoticonTabView.removeAllViews();

        int index = 0;
        // Tabs 0 (emoji) and 1 (favorites) are always added. Tab 0 starts checked to match
        // mCurrSelectEmoCategory. Tab 1 uses one image for both states.
        CheckedImageButton btn = addEmoticonTabBtn(index++, tabCheckListener);
        btn.setNormalImageId(R.drawable.qho);
        btn.setCheckedImageId(R.drawable.qhp);
        btn.setChecked(true);
        btn = addEmoticonTabBtn(index++, tabCheckListener);
        btn.setNormalImageId(R.drawable.exu);
        btn.setCheckedImageId(R.drawable.exu);

        mCategories = AndroidEmoji.getStickers();
        if (mCategories != null && mCategories.size() > 0) {
            for (List<StickerModel> category : mCategories) {
                // Empty categories are skipped, and each tab's icon is its category's first
                // sticker. For example, categories of sizes 3, 0 and 5 give tabs 2 and 3.
                if (category.size() > 0) {
                    btn = addEmoticonTabBtn(index++, tabCheckListener);
                    btn.setNormalImage(BitmapUtils.getBitmap(category.get(0).getSticker()));
                }
            }
        }
        initEmojContainer();
    }

    private void initEmojContainer() {
        List<View> viewlist = new ArrayList<>();
        // Builds exactly one page per tab, so page and tab indices stay aligned.
        for (int i = 0; i < emoticonTabView.getChildCount(); i++) {
            if (i == 0) {
                EmojiView emojiView = new EmojiView(mContext);
                emojiView.setEmoticonSelectedListener(mEmoticonSelectedListener);
                viewlist.add(emojiView.view);
            } else if (i == 1) {
                StickerView stickerView = new StickerView(mContext);
                stickerView.setEmoticonSelectedListener(mEmoticonSelectedListener);
                List<StickerModel> stickerModelList = AndroidEmoji.getFavorStickers();
                // A null favorites list becomes empty, so the favorites page still shows its first
                // entry. That entry is a model with viewtype 1, which StickerView binds as the
                // add-favorite cell.
                if (stickerModelList == null) stickerModelList = new ArrayList<>();
                StickerModel stickerModel = new StickerModel("");
                stickerModel.setViewtype(1);
                stickerModelList.add(0, stickerModel);
                stickerView.setStickerData(stickerModelList);
                viewlist.add(stickerView.view);
            } else {
                StickerView stickerView = new StickerView(mContext);
                stickerView.setEmoticonSelectedListener(mEmoticonSelectedListener);
                // Category pages are offset by the two fixed tabs: page 2 shows
                // the first non-empty category.
                stickerView.setStickerData(nonEmptyCategory(i - 2));
                viewlist.add(stickerView.view);
            }
        }
        // The adapter is created on the first call only; init calls this method once.
        if (mEmoticonAdapter == null) mEmoticonAdapter = new EmoticonAdapter(viewlist);
        emoticonViewPager.setAdapter(mEmoticonAdapter);
    }

    /**
     * Returns the n-th category that has at least one sticker, counting from 0. n is only
     * decremented for non-empty categories. For example, with sizes 3, 0 and 5 and n = 1, the
     * third category is returned. It returns null if there are fewer such categories.
     */
    private List<StickerModel> nonEmptyCategory(int n) {
        for (List<StickerModel> category : mCategories) {
            if (category.size() > 0 && n-- == 0) return category;
        }
        return null;
    }

    /**
     * Creates a tab whose view ID is the page index. It adds the tab to the row before reading its
     * layout params, because the LinearLayout only supplies them on addView. The tab is then sized
     * 50 dp wide and 34 dp tall.
     */
    private CheckedImageButton addEmoticonTabBtn(int id, OnClickListener listener) {
        CheckedImageButton emotBtn = new CheckedImageButton(mContext);
        emotBtn.setNormalBkResId(R.drawable.gmim_sticker_button_background_normal);
        emotBtn.setCheckedBkResId(R.drawable.gmim_sticker_button_background_pressed);
        emotBtn.setId(id);
        emotBtn.setOnClickListener(listener);
        emotBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        emotBtn.setPaddingValue(ScreenUtil.dipToPX(mContext, 2));
        int emojiBtnWidth = ScreenUtil.dipToPX(mContext, 50);
        int emojiBtnHeight = (int) ScreenUtil.dpToPx(34);
        emoticonTabView.addView(emotBtn);
        LinearLayout.LayoutParams emojBtnLayoutParams = (LinearLayout.LayoutParams) emotBtn.getLayoutParams();
        emojBtnLayoutParams.width = emojiBtnWidth;
        emojBtnLayoutParams.height = emojiBtnHeight;
        emotBtn.setLayoutParams(emojBtnLayoutParams);
        return emotBtn;
    }

    /**
     * Unchecks the old tab and checks the new one. Reselecting the current tab does nothing.
     */
    private void updateSelectedState(int newPos) {
        if (mCurrSelectEmoCategory != newPos) {
            ((CheckedImageButton) emoticonTabView.getChildAt(mCurrSelectEmoCategory)).setChecked(false);
            ((CheckedImageButton) emoticonTabView.getChildAt(newPos)).setChecked(true);
            mCurrSelectEmoCategory = newPos;
        }
    }

    /**
     * Removes all child views, including the pager and the tab row.
     */
    public void release() {
        removeAllViews();
        System.gc();
    }


}

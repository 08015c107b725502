/*
 * Assembles a paged emoticon picker: a row of tab buttons above a ViewPager whose pages line up
 * one to one with the tabs. Construction inflates the layout and wires the extend button and the
 * page listener. Then emojTabStep creates the tabs and initEmojContainer builds one page per tab,
 * so tab ids double as page indexes. Page 0 holds the emoji grid, page 1 the favourite stickers,
 * and each later page one non-empty sticker category. Tab clicks and page swipes both go through
 * updateSelectedState, which keeps one tab checked and records it in mCurrSelectEmoCategory.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.adapter.EmoticonAdapter;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.model.StickerModel;
import com.lanlavel.douhua.bubbleframe.uikit.model.AndroidEmoji;
import com.lanlavel.douhua.bubbleframe.uikit.utils.GMIMBitmapUtils;
import com.lanlavel.gmimlib.uikit.ui.GMIMStickerDownloadActivity;
import com.lanlavel.gmimlib.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPickerView extends LinearLayout {
    private ImageView add_extend;

    private ViewPager emoticonViewPager;
    private LinearLayout emoticonTabView;// tab 水平容器
    private HorizontalScrollView emoj_tab_view_container;

    private EmoticonSelectedListener mEmoticonSelectedListener;

    /**
     * Index of the checked tab, and so of the shown page; it starts at 0 to match the first tab,
     * which emojTabStep checks.
     */
    private int mCurrSelectEmoCategory = 0;

    private Context mContext;

    /**
     * Sticker categories as read in emojTabStep; empty ones get no tab, and initEmojContainer
     * skips them the same way when it builds pages.
     */
    List<List<StickerModel>> mCategories;

    private EmoticonAdapter mEmoticonAdapter;

    public EmoticonPickerView(Context context, EmoticonSelectedListener emoticonSelectedListener) {
        super(context);
        mEmoticonSelectedListener = emoticonSelectedListener;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.bubble_emoji_layout, this);
        emoticonViewPager = (ViewPager) findViewById(R.id.scrPlugin);
        emoticonTabView = (LinearLayout) findViewById(R.id.emoj_tab_view);
        emoj_tab_view_container=(HorizontalScrollView) findViewById(R.id.emoj_tab_view_container);
        add_extend=(ImageView)findViewById(R.id.add_extend);
        // Opens the sticker download screen from this view's context.
        add_extend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, GMIMStickerDownloadActivity.class));
            }
        });

        // Swipes land here, so the checked tab follows the page even when no tab was tapped.
        emoticonViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int i) {
                updateSelectedState(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //表情和表情包布局构造
        emojTabStep();
    }


    private void emojTabStep() {
        // Cleared first so the tab ids handed out below start again at 0.
        emoticonTabView.removeAllViews();


        // Running counter for tab ids; each call takes the next value, so tab n is child n of
        // emoticonTabView and matches page n.
        int index=0;
        CheckedImageButton btn = addEmoticonTabBtn(index++, tabCheckListener);
        btn.setNormalImageId(R.drawable.qho);
        btn.setCheckedImageId(R.drawable.qhp);
        btn.setChecked(true);

        // The favourites tab uses the same image in both states, so only its background shows
        // whether it is checked.
        btn = addEmoticonTabBtn(index++, tabCheckListener);
        btn.setNormalImageId(R.drawable.exu);
        btn.setCheckedImageId(R.drawable.exu);

        mCategories = AndroidEmoji.getStickers();
        if (mCategories != null && mCategories.size() > 0) {
            for (List<StickerModel> category : mCategories) {
                // A category becomes a tab only if it has a sticker, because its first sticker
                // supplies the tab icon; with category sizes [3, 0, 5] this adds tabs 2 and 3 for
                // categories 0 and 2.
                if (category.size() > 0) {
                    btn = addEmoticonTabBtn(index++, tabCheckListener);
                    btn.setNormalImage(GMIMBitmapUtils.getBitmap(category.get(0).getSticker()));
                }
            }
        }
        initEmojContainer();
    }

    private void initEmojContainer() {
        final List<View> viewlist = new ArrayList<>();
        int categoryIndex = 0;
        // One page is built per tab child, in child order, so the tab count set in emojTabStep
        // fixes the page count.
        for(int i = 0;i<emoticonTabView.getChildCount();i++){
            if(i==0){
                EmojiView emojiView = new EmojiView(mContext);
                //设置监听
                emojiView.setEmoticonSelectedListener(mEmoticonSelectedListener);
                viewlist.add(emojiView.view);
            }else  if(i==1){
                StickerView stickerView = new StickerView(mContext);
                stickerView.setEmoticonSelectedListener(mEmoticonSelectedListener);
                List<StickerModel> stickerModelList= AndroidEmoji.getFavorStickers();
                // Having no favourites still yields a page, holding just the add entry inserted
                // below.
                if(stickerModelList==null){
                    stickerModelList=new ArrayList<>();
                }
                StickerModel stickerModel = new StickerModel("");//作为扩展图标
                // View type 1 makes StickerView draw this entry as the add cell that opens the
                // favourite sticker manager, and index 0 keeps it first in the grid.
                stickerModel.setViewtype(1);
                stickerModelList.add(0,stickerModel);
                stickerView.setStickerData(stickerModelList);
                viewlist.add(stickerView.view);
            }else{
                StickerView stickerView = new StickerView(mContext);
                stickerView.setEmoticonSelectedListener(mEmoticonSelectedListener);
                // Sticker pages follow the emoji and favorites pages and use the non-empty
                // categories in order, matching the tabs.
                while (mCategories.get(categoryIndex).size() == 0) {
                    categoryIndex++;
                }
                stickerView.setStickerData(mCategories.get(categoryIndex++));
                viewlist.add(stickerView.view);
            }
        }

        if(mEmoticonAdapter==null){
            mEmoticonAdapter = new EmoticonAdapter(viewlist);
        }

        emoticonViewPager.setAdapter(mEmoticonAdapter);
    }

    /**
     * 生成emoticon tab 的小按钮
     */
    private CheckedImageButton addEmoticonTabBtn(int id, OnClickListener listener) {
        CheckedImageButton emotBtn = new CheckedImageButton(mContext);
        emotBtn.setNormalBkResId(R.drawable.bubble_sticker_button_background_normal);
        emotBtn.setCheckedBkResId(R.drawable.gmim_sticker_button_background_pressed);

        // The id is the tab's position, which tabCheckListener reads back as the page to show.
        emotBtn.setId(id);
        emotBtn.setOnClickListener(listener);
        emotBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        emotBtn.setPaddingValue(ScreenUtil.dipToPX(mContext,2));
        // Tabs are 50dp by 34dp, both converted to pixels for the layout params below.
        int emojiBtnWidth=ScreenUtil.dipToPX(mContext,50);
        int emojiBtnHeight= (int) ScreenUtil.dpToPx(34);
        // Added before its layout params are read, because the LinearLayout assigns them on
        // addView, and the cast below relies on that parent type.
        emoticonTabView.addView(emotBtn);
        LinearLayout.LayoutParams emojBtnLayoutParams = (LayoutParams) emotBtn.getLayoutParams();
        emojBtnLayoutParams.width=emojiBtnWidth;
        emojBtnLayoutParams.height=emojiBtnHeight;
        emotBtn.setLayoutParams(emojBtnLayoutParams);
        return emotBtn;
    }

    View.OnClickListener tabCheckListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckedImageButton btn = (CheckedImageButton) v;
            // Tab id equals page index, so this shows the tapped tab's page; if that page change
            // has already run updateSelectedState, the call below finds the index unchanged and
            // does nothing.
            emoticonViewPager.setCurrentItem(btn.getId());
            updateSelectedState(v.getId());
        }
    };


    /**
     * 按钮选中和取消选中
     */
    private void updateSelectedState(int id) {
        // Nothing changes when the tab is already current; otherwise the old tab, found by its
        // child index, is unchecked before the new one is checked.
        if (mCurrSelectEmoCategory != id) {
            // 取消之前选择的按钮
            CheckedImageButton btn = (CheckedImageButton) emoticonTabView.getChildAt(mCurrSelectEmoCategory);
            btn.setChecked(false);
            // 选择当前按钮
            btn = (CheckedImageButton) emoticonTabView.getChildAt(id);
            btn.setChecked(true);
            mCurrSelectEmoCategory = id;
        }
    }

    public void release(){
        // Drops all children inflated in init, so the picker shows nothing afterwards.
        removeAllViews();
        System.gc();
    }
}

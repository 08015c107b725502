/*
 * Builds a seven-column grid of emoji from EmojiManager. For each index it pairs that index's
 * drawable and tag in an EmojiModel and passes the whole list to EmojiAdapter. A host takes the
 * inflated root from the public view field, for example as a ViewPager page. Selection events
 * reach the caller through the listener handed to the adapter.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.adapter.EmojiAdapter;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.EmojiManager;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.model.EmojiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘组件
 */

public class EmojiView {
    private Context mContext;
    public View view;
    private RecyclerView id_recycler;
    private EmojiAdapter emojiAdapter;

    public EmojiView(Context context) {
        mContext=context;
        init();
    }

    /**
     * Everything is built in the constructor, so the emoji count and models are fixed when the
     * object is created. The layout is inflated with no parent, and the host attaches view itself.
     */
    private void init() {
        view= LayoutInflater.from(mContext).inflate(R.layout.gmim_emojiview_layout,null);
        id_recycler=(RecyclerView) view.findViewById(R.id.id_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        id_recycler.setLayoutManager(gridLayoutManager);
        int cnt= EmojiManager.getEmojiCount();
        List<EmojiModel> emojiModels=new ArrayList<>();
        for(int i=0;i<cnt;i++){
            EmojiModel emojiModel=new EmojiModel(EmojiManager.getEmojiDrawable(mContext,i),EmojiManager.getEmojiTag(i));
            emojiModels.add(emojiModel);
        }
        emojiAdapter=new EmojiAdapter(mContext,emojiModels);
        id_recycler.setAdapter(emojiAdapter);
    }

    /**
     * Delegates to the adapter created in init; the null check keeps the call harmless if init did
     * not get that far.
     */
    public void setEmoticonSelectedListener(EmoticonSelectedListener emoticonSelectedListener){
        if(emojiAdapter!=null)emojiAdapter.setEmoticonSelectedListener(emoticonSelectedListener);
    }
}

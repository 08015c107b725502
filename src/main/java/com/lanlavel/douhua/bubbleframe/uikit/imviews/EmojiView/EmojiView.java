/*
 * Builds a seven-column grid of emoji for one picker page. It fills the grid once, at
 * construction, with every emoji EmojiManager reports, and exposes the inflated root through the
 * public view field for the caller to place. Selections leave this class only through the listener
 * handed on to the adapter.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.adapter.EmojiAdapter;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.EmojiManager;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.model.EmojiModel;

import java.util.ArrayList;
import java.util.List;

public class EmojiView {
    private Context mContext;
    public View view;
    private RecyclerView id_recycler;
    private EmojiAdapter emojiAdapter;
    public EmojiView(Context context){
        mContext = context;
        init();
    }

    /**
     * 初始化表情
     */
    private void init() {
        // Inflated with a null root, so the parent is chosen later by whoever adds view to a
        // hierarchy.
        view = LayoutInflater.from(mContext).inflate(R.layout.gmim_emojiview_layout,null);
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,7);
        id_recycler.setLayoutManager(gridLayoutManager);
        int emojiCount = EmojiManager.getEmojiCount();
        List<EmojiModel> emojiModels = new ArrayList<>();
        // Index i pairs the drawable and tag of the same emoji, so each list position follows
        // EmojiManager's numbering.
        for(int i =0;i<emojiCount;i++){
            EmojiModel emojiModel = new EmojiModel(EmojiManager.getEmojiDrawable(mContext,i),
                    EmojiManager.getEmojiTag(i));
            emojiModels.add(emojiModel);
        }
        emojiAdapter = new EmojiAdapter(mContext,emojiModels);
        id_recycler.setAdapter(emojiAdapter);
    }

    /**
     * This class keeps no copy of the listener; it is only passed on to the adapter that init
     * builds.
     */
    public void setEmoticonSelectedListener(EmoticonSelectedListener emoticonSelectedListener) {
        if(emojiAdapter!=null){
            emojiAdapter.setEmoticonSelectedListener(emoticonSelectedListener);
        }
    }
}

/*
 * Binds a list of EmojiModel items into RecyclerView cells and reports the tag of a tapped emoji
 * to an optional EmoticonSelectedListener. Each cell is inflated from gmim_emoji_item, and its
 * holder looks up the ImageView once. Each bind then sets that model's drawable and a fresh click
 * handler. The listener can be set or replaced at any time, because each click reads the field
 * when it happens.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.model.EmojiModel;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

    private Context mContext;

    List<EmojiModel> data;
    //表情输入接口
    private EmoticonSelectedListener mEmoticonSelectedListener;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after the
     * adapter is notified.
     */
    public EmojiAdapter(Context context, List<EmojiModel> emojis){
        this.mContext=context;
        this.data=emojis;
    }
    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.gmim_emoji_item, parent, false);
        EmojiHolder holder = new EmojiHolder(view);
        return holder;
    }

    /**
     * The click handler is replaced on every bind, so a recycled holder never reports the tag of
     * its earlier item.
     */
    @Override
    public void onBindViewHolder(EmojiHolder holder, final int position) {

        final EmojiModel emojiModel=data.get(position);
        holder.imgEmoji.setImageDrawable(emojiModel.getEmojiDrawable());
        holder.imgEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //输入表情
                if (mEmoticonSelectedListener != null)
                    mEmoticonSelectedListener.onEmojiSelected(data.get(position).getTag());
            }
        });

    }

    /**
     * A null list counts as zero items, so onBindViewHolder is never reached with a null list.
     */
    @Override
    public int getItemCount() {
        return data!=null?data.size():0;
    }


    public static class EmojiHolder extends RecyclerView.ViewHolder {

        public ImageView imgEmoji;

        public EmojiHolder(View itemView) {
            super(itemView);
            imgEmoji = (ImageView) itemView.findViewById(R.id.imgEmoji);
        }
    }

    /**
     * Passing null turns off selection callbacks.
     */
    public void setEmoticonSelectedListener(EmoticonSelectedListener mEmoticonSelectedListener){
        this.mEmoticonSelectedListener=mEmoticonSelectedListener;

    }

}

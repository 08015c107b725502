/*
 * Shows a list of EmojiModel items as RecyclerView rows, each an ImageView holding the item's
 * drawable, and turns a tap into an onEmojiSelected call carrying that item's tag. The list passed
 * to the constructor is stored as is, not copied, so later changes to it appear once the adapter
 * is notified. The listener may be set at any time, because the click handler reads the field only
 * when a tap happens.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.model.EmojiModel;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

    private Context mContext;
    List<EmojiModel> data;

    private EmoticonSelectedListener mEmoticonSelectedListener;


    public EmojiAdapter(Context context, List<EmojiModel> emojis) {
        this.mContext = context;
        this.data = emojis;
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gmim_emoji_item, parent, false);
        EmojiHolder holder = new EmojiHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EmojiHolder holder, final int position) {

        // Each bind installs a fresh click handler, replacing the one left on the row by its
        // previous item.
        EmojiModel emojiModel = data.get(position);
        holder.imgEmoji.setImageDrawable(emojiModel.getEmojiDrawable());
        holder.imgEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no listener set, taps are ignored.
                if (null != mEmoticonSelectedListener) {
                    mEmoticonSelectedListener.onEmojiSelected(data.get(position).getTag());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return data != null ? data.size() : 0;
    }

    public static class EmojiHolder extends RecyclerView.ViewHolder {
        public ImageView imgEmoji;

        public EmojiHolder(View itemView) {
            super(itemView);
            imgEmoji = (ImageView) itemView.findViewById(R.id.imgEmoji);
        }
    }

    public void setEmoticonSelectedListener(EmoticonSelectedListener mEmoticonSelectedListener) {
        this.mEmoticonSelectedListener = mEmoticonSelectedListener;
    }
}

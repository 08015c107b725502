/*
 * Shows a four-column grid of stickers through GMIMAdapterRecyclerViewContent. That class builds
 * the RecyclerView adapter from the GMIMMultiRecyclerViewQuickAdapterImp that getAdapterImp
 * returns. Data arrives through setStickerData, and the view type passed to convert decides how
 * each cell is bound. Type 0 shows a sticker image with an optional tag name and reports taps to
 * the EmoticonSelectedListener. Type 1, which EmoticonPickerView puts first on its favorites page,
 * shows the add-favorite icon and opens GMIMFavorStickerManagerActivity. The root is exposed
 * through the public view field.
 */
package com.lanlavel.gmimlib.uikit.imviews.EmojiView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter.GMIMAdapterRecyclerViewContent;
import com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter.GMIMMultiRecyclerViewHolder;
import com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter.GMIMMultiRecyclerViewQuickAdapterImp;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.model.StickerModel;
import com.lanlavel.gmimlib.uikit.ui.GMIMFavorStickerManagerActivity;

import java.util.List;

/**
 * 表情/自定义表情/贴图
 */

public class StickerView {
    private Context mContext;
    public View view;
    private RecyclerView id_recycler;
    private EmoticonSelectedListener mEmoticonSelectedListener;
    private GMIMAdapterRecyclerViewContent mGMIMAdapterRecyclerViewContent;

    public StickerView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Reuses the same grid layout as EmojiView, inflated without a parent for the host to
        // attach.
        view = LayoutInflater.from(mContext).inflate(R.layout.gmim_emojiview_layout, null);
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        id_recycler.setLayoutManager(gridLayoutManager);
        // Typed to StickerModel, the element type that setStickerData and convert use.
        mGMIMAdapterRecyclerViewContent = new GMIMAdapterRecyclerViewContent<StickerModel>(mContext, StickerModel.class);
        id_recycler.setAdapter(mGMIMAdapterRecyclerViewContent.getBaseAdapter(getAdapterImp()));
    }

    /**
     * Replaces the grid's contents with the given list through updateDataFromServer.
     */
    public void setStickerData(List<StickerModel> stickerData) {
        mGMIMAdapterRecyclerViewContent.updateDataFromServer(stickerData);
    }

    private GMIMMultiRecyclerViewQuickAdapterImp<StickerModel> getAdapterImp() {
        return new GMIMMultiRecyclerViewQuickAdapterImp<StickerModel>() {
            @Override
            public int[] getBaseItemResource() {
                // Both view types use the same cell layout, so only the binding in convert tells
                // them apart.
                int[] res = {
                        R.layout.gmim_sticker_item_gridview,
                        R.layout.gmim_sticker_item_gridview
                };
                return res;
            }

            @Override
            public void convert(GMIMMultiRecyclerViewHolder holder, final StickerModel item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.sticker, item.getSticker());
                        // An empty or null tag hides the name label, so the cell shows only the
                        // image.
                        if (!TextUtils.isEmpty(item.getTag())) {
                            holder.setVisible(R.id.sticker_name, true);
                            holder.setText(R.id.sticker_name, item.getTag());
                        } else {
                            holder.setVisible(R.id.sticker_name, false);
                        }
                        // item is final so the click handler captures this cell's model. The
                        // listener field is read at tap time, so a listener set after binding
                        // still receives the event.
                        holder.setClickLisenter(R.id.sticker, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mEmoticonSelectedListener != null) {
                                    mEmoticonSelectedListener.onStickerSelected(item.getSticker());
                                }
                            }
                        });
                        break;
                    case 1:
                        // The add-favorite cell ignores the model's sticker and tag, and shows a
                        // fixed drawable with no label.
                        holder.setImageResource(R.id.sticker, R.drawable.add_favor_sticker);
                        holder.setVisible(R.id.sticker_name, false);
                        holder.setClickLisenter(R.id.sticker, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.startActivity(new Intent(mContext, GMIMFavorStickerManagerActivity.class));
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Can be called before or after setStickerData, because the click handlers read this field
     * only when tapped.
     */
    public void setEmoticonSelectedListener(EmoticonSelectedListener stickerSelectedListener) {
        mEmoticonSelectedListener = stickerSelectedListener;
    }
}

/*
 * Shows one grid of stickers, four per row, backed by a generic multi-type adapter content object.
 * The caller constructs it, sets the listener, then hands a list to setStickerData. Each item's
 * view type decides its cell: either a sticker that reports its value on tap, or the add entry
 * that opens the favourite sticker manager. The inflated root is exposed through the public view
 * field.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.EmojiView.model.StickerModel;
import com.lanlavel.gmimlib.uikit.ui.GMIMFavorStickerManagerActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;

import java.util.List;

public class StickerView {
    private Context mContext;
    public View view;
    private RecyclerView id_recycler;
    /**
     * Read when a sticker is tapped, not when the cell is bound, so a listener set after the data
     * still receives clicks.
     */
    private EmoticonSelectedListener mEmoticonSelectedListener;

    private AdapterRecyclerViewContent mGMIMAdapterRecyclerViewContent;

    public StickerView(Context context){
        mContext = context;
        init();
    }

    /**
     * 初始化表情
     */
    private void init() {
        // Same layout as the emoji page, with four columns instead of seven.
        view = LayoutInflater.from(mContext).inflate(R.layout.gmim_emojiview_layout,null);
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,4);
        id_recycler.setLayoutManager(gridLayoutManager);
        mGMIMAdapterRecyclerViewContent = new AdapterRecyclerViewContent(mContext,StickerModel.class);
        // The adapter is built from the callbacks in getAdapterImp, so all cell binding lives
        // there.
        id_recycler.setAdapter(mGMIMAdapterRecyclerViewContent.getBaseAdapter(getAdapterImp()));
    }

    public void setStickerData(List<StickerModel> StickerModels){
        // The list is passed as is to the adapter content; EmoticonPickerView relies on this to
        // keep its add entry at index 0.
        mGMIMAdapterRecyclerViewContent.updateDataFromServer(StickerModels);
    }


    private MultiRecyclerViewQuickAdapterImp<StickerModel> getAdapterImp(){
        return new MultiRecyclerViewQuickAdapterImp<StickerModel>(){

            @Override
            public int[] getBaseItemResource() {
                // Both entries name the same item layout, so the two cell kinds differ only in
                // what convert binds.
                return new int[]{R.layout.gmim_sticker_item_gridview,R.layout.gmim_sticker_item_gridview};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final StickerModel item, int position, int viewtype) {
                // Any viewtype other than 0 or 1 matches no case and leaves the cell unbound.
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.sticker,item.getSticker(), R.drawable.fao);
                        // The name line is shown only for a non-empty tag and hidden otherwise,
                        // since a recycled cell may still carry an earlier sticker's visibility.
                        if (!TextUtils.isEmpty(item.getTag())) {
                            holder.setVisible(R.id.sticker_name, true);
                            holder.setText(R.id.sticker_name, item.getTag());
                        } else {
                            holder.setVisible(R.id.sticker_name, false);
                        }
                        holder.setClickLisenter(R.id.sticker, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mEmoticonSelectedListener != null) {
                                    // Reports the sticker value itself, the same string bound as
                                    // the image above.
                                    mEmoticonSelectedListener.onStickerSelected(item.getSticker());
                                }
                            }
                        });
                        break;
                    case 1:
                        // The name line is hidden explicitly so a recycled sticker cell does not
                        // keep showing its old name.
                        holder.setImageResource(R.id.sticker,R.drawable.add_favor_sticker);
                        holder.setVisible(R.id.sticker_name, false);
                        holder.setClickLisenter(R.id.sticker, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the favourite sticker manager instead of reporting a
                                // selection.
                                mContext.startActivity(new Intent(mContext,GMIMFavorStickerManagerActivity.class));
                            }
                        });
                        break;
                }
            }
        };
    }

    public void setEmoticonSelectedListener(EmoticonSelectedListener emoticonSelectedListener) {
       this.mEmoticonSelectedListener = emoticonSelectedListener;
    }
}

/*
 * Shows the favourite stickers in a grid and lets the user mark several of them, then delete their
 * image files through the title bar menu button. The list comes from AndroidEmoji.getFavorStickers
 * and is held in mStickers. The adapter and the delete loop work on the same StickerModel objects,
 * so a mark set by a tap is what the delete loop later sees. After a delete that removed at least
 * one file, the list is read again.
 */
package com.lanlavel.gmimlib.uikit.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter.GMIMAdapterRecyclerViewContent;
import com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter.GMIMMultiRecyclerViewHolder;
import com.lanlavel.gmimlib.uikit.adapter.recyclerviewadapter.GMIMMultiRecyclerViewQuickAdapterImp;
import com.lanlavel.gmimlib.uikit.extras.base.GMIMBaseMiddleTitleBarActivity;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.model.StickerModel;
import com.lanlavel.gmimlib.uikit.model.AndroidEmoji;

import java.io.File;
import java.util.List;

/**
 * 管理收藏的表情：点击表情选中/取消选中，点右上角“删除”删除选中的表情文件
 */
public class GMIMFavorStickerManagerActivity extends GMIMBaseMiddleTitleBarActivity {

    /**
     * Created in setLayoutView; init sets its layout manager and adapter, so init has to run after
     * that.
     */
    private RecyclerView mRecyclerView;
    private GMIMAdapterRecyclerViewContent<StickerModel> mAdapterContent;
    /**
     * The same list handed to the adapter; each item's checked flag is the selection.
     */
    private List<StickerModel> mStickers;

    @Override
    protected void setLayoutView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView = new RecyclerView(this);
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("收藏的表情");
        getTitlebar().getMenuView().setText("删除");
    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void init() {
        // Four stickers per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapterContent = new GMIMAdapterRecyclerViewContent<>(this, StickerModel.class);
        mRecyclerView.setAdapter(mAdapterContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void operationUI() {
        loadStickers();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void clearMemory() {
    }

    /**
     * Re-reads the stickers and replaces the adapter data, so files that were deleted leave the
     * grid.
     */
    private void loadStickers() {
        mStickers = AndroidEmoji.getFavorStickers();
        mAdapterContent.updateDataFromServer(mStickers);
    }

    /**
     * 删除选中的收藏表情
     */
    @Override
    protected void onMenuBackTitleBarClick() {
        // Only stickers that are checked and whose file delete returns true are counted; the &&
        // skips the delete for unchecked ones. With three checked and all three removed, the toast
        // reports 3.
        int count = 0;
        for (StickerModel sticker : mStickers) {
            if (sticker.isChecked() && new File(sticker.getSticker()).delete()) {
                count++;
            }
        }
        if (count == 0) {
            Toast.makeText(this, "请先选择要删除的表情", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "已删除" + count + "个表情", Toast.LENGTH_SHORT).show();
            loadStickers();
        }
    }

    private GMIMMultiRecyclerViewQuickAdapterImp<StickerModel> getAdapterImp() {
        return new GMIMMultiRecyclerViewQuickAdapterImp<StickerModel>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.gmim_sticker_item_gridview};
            }

            @Override
            public void convert(final GMIMMultiRecyclerViewHolder holder, final StickerModel item, int position, int viewtype) {
                holder.setImageUrl(R.id.sticker, item.getSticker());
                holder.setVisible(R.id.sticker_name, false);
                // 选中的表情半透明显示
                holder.setAlpha(R.id.sticker, item.isChecked() ? 0.4f : 1f);
                // A tap flips the flag on the model and fades the view at once, without asking the
                // adapter to rebind.
                holder.setClickLisenter(R.id.sticker, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setChecked(!item.isChecked());
                        holder.setAlpha(R.id.sticker, item.isChecked() ? 0.4f : 1f);
                    }
                });
            }
        };
    }
}

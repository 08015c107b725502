package com.lanlavel.gmimlib.uikit.extras.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.extras.pictures.bean.GMIMFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器的文件夹列表。第0行是“全部”，之后每行一个文件夹（getItem(i)对应第i-1个文件夹）
 */
public class GMIMFolderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GMIMFolder> mFolders = new ArrayList<>();
    private int lastSelected = 0;

    public GMIMFolderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置文件夹数据
     */
    public void setData(List<GMIMFolder> folders) {
        if (folders != null && folders.size() > 0) {
            mFolders = folders;
        } else {
            mFolders.clear();
        }
        notifyDataSetChanged();
    }

    public List<GMIMFolder> getFolderList() {
        return mFolders;
    }

    @Override
    public int getCount() {
        return mFolders.size() + 1;
    }

    @Override
    public GMIMFolder getItem(int i) {
        if (i == 0) return null;
        return mFolders.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.gmim_imageselector_item_folder, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (i == 0) {
            holder.name.setText(R.string.gmim_all_folder);
            holder.size.setText(getTotalImageSize() + "张");
            if (mFolders.size() > 0 && mFolders.get(0).cover != null) {
                loadCover(holder.cover, mFolders.get(0).cover.path);
            }
        } else {
            GMIMFolder folder = getItem(i);
            holder.name.setText(folder.name);
            holder.size.setText((folder.images == null ? 0 : folder.images.size()) + "张");
            if (folder.cover != null) {
                loadCover(holder.cover, folder.cover.path);
            }
        }
        holder.indicator.setVisibility(lastSelected == i ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    private void loadCover(ImageView imageView, String path) {
        Glide.with(mContext).load(new File(path)).into(imageView);
    }

    private int getTotalImageSize() {
        int result = 0;
        for (GMIMFolder folder : mFolders) {
            if (folder.images != null) {
                result += folder.images.size();
            }
        }
        return result;
    }

    public void setSelectIndex(int i) {
        if (lastSelected == i) return;
        lastSelected = i;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return lastSelected;
    }

    static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.folder_cover);
            name = (TextView) view.findViewById(R.id.folder_name);
            size = (TextView) view.findViewById(R.id.folder_size);
            indicator = (ImageView) view.findViewById(R.id.folder_indicator);
        }
    }
}

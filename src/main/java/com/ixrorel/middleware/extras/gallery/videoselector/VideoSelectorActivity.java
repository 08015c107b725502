/*
 * Lists the device's MP4 and 3GPP videos from the MediaStore in a grid and returns the one tapped.
 * When the config asks for a camera entry, position 0 is a recording tile that opens
 * RecordVideoActivity instead. Tapping a video and finishing a recording both end in returnResult,
 * which sends back a one-path list. hasCamera() decides the one-slot offset, and the click handler
 * and getCount, getItem and getItemViewType all rely on it. init must create mAdapter before
 * operationUI runs loadVideos, which calls notifyDataSetChanged on it.
 */
package com.ixrorel.middleware.extras.gallery.videoselector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.base.activity.BaseMiddleTitleBarActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.extras.gallery.recorder.RecordVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择：列出手机里的视频（可带拍摄入口），点击一个视频即返回
 * 通过 "config" 传入 MyImageConfig，以 RESULT_OK 和 "select_result" 路径列表返回
 */
public class VideoSelectorActivity extends BaseMiddleTitleBarActivity {

    /**
     * Request code that onActivityResult uses to recognise the recorder's reply.
     */
    private static final int REQUEST_RECORD = 1001;
    /**
     * The screen width divided by this gives each cell's height.
     */
    private static final int NUM_COLUMNS = 3;

    /**
     * Null when no "config" extra was passed, which hasCamera treats as having no recording tile.
     */
    private MyImageConfig myImageConfig;
    private GridView video_grid;
    /**
     * Refilled by loadVideos and read by the adapter. It holds videos only, never the recording
     * tile.
     */
    private List<VideoItem> mVideoList = new ArrayList<>();
    private VideoGridAdapter mAdapter;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.middle_videoselector_activity);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(VideoSelectorActivity.this)
                .title(getString(R.string.select_video_title))
                .menuText(" ")
                .backButton(getString(R.string.return_txt), getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void findExtras() {
        myImageConfig = (MyImageConfig) getIntent().getSerializableExtra("config");
    }

    @Override
    protected void findViews() {
        video_grid = (GridView) findViewById(R.id.video_grid);
    }

    @Override
    protected void setListeners() {
        video_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means the recording tile only when hasCamera() is true. Otherwise
                // every position is a video.
                if (hasCamera() && position == 0) {
                    startActivityForResult(new Intent(VideoSelectorActivity.this, RecordVideoActivity.class), REQUEST_RECORD);
                } else {
                    // getItem shifts the position down by one when the tile takes slot 0.
                    returnResult(mAdapter.getItem(position).path);
                }
            }
        });
    }

    @Override
    protected void init() {
        // Created before loadVideos runs, because loadVideos notifies this adapter.
        mAdapter = new VideoGridAdapter();
        video_grid.setAdapter(mAdapter);
    }

    @Override
    protected void operationUI() {
        loadVideos();
    }

    @Override
    protected void clearMemory() {

    }

    private boolean hasCamera() {
        // A missing config counts as having no camera entry.
        return myImageConfig != null && myImageConfig.isShowCamera();
    }

    /**
     * 读取手机里的视频，按时间倒序
     */
    private void loadVideos() {
        final String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        // The two ? placeholders are bound to whereArgs, so only MP4 and 3GPP rows match.
        String where = "mime_type=? or mime_type=?";
        String[] whereArgs = {"video/mp4", "video/3gpp"};
        mVideoList.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, where, whereArgs, projection[2] + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                // Skips MediaStore rows whose file no longer exists on disk, so the grid never
                // shows an unplayable entry.
                if (new File(path).exists()) {
                    VideoItem item = new VideoItem();
                    item.path = path;
                    // DURATION is in milliseconds, which formatDuration turns into mm:ss.
                    item.duration = cursor.getLong(cursor.getColumnIndexOrThrow(projection[1]));
                    mVideoList.add(item);
                }
            }
            // A null cursor skips the loop and leaves the list empty.
            cursor.close();
        }
        // Refreshes even when no videos were found, so the recording tile alone still shows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 返回选中的视频
     */
    private void returnResult(String path) {
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);
        Intent data = new Intent();
        // Even a single choice goes out as a one-element list under "select_result".
        data.putStringArrayListExtra("select_result", pathList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍摄完成的视频直接返回
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null
                && data.getStringExtra("videocapture_key") != null) {
            // The recorder's result carries the recorded file path under "videocapture_key", and
            // it is returned just like a picked video.
            returnResult(data.getStringExtra("videocapture_key"));
        } else {
            // A cancelled or unrelated result leaves the selector open.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 时长 毫秒 -> mm:ss
     */
    private String formatDuration(long duration) {
        // Example: 125500 ms gives 125 s, shown as "02:05". Minutes are not wrapped into hours, so
        // 3725000 ms shows as "62:05".
        long seconds = duration / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * One MediaStore row: the file path and its duration in milliseconds.
     */
    private static class VideoItem {
        String path;
        long duration;
    }

    private static class ViewHolder {
        ImageView thumb;
        TextView duration;
    }

    /**
     * 视频格子：第一个格子可能是拍摄入口
     */
    private class VideoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVideoList.size() + (hasCamera() ? 1 : 0);
        }

        @Override
        public VideoItem getItem(int position) {
            return mVideoList.get(hasCamera() ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types the grid recycles tile views and video cells separately, so a
            // type-0 convertView is always the tile TextView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the recording tile and type 1 is a video cell.
            return hasCamera() && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell is as tall as one column is wide. On a 1080-px-wide screen each row is
            // 360 px tall.
            int itemSize = DeviceUtil.getScreenWidth(VideoSelectorActivity.this) / NUM_COLUMNS;
            if (getItemViewType(position) == 0) {
                // The tile is built once and reused as is, since its content never changes.
                if (convertView == null) {
                    TextView record = new TextView(VideoSelectorActivity.this);
                    record.setText(R.string.record_video);
                    record.setGravity(Gravity.CENTER);
                    record.setTextColor(getResources().getColor(R.color.white));
                    record.setBackgroundColor(getResources().getColor(R.color.black_666666));
                    record.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                    convertView = record;
                }
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                FrameLayout itemView = new FrameLayout(VideoSelectorActivity.this);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                holder = new ViewHolder();
                holder.thumb = new ImageView(VideoSelectorActivity.this);
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.addView(holder.thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.duration = new TextView(VideoSelectorActivity.this);
                holder.duration.setTextColor(getResources().getColor(R.color.white));
                // The duration label's padding is one twentieth of the cell, for example 18 px in
                // a 360-px cell.
                int padding = itemSize / 20;
                holder.duration.setPadding(padding, padding, padding, padding);
                itemView.addView(holder.duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
                // The holder is stored on the cell so recycled cells are rebound without being
                // rebuilt.
                itemView.setTag(holder);
                convertView = itemView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoItem item = getItem(position);
            // Glide 取视频第一帧作缩略图
            Glide.with(VideoSelectorActivity.this).load(Uri.fromFile(new File(item.path))).into(holder.thumb);
            holder.duration.setText(formatDuration(item.duration));
            return convertView;
        }
    }
}

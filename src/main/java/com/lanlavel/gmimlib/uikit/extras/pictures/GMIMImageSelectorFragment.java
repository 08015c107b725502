/*
 * Lets the user browse the device's JPEG/PNG images and MP4/3GP videos from the media store in one
 * grid, newest first, narrow it to one directory through a popup list, and tick items up to a
 * configured maximum. loadData queries both collections, merges them by date added, groups them
 * into folders and refills imageList, which the grid shows. Ticked items live in resultImages,
 * which is written back to the GMIMImageConfig from the arguments and reported to the host
 * activity through Callback. Tapping a photo opens a gallery screen and tapping a video plays it
 * full screen.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.adapter.GMIMAdapterViewContent;
import com.lanlavel.gmimlib.uikit.adapter.GMIMMultiQuickAdapterImp;
import com.lanlavel.gmimlib.uikit.adapter.GMIMMultiViewHolder;
import com.lanlavel.gmimlib.uikit.extras.adapter.GMIMFolderAdapter;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import com.lanlavel.gmimlib.uikit.extras.pictures.bean.GMIMFolder;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.gmimlib.uikit.ui.GMIMBaseFragment;
import com.lanlavel.gmimlib.uikit.utils.GMIMFileUtils;
import com.lanlavel.gmimlib.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 图片选择器fragment
 */
public class GMIMImageSelectorFragment extends GMIMBaseFragment {
    private final int LOADER_ALL = 0x0;
    private final int LOADER_CATEGORY = 0x1;
    /**
     * Request code for the camera intent; onActivityResult handles only results carrying this
     * code.
     */
    private final int REQUEST_CAMERA = 100;
    private Callback callback;
    /**
     * Size of the grid, captured by the first global layout pass in setListeners and used to size
     * the folder popup; both stay 0 until that pass has run.
     */
    private int gridWidth, gridHeight;
    /**
     * Items the user has ticked, shared with myImageConfig so the selection survives a reload;
     * getImages and getVideos mark matching paths as selected.
     */
    private ArrayList<GMIMImage> resultImages;//选中的图片
    private GMIMImageConfig myImageConfig;
    private TextView time_text,category_button;
    private View popupAnchorView;//底部弹窗锚点
    private ListPopupWindow folderPopupWindow;

    private GridView mGridView;
    /**
     * File the camera writes to; it is reported on success and deleted on cancel.
     */
    private File tempFile;
    private GMIMFolderAdapter folderAdapter;//当前目录结构
    private final int TYPE_VIDEO = 1;
    private final int TYPE_NORMAL = 0;
    private GMIMAdapterViewContent<GMIMImage> mAdapterViewContent;
    /**
     * Backing list of the grid; loadData and folder selection refill it in place and then notify
     * the adapter.
     */
    private ArrayList<GMIMImage> imageList = new ArrayList<>();
    /**
     * Folders built by loadData from the merged list, each holding its own items, handed to
     * folderAdapter for the popup.
     */
    private List<GMIMFolder> folderList = new ArrayList<>();//文件列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system may recreate the screen while the camera runs; the photo's file comes back
        // from the saved state, so the shot that follows is still reported.
        if (savedInstanceState != null && savedInstanceState.getString("temp_file") != null) {
            tempFile = new File(savedInstanceState.getString("temp_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending camera file is saved, under the same "temp_file" key that onCreate reads
        // back.
        if (tempFile != null) {
            outState.putString("temp_file", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback; otherwise attaching fails at once with a
        // ClassCastException that names the interface.
        try {
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement ImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    protected void init() {
        // Relies on findViews having already assigned mGridView; the adapter is bound before any
        // data is loaded, and later loads refill imageList in place.
        mAdapterViewContent = new GMIMAdapterViewContent<>(getActivity(),GMIMImage.class);
        mGridView.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        mAdapterViewContent.updateDataFromServer(imageList);
        myImageConfig = (GMIMImageConfig) getArguments().get("config");
        // resultImages must be set before loadData, because getImages and getVideos read it to
        // pre-mark items that were already chosen.
        this.resultImages = myImageConfig.getResultImages();
        if (this.resultImages == null)
            this.resultImages = new ArrayList<>();
        folderAdapter = new GMIMFolderAdapter(getActivity());
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.gmim_imageselector_main_fragment, null);
    }

    @Override
    protected void findViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.lv_contentlist);
        time_text = (TextView) view.findViewById(R.id.time_text);
        category_button = (TextView) view.findViewById(R.id.category_button);
        popupAnchorView = view.findViewById(R.id.footer_layout);
    }

    @Override
    protected void setListeners() {
        category_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built lazily on first click, so it takes whatever grid size the
                // layout listener has recorded by then.
                if (folderPopupWindow == null) {
                    createPopupFolderList(gridWidth, gridHeight);
                }

                if (folderPopupWindow.isShowing()) {
                    folderPopupWindow.dismiss();
                } else if (null != folderAdapter.getFolderList() && !folderAdapter.getFolderList().isEmpty()) {
                    folderPopupWindow.show();
                    int index = folderAdapter.getSelectIndex();
                    // Scrolls the list to one row above the selected folder so the selection is
                    // not flush with the top edge; for example, selected index 4 scrolls to row 3,
                    // while index 0 stays at 0.
                    index = index == 0 ? index : index - 1;
                    folderPopupWindow.getListView().setSelection(index);
                }
            }
        });
        // Grid size is known only after layout, so it is read in a global layout callback.
        mGridView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        int width = mGridView.getWidth();
                        int height = mGridView.getHeight();

                        gridWidth = width;
                        gridHeight = height;

                        // The listener removes itself after the first pass, so later layout
                        // changes do not update gridWidth and gridHeight; the older misspelled
                        // removal method is used below Jelly Bean.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mGridView.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        } else {
                            mGridView.getViewTreeObserver().
                                    removeGlobalOnLayoutListener(this);
                        }
                    }

                });
    }

    @Override
    protected void operationUI() {
        // Starts on the unfiltered list, so the button shows the "all folders" label.
        time_text.setVisibility(View.GONE);
        category_button.setText(R.string.gmim_all_folder);
    }

    private void createPopupFolderList(int width, int height) {
        folderPopupWindow = new ListPopupWindow(getActivity());
        folderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        folderPopupWindow.setAdapter(folderAdapter);
        folderPopupWindow.setContentWidth(width);
        folderPopupWindow.setWidth(width);
        // Popup takes five eighths of the grid height; a grid 800 px tall gives a 500 px popup.
        folderPopupWindow.setHeight(height * 5 / 8);
        folderPopupWindow.setAnchorView(popupAnchorView);
        folderPopupWindow.setModal(true);
        folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Records the choice in the adapter before the delayed work so the adapter's
                // selected index matches the row that was clicked.
                folderAdapter.setSelectIndex(position);

                final int index = position;
                final AdapterView<?> listView = parent;

                // A Handler created on the click thread runs the dismissal and reload 100 ms later
                // on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        folderPopupWindow.dismiss();

                        // Row 0 means every folder, so the media store is queried again, which
                        // also rebuilds folders and re-marks selections from resultImages.
                        if (index == 0) {
                            loadData();
                            category_button.setText(R.string.gmim_all_folder);
                        } else {
                            // Any other row shows only that folder's items, copied into imageList
                            // without a new query.
                            GMIMFolder folder = (GMIMFolder) listView.getAdapter().getItem(index);
                            if (null != folder) {
                                imageList.clear();
                                imageList.addAll(folder.images);
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                                category_button.setText(folder.name);
                            }
                        }

                        // 滑动到最初始位置
                        mGridView.smoothScrollToPosition(0);
                    }
                }, 100L);

            }
        });
    }

    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens if no activity on the device can handle the capture intent.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N on, the configured path has the external storage root
                    // stripped before the file is created, and a media store row is inserted for
                    // the file's path so the camera receives a content Uri instead of a file Uri.
                    tempFile = GMIMFileUtils.createTmpFile(getActivity(), myImageConfig.getFilePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), ""));

                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                    Uri uri = x.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else {
                    // Below Android N the camera is handed a plain file Uri for the temporary
                    // file.
                    tempFile = GMIMFileUtils.createTmpFile(getActivity(), myImageConfig.getFilePath());
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                }

            } catch (Exception e) {
                // Any failure while creating the file or inserting the media row ends here instead
                // of starting the camera.
                sharePermisionWarnDialog();
            }
        }
    }

    private void sharePermisionWarnDialog() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // Success is reported only if the temporary file survived, including across
                // activity recreation via onCreate.
                if (tempFile != null) {
                    if (callback != null) {
                        callback.onCameraShot(tempFile.getAbsolutePath());
                    }
                }
            } else if (tempFile != null) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                // 7.0以上拍照前登记到媒体库的记录也要删掉，否则相册里留下没有文件的条目
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    x.app().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{tempFile.getAbsolutePath()});
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData() {
        // Both queries return null rather than an empty list when nothing matches, which the
        // branches below allow for.
        List<GMIMImage> tempImageList = getImages();
        List<GMIMImage> videoList = getVideos();
        List<GMIMImage> tempList = new ArrayList<>();
        // If only one of the two kinds exists, that list is used as is; if both are null or empty,
        // tempList stays empty and the grid is cleared.
        if ((tempImageList == null || tempImageList.size() == 0) && videoList != null && videoList.size() > 0) {
            tempList.addAll(videoList);
        } else if ((videoList == null || videoList.size() == 0) && tempImageList != null && tempImageList.size() > 0) {
            tempList.addAll(tempImageList);
        } else if (videoList != null && videoList.size() > 0 && tempImageList != null && tempImageList.size() > 0) {
            // 按照视频和图片时间来排序放到图片列表里面
            for (int i = 0, j = 0; i < videoList.size(); i++) {
                for (; j < tempImageList.size(); j++) {
                    if (videoList.get(i).time > tempImageList.get(j).time) {
                        tempImageList.add(j, videoList.get(i));
                        break;
                    }
                }
                // When no older item was found, j equals the list size, so the video is appended
                // at the end.
                if (j == tempImageList.size()) { // 到最后一比较判断
                    tempImageList.add(videoList.get(i));
                }
            }
            tempList.addAll(tempImageList);
        }

        // Folders are rebuilt from the merged list on every load, so they share the item objects
        // of the "all" view; folderList is cleared first so items are not added twice.
        folderList.clear();
        for (int i = 0; i < tempList.size(); i++) {
            // 获取文件夹名称
            File imageFile = new File(tempList.get(i).path);
            File folderFile = imageFile.getParentFile();
            GMIMFolder folder = new GMIMFolder();
            folder.name = folderFile.getName();
            folder.path = folderFile.getAbsolutePath();
            folder.cover = tempList.get(i);
            // Grouping relies on GMIMFolder's equals; the first item met in each folder, the
            // newest, becomes its cover, and the temporary folder object of later matches is
            // discarded.
            if (!folderList.contains(folder)) {
                List<GMIMImage> imageList = new ArrayList<>();
                imageList.add(tempList.get(i));
                folder.images = imageList;
                folderList.add(folder);
            } else {
                // 更新
                GMIMFolder f = folderList.get(folderList.indexOf(folder));
                f.images.add(tempList.get(i));
            }
        }
        // The grid is refilled only after the folders are built, so the popup and the "all" view
        // come from the same merged list.
        folderAdapter.setData(folderList);
        imageList.clear();
        imageList.addAll(tempList);
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    /**
     * 所有图片
     */
    private List<GMIMImage> getImages() {
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA, //图片路径
                MediaStore.Images.Media.DISPLAY_NAME,//图片名
                MediaStore.Images.Media.DATE_ADDED,//时间
                MediaStore.Images.Media._ID
        };
        // Only JPEG and PNG rows are returned; "image/jpg" is listed too in case a row stores that
        // form.
        String where = "mime_type=? or "
                + "mime_type=? or "
                + "mime_type=?";

        String[] whereArgs = {"image/jpeg", "image/jpg", "image/png"};

        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor imageCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, where,
                whereArgs,
                IMAGE_PROJECTION[2] + " DESC ");
        // moveToFirst fails on an empty result, so the method closes the cursor and returns null
        // in that case.
        if (imageCursor != null && imageCursor.moveToFirst()) {
            List<GMIMImage> imagelist = new ArrayList<>();
            do {

                String path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String name = imageCursor.getString(imageCursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long dateTime = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                try {


                    // Zero-size files are skipped; if the size cannot be read, the exception is
                    // logged and the item is still kept.
                    float size = GMIMFileUtils.getFileSizeFloat(path, 2);
                    if (size == 0)
                        continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                GMIMImage image = new GMIMImage(path, name, dateTime);
                image.setViewtype(TYPE_NORMAL);

                // An item counts as selected when its path equals the path of any entry in
                // resultImages.
                if (resultImages != null) {
                    for (GMIMImage bean : resultImages) {
                        if (image.path.equals(bean.path)) {
                            image.setIsSelected(true);
                        }
                    }
                }

                imagelist.add(image);
            } while (imageCursor.moveToNext());

            imageCursor.close();
            return imagelist;
        }
        if (imageCursor != null)
            imageCursor.close();
        return null;
    }

    /**
     * 所有视频
     */
    private List<GMIMImage> getVideos() {
        final String[] IMAGE_PROJECTION = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID};

        String where = "mime_type=? or "
                + "mime_type=?";

        // Unlike getImages, videos are not filtered by file size.
        String[] whereArgs = {"video/mp4", "video/3gpp"};// 3GP视频在媒体库中的MIME类型是video/3gpp

        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor videoCursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, where, whereArgs,
                IMAGE_PROJECTION[2] + " DESC ");
        if (videoCursor != null && videoCursor.moveToFirst()) {
            List<GMIMImage> imagelist = new ArrayList<>();
            do {
                String path = videoCursor.getString(videoCursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String name = videoCursor.getString(videoCursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long dateTime = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                GMIMImage image = new GMIMImage(path, name, dateTime);
                image.setViewtype(TYPE_VIDEO);

                if (resultImages != null) {
                    for (GMIMImage bean : resultImages) {
                        if (image.path.equals(bean.path)) {
                            image.setIsSelected(true);
                        }
                    }
                }

                imagelist.add(image);

            } while (videoCursor.moveToNext());
            videoCursor.close();
            return imagelist;

        }
        if (videoCursor != null)
            videoCursor.close();
        return null;
    }

    private GMIMMultiQuickAdapterImp<GMIMImage> getAdapterImp(){
        return new GMIMMultiQuickAdapterImp<GMIMImage>() {
            @Override
            public int[] getBaseItemResource() {
                // Order lines up with TYPE_NORMAL (0) for the photo layout and TYPE_VIDEO (1) for
                // the video layout.
                int[] res = {R.layout.gmim_imageselector_item_image,R.layout.gmim_imageselector_item_video};
                return res;
            }

            @Override
            public void convert(final GMIMMultiViewHolder holder, final GMIMImage item, final int position, int viewtype) {
                switch (viewtype){
                    case TYPE_VIDEO:
                        ImageView videoimageView = (ImageView) holder.getView(R.id.photo_image);
                        FrameLayout.LayoutParams paravideo = (FrameLayout.LayoutParams)videoimageView.getLayoutParams();
                        // Each cell is one fifth of the screen height tall; a screen 1920 px high
                        // gives 384 px cells.
                        paravideo.height = ScreenUtil.getScreenHeight(getContext()) / 5;
                        videoimageView.setLayoutParams(paravideo);

                        Glide.with(GMIMImageSelectorFragment.this).load(item.path).into(videoimageView);
                        // Check icon and dim mask are set from the item's flag on every bind, so
                        // recycled cells never show another item's state.
                        if (item.isSelected()){
                            holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_checked);
                            holder.getView(R.id.photo_mask).setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_uncheck);
                            holder.getView(R.id.photo_mask).setVisibility(View.GONE);
                        }

                        holder.getView(R.id.photo_image).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sets the player's shared orientation statics to portrait before
                                // opening the video full screen.
                                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                JzvdStd.startFullscreen(getActivity(), JzvdStd.class, item.path, " ");
                            }
                        });

                        holder.getView(R.id.photo_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is toggled first; the limit check below then sees the
                                // item as already selected.
                                item.setIsSelected(!item.isSelected());
                                if (item.isSelected()){
                                    // When the list is already at the maximum, for example 9 of 9,
                                    // the toast is shown and the flag is set back to false,
                                    // leaving resultImages unchanged.
                                    if (myImageConfig.getMaxSize()==resultImages.size()){
                                        Toast.makeText(getActivity(),"你最多只能选择"+myImageConfig.getMaxSize()+"张图片",Toast.LENGTH_SHORT).show();
                                        item.setIsSelected(!item.isSelected()?true:false);
                                        return;
                                    }
                                    holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_checked);
                                    holder.getView(R.id.photo_mask).setVisibility(View.VISIBLE);
                                    if (null!=resultImages){
                                        resultImages.add(item);
                                    }
                                    if (null!=callback)
                                        callback.onImageSelected(item);
                                }
                                else{
                                    holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_uncheck);
                                    holder.getView(R.id.photo_mask).setVisibility(View.GONE);
                                    if (null!=resultImages){
                                        resultImages.remove(item);
                                    }
                                    if (null!=callback)
                                        callback.onImageUnselected(item);
                                }
                                // Writes the list back to the config so the caller sees the
                                // current selection.
                                myImageConfig.setResultImages(resultImages);
                            }
                        });


                        break;
                    case TYPE_NORMAL:
                        ImageView imageView = (ImageView) holder.getView(R.id.photo_image);
                        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                        para.height = ScreenUtil.getScreenHeight(getContext()) / 5;
                        imageView.setLayoutParams(para);

                        Glide.with(GMIMImageSelectorFragment.this).load(item.path).into(imageView);
                        if (item.isSelected()){
                            holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_checked);
                            holder.getView(R.id.photo_mask).setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_uncheck);
                            holder.getView(R.id.photo_mask).setVisibility(View.GONE);
                        }

                        holder.getView(R.id.photo_image).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the adapter position, which indexes imageList, the same
                                // list sent to the gallery.
                                jumpToImgZoomActivity(position);
                            }
                        });

                        holder.getView(R.id.photo_check).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.setIsSelected(!item.isSelected());
                                if (item.isSelected()){
                                    // Same limit rule as for videos: toggle first, and undo the
                                    // toggle when the maximum is already reached.
                                    if (myImageConfig.getMaxSize()==resultImages.size()){
                                        Toast.makeText(getActivity(),"你最多只能选择"+myImageConfig.getMaxSize()+"张图片",Toast.LENGTH_SHORT).show();
                                        item.setIsSelected(!item.isSelected()?true:false);
                                        return;
                                    }
                                    holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_checked);
                                    holder.getView(R.id.photo_mask).setVisibility(View.VISIBLE);
                                    if (null!=resultImages){
                                        resultImages.add(item);
                                    }
                                    if (null!=callback)
                                        callback.onImageSelected(item);
                                }
                                else{
                                    holder.setImageResource(R.id.photo_check,R.drawable.gmim_imageselector_select_uncheck);
                                    holder.getView(R.id.photo_mask).setVisibility(View.GONE);
                                    if (null!=resultImages){
                                        resultImages.remove(item);
                                    }
                                    if (null!=callback)
                                        callback.onImageUnselected(item);
                                }
                                // Keeps the config's result list in step with each tick or untick.
                                myImageConfig.setResultImages(resultImages);
                            }
                        });
                        break;
                }
            }
        };
    }

    private void jumpToImgZoomActivity(int pos) {// 跳转大图浏览界面
        Intent intent = new Intent(getActivity(), GMIMLocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION",pos);
        // The gallery receives the list currently shown, either all items or one folder, including
        // any videos in it.
        intent.putParcelableArrayListExtra("IMG_GALLERY_URL",imageList);
        startActivity(intent);
    }

    /**
     * 回调
     */
    public interface Callback {

        /**
         * Called with the absolute path of the temporary file after the camera returns RESULT_OK.
         */
        void onCameraShot(String imageFile);

        /**
         * Called after an item is ticked and added to the selection, once the limit check has
         * passed.
         */
        void onImageSelected(GMIMImage path);

        /**
         * Called after an item is unticked and removed from the selection.
         */
        void onImageUnselected(GMIMImage path);
    }
}

package com.ixrorel.middleware.extras.gallery;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器fragment：显示手机里的图片（可带拍照入口），选中、取消、拍照通过 Callback 通知宿主Activity
 * 参数 "config" 为 MyImageConfig
 */
public class ImageSelectorFragment extends BaseMiddleSupportFragment {

    private static final int REQUEST_CAMERA = 100;
    private static final int NUM_COLUMNS = 3;

    private Callback callback;
    private MyImageConfig myImageConfig;
    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private List<String> imageList = new ArrayList<>();
    /**
     * 已选中的图片路径
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private File tempFile;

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
        if (tempFile != null) {
            outState.putString("temp_file", tempFile.getAbsolutePath());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement ImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.middle_imageselector_main_fragment, null);
    }

    @Override
    protected void findExtras(Bundle arguments) {
        myImageConfig = (MyImageConfig) arguments.getSerializable("config");
        if (myImageConfig.getPathList() != null) {
            resultList.addAll(myImageConfig.getPathList());
        }
    }

    @Override
    protected void findViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.lv_contentlist);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {
        mAdapter = new ImageGridAdapter();
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void operationUI() {
        loadImages();
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 读取手机里的图片，按时间倒序
     */
    private void loadImages() {
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        String where = "mime_type=? or mime_type=? or mime_type=? or mime_type=?";
        String[] whereArgs = {"image/jpeg", "image/jpg", "image/png", "image/gif"};
        imageList.clear();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, where, whereArgs, projection[1] + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    // 跳过已删除或为空的文件
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        imageList.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击图片：多选时切换选中，单选时替换之前的选中
     */
    private void selectImage(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
            callback.onImageUnselected(path);
        } else if (myImageConfig.isMutiSelect()) {
            if (myImageConfig.getMaxSize() > 0 && resultList.size() >= myImageConfig.getMaxSize()) {
                MyToast.makeMyText(getActivity(), getString(R.string.select_max_warn, myImageConfig.getMaxSize()));
                return;
            }
            resultList.add(path);
            callback.onImageSelected(path);
        } else {
            for (String old : new ArrayList<>(resultList)) {
                resultList.remove(old);
                callback.onImageUnselected(old);
            }
            resultList.add(path);
            callback.onImageSelected(path);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 长按图片：大图浏览
     */
    private void previewImage(int position) {
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeans = new ArrayList<>();
        for (String path : imageList) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(path);
            imageBeans.add(imageBean);
        }
        imageData.setImageBeans(imageBeans);
        Intent intent = new Intent(getActivity(), LocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", position);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }

    /**
     * 跳转到系统相机拍照，照片存到 config 的 filePath 下
     */
    private void showCameraAction() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            return;
        }
        File dir = new File(myImageConfig.getFilePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        tempFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上不能直接传文件Uri，通过媒体库取得content Uri
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK && tempFile != null) {
                callback.onCameraShot(tempFile.getAbsolutePath());
            } else if (tempFile != null) {
                // 取消拍照时删除空文件
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{tempFile.getAbsolutePath()});
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片格子：第一个格子可能是拍照入口
     */
    private class ImageGridAdapter extends BaseAdapter {

        private boolean hasCamera() {
            return myImageConfig.isShowCamera();
        }

        @Override
        public int getCount() {
            return imageList.size() + (hasCamera() ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            return imageList.get(hasCamera() ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return hasCamera() && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int itemSize = DeviceUtil.getScreenWidth(getActivity()) / NUM_COLUMNS;
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    TextView camera = new TextView(getActivity());
                    camera.setText(R.string.take_photo);
                    camera.setGravity(Gravity.CENTER);
                    camera.setTextColor(getResources().getColor(R.color.white));
                    camera.setBackgroundColor(getResources().getColor(R.color.black_666666));
                    camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                    convertView = camera;
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCameraAction();
                    }
                });
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                FrameLayout itemView = new FrameLayout(getActivity());
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
                holder = new ViewHolder();
                holder.image = new ImageView(getActivity());
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.check = new ImageView(getActivity());
                int checkSize = itemSize / 4;
                FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.RIGHT);
                checkParams.topMargin = checkSize / 4;
                checkParams.rightMargin = checkSize / 4;
                itemView.addView(holder.check, checkParams);
                itemView.setTag(holder);
                convertView = itemView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String path = getItem(position);
            Glide.with(ImageSelectorFragment.this).load(path).into(holder.image);
            holder.check.setImageResource(resultList.contains(path)
                    ? R.drawable.gmim_imageselector_select_checked : R.drawable.gmim_imageselector_select_uncheck);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage(path);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    previewImage(hasCamera() ? position - 1 : position);
                    return true;
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView image;
        ImageView check;
    }

    /**
     * 回调
     */
    public interface Callback {

        void onCameraShot(String imageFile);

        void onImageSelected(String path);

        void onImageUnselected(String path);
    }
}

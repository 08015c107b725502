/*
 * Shows a swipeable stack of avatar cards built from the URLs in the "avatorsUrl" intent extra,
 * and saves the top card's image to the public DCIM folder when the download button is pressed.
 * findExtras fills mAvators, initSwipe turns it into AvatorBean items in InnerAdapter, and the
 * adapter's getView and remove keep mCurrentPos pointing at the mAvators index of the visible
 * card. downLoadPhoto copies a cached file when one exists, otherwise probes write access and
 * fetches the image with Glide, then requests a media scan. A banner ad is added only when the
 * online config check returns false, and it is destroyed with the activity.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.AvatorBean;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.SwipeFlingCardView.SwipeFlingAdapterView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Function: 头像详情
 */
@ContentView(R.layout.activity_picdetail)
public class AvatorDetailActivity extends TempTitleBarActivity {
    @ViewInject(R.id.swipe_view)
    private SwipeFlingAdapterView swipeView;
    /**
     * Adapter behind swipeView; its list shrinks as cards are swiped away while mAvators keeps
     * every URL.
     */
    private InnerAdapter adapter;
    @ViewInject(R.id.download_bt)
    private TextView download_bt;

    private FrameLayout ad_fl;
    private LinearLayout ll_banner;
    private ImageView close_iv;
    /**
     * Card size in pixels, computed in initSwipe; only cardHeight is applied, to each card's
     * container.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Index into mAvators of the card on top, or -1 when no card has been shown yet or the last
     * one was swiped away; InnerAdapter.getView sets it and InnerAdapter.remove advances it.
     */
    private int mCurrentPos = -1;
    private int mKeynum = 5;
    private PermisionWarnDialog mPermisionWarnDialog;
    private String mDefaultTitle = "<html><body><font color=\"#00000\">点击广告可以获取</font>"
            + "<font color=\"#E60012\">" + mKeynum + "把</font><font color=\"#00000\">下载头像的金钥匙。</font>"
            + "</body></html>";
    private String mTitle = "<html><body><font color=\"#00000\">当前还剩余</font>"
            + "<font color=\"#E60012\">%1$d把</font><font color=\"#00000\">金钥匙。</font>"
            + "</body></html>";
    /**
     * Avatar URLs from the intent, read by index and never shortened, so mCurrentPos stays valid
     * against this list while the adapter's own list shrinks.
     */
    private List<String> mAvators;

    @Override
    protected void init() {
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {
        ad_fl = (FrameLayout) findViewById(R.id.ad_fl);
        ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
        close_iv = (ImageView) findViewById(R.id.close_iv);
    }

    @Override
    protected void setListeners() {
        download_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AvatorDetailActivity.this, "download_avator");
                // Downloading needs a recorded top card and a non-empty URL list; otherwise a
                // toast says no avatar is being previewed.
                if (mCurrentPos != -1 && mAvators != null&&mAvators.size()!=0) {
                    downLoadPhoto(mAvators.get(mCurrentPos));
                } else {
                    MyToast.makeMyText(AvatorDetailActivity.this, "当前没有预览的头像");
                }
            }
        });

    }

    @Override
    protected void operationUI() {
        initSwipe();
        // The banner is created only when checkModeVersion() returns false.
        if (!OnlineConfigUtil.checkModeVersion()) {
//            banner条广告
            initBannerAd();
        }

    }

    @Override
    protected void findExtras() {
        // Null if the extra is absent; initSwipe iterates this list.
        mAvators = this.getIntent().getStringArrayListExtra("avatorsUrl");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and cleared before the activity's own teardown in
        // super.onDestroy.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("头像详情");
    }

    private void downLoadPhoto(final String url) {
        if (TextUtils.isEmpty(url) && mAvators != null) {
            return;
        }
        // The cache file name is the MD5 of the URL plus ".jpg", and the same name is reused in
        // DCIM, so saving one avatar twice writes the same DCIM file.
        String localurl = ConstantsMiddle.PICTURE_CACHE_PATH + MD5.md5(url) + ".jpg";
        File file = new File(localurl);
        // Cached branch: decodes the cached file, writes it to DCIM at quality 100, then
        // broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the new path so the gallery picks it up;
        // the toast is shown before the save.
        if (file.exists()) {
            MyToast.makeMyText(this, getString(R.string.saveimg_warn) + "手机相册");
            BitmapUtils.saveBitmapToFile(BitmapUtils.getBitmap(file.getAbsolutePath()), Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath(), file.getName(), 100);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + file.getName()));
            intent.setData(uri);
            sendBroadcast(intent);
        } else {
            // The uncached branch runs only when the write probe succeeds; otherwise
            // checkPermission has already shown the warning dialog and nothing is fetched.
            if (checkPermission()) {
                // Glide decodes the URL to a Bitmap asynchronously; the save, the media scan and
                // the toast all run in the callback, so the toast appears only after the image has
                // loaded.
                Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapUtils.saveBitmapToFile(resource, Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath(), MD5.md5(url) + ".jpg", 100);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        String filepath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + MD5.md5(url) + ".jpg";
                        Uri uri = Uri.fromFile(new File(filepath));
                        intent.setData(uri);
                        sendBroadcast(intent);

                        MyToast.makeMyText(AvatorDetailActivity.this, getString(R.string.saveimg_warn) + "手机相册");
                    }
                });
            }
        }
    }

    /**
     * Probes storage write access by actually saving a tiny image rather than querying the
     * permission; a null file name or any exception counts as no access and opens the warning
     * dialog.
     */
    private boolean checkPermission() {
        boolean ihasPermision = false;
        try {
            // A 10x10 RGB_565 bitmap saved at quality 20 keeps the probe write small; each probe
            // writes test.jpg in the picture cache again.
            Bitmap testBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String fileNmae = BitmapUtils.saveBitmapToFile(testBitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20);
            if (fileNmae != null) {
                ihasPermision = true;
            } else {
                sharePermisionWarnDialog();
            }
            return ihasPermision;
        } catch (Exception e) {
            sharePermisionWarnDialog();
            return ihasPermision;
        }
    }

    /**
     * Builds a single warning dialog on first use, whose confirm button opens this app's settings
     * page, then shows it.
     */
    private void sharePermisionWarnDialog() {
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {

                @Override
                public void OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(AvatorDetailActivity.this.getApplicationContext());
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        // An already added dialog is removed and shown again; showing a fragment after the
        // activity state is saved throws, and the catch only logs this.
        try {
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }

    /**
     * Builds the card stack from mAvators, so findExtras must have filled it first.
     */
    private void initSwipe() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        // Example: a 1080x1920 pixel screen at density 3 gives cardWidth 1080 - 108 = 972 and
        // cardHeight 1920 - 1014 = 906.
        cardWidth = (int) (dm.widthPixels - 36 * density);
        cardHeight = (int) (dm.heightPixels - 338 * density);
        swipeView.setIsNeedSwipe(true);
        swipeView.setFlingListener(mOnFlingListener);
        adapter = new InnerAdapter();
        // Each URL becomes an AvatorBean with only its thumb URL set, in the same order as
        // mAvators.
        List<AvatorBean> avatorBeans = new ArrayList<>();
        for (int i = 0; i < mAvators.size(); i++) {
            AvatorBean avatorBean = new AvatorBean();
            avatorBean.setThumburl(mAvators.get(i));
            avatorBeans.add(avatorBean);
        }
        adapter.addAll(avatorBeans);
        swipeView.setAdapter(adapter);
    }

    private SwipeFlingAdapterView.onFlingListener mOnFlingListener = new SwipeFlingAdapterView.onFlingListener() {
        @Override
        public void removeFirstObjectInAdapter() {
            // The swiped card is always the adapter's first item; InnerAdapter.remove also
            // advances mCurrentPos.
            adapter.remove(0);
        }

        @Override
        public void onLeftCardExit(Object dataObject) {

        }

        @Override
        public void onRightCardExit(Object dataObject) {
        }

        @Override
        public void onAdapterAboutToEmpty(int itemsInAdapter) {

        }

        @Override
        public void onScroll(float progress, float scrollXProgress) {

        }
    };


    private static class ViewHolder {
        FrameLayout container;
        ImageView imageView;
    }

    /**
     * List adapter over AvatorBean items for the swipe view; it reads and writes the activity's
     * mCurrentPos.
     */
    private class InnerAdapter extends BaseAdapter {
        ArrayList<AvatorBean> objs = new ArrayList<AvatorBean>();

        public InnerAdapter() {

        }

        /**
         * notifyDataSetChanged is called only when the list was empty before adding; appending to
         * a non-empty list does not notify.
         */
        public void addAll(Collection<AvatorBean> collection) {
            if (isEmpty()) {
                objs.addAll(collection);
                notifyDataSetChanged();
            } else {
                objs.addAll(collection);
            }
        }

        public void clear() {
            objs.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return objs.isEmpty();
        }

        /**
         * Out-of-range indexes are ignored. Removing the item at the end (for remove(0), the only
         * one left) resets mCurrentPos to -1, and any other removal increments it. Example with
         * three avatars: getView sets 0, swipes give 1, then 2, then the third swipe removes the
         * sole item and gives -1.
         */
        public void remove(int index) {
            if (index > -1 && index < objs.size()) {
                if (index == objs.size() - 1) {
                    mCurrentPos = -1;
                } else {
                    mCurrentPos++;
                }

                objs.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return objs.size();
        }

        @Override
        public AvatorBean getItem(int position) {
            // Returns null when the list is empty.
            return objs != null && objs.size() != 0 ? objs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first getView after a reset records its position as the top card; later calls
            // leave mCurrentPos alone, so only remove moves it forward.
            if (mCurrentPos == -1) {
                mCurrentPos = position;
            }
            AvatorBean talent = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_pic_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.imageView = (ImageView) convertView.findViewById(R.id.pic);
                holder.container = (FrameLayout) convertView.findViewById(R.id.container);
                // The container height is set only when a view is inflated; recycled views keep
                // the height they already have.
                holder.container.getLayoutParams().height = cardHeight;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Glide loads the image into the view on every bind, whether the view was inflated or
            // recycled.
            Glide.with(AvatorDetailActivity.this).load(talent.getThumburl()).into(holder.imageView);
            return convertView;
        }

    }

    private UnifiedBannerView bannerView; // 加载banner广告的ad


    /**
     * banner 广告相关
     */
    private void initBannerAd() {
        // ad_fl becomes visible only once an ad is received; a failed load only logs the error
        // message.
        bannerView = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("无banner广告", "无banner广告" + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                if (ad_fl != null) {
                    ad_fl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The banner is attached and loaded only if ll_banner was found in the layout; otherwise
        // bannerView is created but never loads.
        if (ll_banner != null) {
            ll_banner.addView(bannerView, getUnifiedBannerLayoutParams());
            bannerView.loadAD();
        }
    }

    /**
     * banner广告条
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // The banner is as wide as the display and its height is that width divided by 6.4,
        // rounded; 1080 px wide gives 169 px.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}

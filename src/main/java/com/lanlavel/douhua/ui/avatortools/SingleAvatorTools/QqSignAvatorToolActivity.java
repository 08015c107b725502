/*
 * Edits a QQ-style signature avatar: a preview view holds the picked picture, the signature text
 * with its font, colour, height and size, and the avatar scale, and it can write the result to the
 * public DCIM folder. init builds a six-entry toolbar grid whose item clicks drive most actions by
 * position, and it sets the starting seek bar values. setListeners wires the text field, the three
 * seek bars and the done and save views. Three adjustment panels share the screen, and a toolbar
 * tap shows one of them while hiding the other two. Picked images come back through
 * onActivityResult under request code 1.
 */
package com.lanlavel.douhua.ui.avatortools.SingleAvatorTools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.view.painttool.QQSignAvatorPreView;
import com.lanlavel.douhua.view.painttool.colorView.ColorPickerDialog;
import com.lanlavel.douhua.view.painttool.colorView.ColorPickerView;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.view.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * QQ签名头像
 */
@ContentView(R.layout.activity_qq_sign_avator_tool)
public class QqSignAvatorToolActivity extends TempTitleBarActivity implements View.OnClickListener
{
    @ViewInject(R.id.sign_et)
    private EditText            sign_et;

    @ViewInject(R.id.avator_preview)
    private QQSignAvatorPreView avator_preview;
    
    @ViewInject(R.id.id_type_recycler)
    private RecyclerView        id_type_recycler;

    @ViewInject(R.id.sign_height_ajust_seek_bar) //签名高度
    private AppCompatSeekBar sign_height_ajust_seek_bar;


    @ViewInject(R.id.sign_font_size_seek_bar) //文字大小
    private AppCompatSeekBar sign_font_size_seek_bar;

    @ViewInject(R.id.sign_avator_size_seek_bar) //头像大小
    private AppCompatSeekBar sign_avator_size_seek_bar;

    @ViewInject(R.id.ajust_font_size_ll)
    private LinearLayout     ajust_font_size_ll;

    @ViewInject(R.id.ajust_height_ll)
    private LinearLayout     ajust_height_ll;

    @ViewInject(R.id.ajust_avator_size_ll)
    private LinearLayout     ajust_avator_size_ll;
    @ViewInject(R.id.save)
    private TextView         save;
    @ViewInject(R.id.doit)
    private TextView         doit;

    /**
     * Created on first use by showColorDailog and reused afterwards, so its colour listener keeps
     * writing to the same preview.
     */
    private ColorPickerDialog mColorPickerDialog;
    /**
     * Holds the toolbar content; initToolBarRecyclerViewContent fills it with the locally built
     * menu list rather than data from a server.
     */
    private AdapterRecyclerViewContent mAdapterViewContentToolBar;

    @Override
    protected void setLayoutView()
    {

    }

    @Override
    protected void findViews()
    {

    }

    @Override
    protected void init()
    {
        // Builds the toolbar first, then the seek bar start values; both use the injected views
        // bound from the content layout.
        initToolBarRecyclerViewContent();
        initAjustTool();
    }

    @Override
    protected void setListeners()
    {
        doit.setOnClickListener(this);
        save.setOnClickListener(this);
        sign_et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                // Passes the whole current text on each edit. Unlike the round-avatar screen, the
                // signature height is not reset here, so it stays under the height seek bar's
                // control.
                avator_preview.setSignTxt(str);

            }
        });
        sign_height_ajust_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress is turned into a fraction by dividing by 100, with the float cast
                // applied first so the division is not integer division; for example, the start
                // value 63 gives 0.63 rather than 0.
                float ajust = (float) progress/100;
                avator_preview.ajustSignHeight(ajust);
                Log.e("","文字高度"+ajust);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        sign_font_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Text size is progress plus 20, so a progress of 0 still gives size 20 and the
                // start value 66 gives 86.
                avator_preview.setTxtSize(progress+20);
                Log.e("","文字大小"+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        sign_avator_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Avatar scale is progress divided by 50, so the start value 50 gives 1.0, 25
                // gives 0.5 and a progress of 100 would give 2.0.
                float ajust = (float) progress/50;
                avator_preview.scaleAvator(ajust);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    @Override
    protected void operationUI()
    {

    }

    @Override
    protected void findExtras()
    {

    }

    @Override
    protected void clearMemory()
    {

    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        getTitlebar().setTitle("QQ签名头像");

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // These view-ID cases run when this listener is attached to a view; in setListeners
            // only doit and save are attached. The toolbar items in getAdapterImpToolbar call the
            // same actions by position.
            case R.id.choose_avator:  //选择头像
                imgChoose(1, false, 1);
                break;
            case R.id.choose_fontcolor:  //选择字体颜色
                showColorDailog();
                break;
            case R.id.choose_fonttype:   //选择字体类型
                // The font file is looked up under the font cache folder by a fixed name. If the
                // file is not there, a toast asks for a fresh download and the current font stays.
                File file = new File(Constants.CACHEURL_CONFIG.FONT_CACHE_PATH+"井柏然手写体.ttf");
                if(file.exists())
                {
                    avator_preview.setTxtFontType(new File(Constants.CACHEURL_CONFIG.FONT_CACHE_PATH+"井柏然手写体.ttf"));
                }else
                {
                    MyToast.makeMyText(this, "该字体文件不存在，请重新下载");
                }

                break;
            case R.id.choose_position:    //调整签名位置
                // Toggles only the height panel; unlike the toolbar path, the other two panels are
                // not hidden here.
                if (ajust_height_ll.getVisibility() == View.VISIBLE)
                {
                    ajust_height_ll.setVisibility(View.GONE);
                } else
                {
                    ajust_height_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.doit:  //完成
                // checkPermission test-writes a small bitmap, and the avatar is saved only when
                // that write succeeds.
                if (checkPermission())
                {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    // saveAvator writes into the public DCIM folder and returns the file path,
                    // which is then broadcast to the media scanner so the gallery lists the new
                    // image.
                    String filepath = avator_preview.saveAvator(path);
                    //通知相册更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filepath));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    MyToast.makeMyText(this, getString(R.string.saveimg_warn)+"手机相册");
                } else
                {
                    MyToast.makeMyText(this, "保存失败，请检查存储权限");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 权限检查
     */
    private boolean checkPermission()
    {
        boolean b = false;
        try
        {
            // Storage access is probed by saving a 10 by 10 RGB_565 bitmap as test.jpg at quality
            // 20 into the picture cache. A non-null path counts as success; any exception is
            // logged and counts as failure.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String path = BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20);
            if (path != null)
            {
                b = true;
            }

        } catch (Exception e)
        {
            Log.e("", "checkPermission", e);
        }
        if (b)
        {
            return true;
        } else
        {
            return false;
        }

    }

    /**
     * Same picker setup as the round-avatar screen: camera shown, captures stored in the picture
     * cache, at most num images, and a 1:1 crop to 300 by 300 only when isCrop is true. Both
     * callers in this class pass one image, false and request code 1.
     */
    private void imgChoose(int num, boolean isCrop, int requstcode)
    {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        if (isCrop) //图片是否裁剪
        {
            myImageConfig.setCrop(isCrop);
            myImageConfig.setAspectX(1);
            myImageConfig.setAspectY(1);
            myImageConfig.setOutputX(300);
            myImageConfig.setOutputY(300);
        }
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, requstcode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (RESULT_OK == resultCode)
        {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            // Request code 1 is the picker code this class uses. The first path replaces the
            // preview image, and a missing or empty list is ignored.
            if (requestCode == 1 && heads != null && heads.size() > 0)
            {
                avator_preview.setImage(heads.get(0));
            }
        }

    }

    /**
     * 显示颜色选择框
     */
    private void showColorDailog()
    {
        // The first call builds the dialog, and later calls show the same instance again.
        if (mColorPickerDialog == null)
        {
            mColorPickerDialog = new ColorPickerDialog(this, new ColorPickerView.OnColorChangedListener()
            {
                @Override
                public void colorChanged(int color)
                {
                    // Picking a colour applies it to the signature text and closes the dialog at
                    // once, so each colour change needs one pick.
                    avator_preview.setTxtColor(color);
                    mColorPickerDialog.dismiss();
                }
            });
        }
        mColorPickerDialog.show();
    }

    /*
    *配置类型布局
    * */
    private void initToolBarRecyclerViewContent()
    {
        // The two arrays are read with the same index, so they must keep the same length and
        // order. The name order also fixes the positions the click handler in getAdapterImpToolbar
        // switches on, from 0 for choosing the avatar to 5 for the avatar size.
        int resid[] = {R.mipmap.friend_invatcode_icon, R.mipmap.friend_invatcode_icon, R.mipmap.friend_invatcode_icon, R.mipmap.friend_invatcode_icon, R.mipmap.friend_invatcode_icon, R.mipmap.friend_invatcode_icon};
        String name[] = {"选择头像", "选择字体", "选择字体颜色", "调整签名位置","调整签名大小",  "调整头像大小"};
        List<MenuBean> menuBeans = new ArrayList<>();
        for (int i = 0; i < resid.length; i++)
        {
            MenuBean menuBean = new MenuBean();
            menuBean.setMenuname(name[i]);
            menuBean.setIconResid(resid[i]);
            menuBeans.add(menuBean);
        }

        // The adapter is typed on MenuBean; the RecyclerView's adapter is built from the item
        // handling that getAdapterImpToolbar returns.
        mAdapterViewContentToolBar = new AdapterRecyclerViewContent<MenuBean>(this, MenuBean.class);

        // Four columns for six items gives two rows: four items on the first row and two on the
        // second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4); //一个item 占一格，有多少个item 就占用多少格
        id_type_recycler.setLayoutManager(gridLayoutManager);
        id_type_recycler.setAdapter(mAdapterViewContentToolBar.getBaseAdapter(getAdapterImpToolbar()));
        // The list is loaded only after the adapter is attached, so the grid is filled from this
        // call.
        mAdapterViewContentToolBar.updateDataFromServer(menuBeans);
    }

    /*
  * 微调工具初始值
  * */
    private void initAjustTool()
    {
        // Start values as mapped by the listeners: 50 gives avatar scale 1.0, 63 gives height 0.63
        // and 66 gives text size 86.
        sign_avator_size_seek_bar.setProgress(50);
        sign_height_ajust_seek_bar.setProgress(63);
        sign_font_size_seek_bar.setProgress(66);
    }

    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImpToolbar()
    {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>()
        {
            @Override
            public int[] getBaseItemResource()
            {
                // Only one layout is listed, and convert handles view type 0 only.
                int item[] = {R.layout.avator_toolbar_item};
                return item;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, MenuBean item, int position, int viewtype)
            {
                switch (viewtype)
                {
                    case 0:
                        TextView textView = holder.getView(R.id.item);
                        // setCompoundDrawables draws the drawable within its own bounds, so the
                        // bounds are set to its minimum size first; with empty bounds the icon
                        // would not appear.
                        Drawable dr1 = getResources().getDrawable(item.getIconResid());
                        dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
                        // Set the Drawable on the TextView.
                        textView.setCompoundDrawables(null, dr1, null, null);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        holder.setText(R.id.item, item.getMenuname());
                        holder.setClickLisenter(R.id.item, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Switches on the bound item's position, which matches its index
                                // in the name array from initToolBarRecyclerViewContent.
                                switch (position)
                                {
                                    case 0:   //选择头像
                                        imgChoose(1, false, 1);
                                        break;
                                    case 1:   //选择字体类型
                                        File file = new File(Constants.CACHEURL_CONFIG.FONT_CACHE_PATH+"井柏然手写体.ttf");
                                        if(file.exists())
                                        {
                                            avator_preview.setTxtFontType(new File(Constants.CACHEURL_CONFIG.FONT_CACHE_PATH+"井柏然手写体.ttf"));
                                        }else
                                        {
                                            MyToast.makeMyText(QqSignAvatorToolActivity.this, "该字体文件不存在，请重新下载");
                                        }
                                        break;
                                    case 2:  //选择颜色类型
                                        showColorDailog();
                                        break;
                                    case 3:   //调整签名位置
                                        // Cases 3, 4 and 5 each hide the other two panels before
                                        // toggling their own, so at most one adjustment panel is
                                        // visible after a toolbar tap.
                                        ajust_font_size_ll.setVisibility(View.GONE);
                                        ajust_avator_size_ll.setVisibility(View.GONE);
                                        if (ajust_height_ll.getVisibility() == View.VISIBLE)
                                        {
                                            ajust_height_ll.setVisibility(View.GONE);
                                        } else
                                        {
                                            ajust_height_ll.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 4: //调整签名大小
                                        ajust_height_ll.setVisibility(View.GONE);
                                        ajust_avator_size_ll.setVisibility(View.GONE);
                                        if (ajust_font_size_ll.getVisibility() == View.VISIBLE)
                                        {
                                            ajust_font_size_ll.setVisibility(View.GONE);
                                        } else
                                        {
                                            ajust_font_size_ll.setVisibility(View.VISIBLE);
                                        }
                                        break;

                                    case 5: //调整头像大小
                                        ajust_height_ll.setVisibility(View.GONE);
                                        ajust_font_size_ll.setVisibility(View.GONE);
                                        if (ajust_avator_size_ll.getVisibility() == View.VISIBLE)
                                        {
                                            ajust_avator_size_ll.setVisibility(View.GONE);
                                        } else
                                        {
                                            ajust_avator_size_ll.setVisibility(View.VISIBLE);
                                        }
                                        break;

                                    default:
                                        break;
                                }

                            }
                        });
                        break;
                }

            }
        };
    }
}

/*
 * Drives the photo-filter screen under Robolectric along two paths: one opened from the tools home
 * grid, and one started directly with no intent. Each test first reports an OpenGL ES 2.0 device.
 * It then answers the gallery picker's pending request with a PNG written to the app cache.
 * Finally it checks the preview, the filter menu, the save done by 下一步 (found through the
 * media-scan broadcast) and the path handed on under picFilterUrl. The direct path also covers a
 * cancelled pick, two filter taps and the new-post screen that receives the saved file.
 */
package com.lanlavel.douhua.ui.avatortools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.home.ChoosePicBean;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo filters from the tools home; GPUImage renders through the device's EGL, which Robolectric lacks (see GpuWithoutGl). */
public class PicFilterTest extends AppTestBase {

    /** The device's OpenGL ES 2.0, which GPUImage asks for. */
    private static void openGlDevice() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        // Installs the configuration on the ActivityManager shadow, so getDeviceConfigurationInfo
        // reports ES 2.0; each test calls this before the filter screen is built.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @Test
    public void thePickedPhotoIsShownWithTheFilterMenuAndClosingAsksFirst() throws Exception {
        openGlDevice();
        ToolHomeActivity tools = ToolHomeTest.openTools();
        // Position 3 of the tools grid is the filter entry, matching the order the tools home test
        // checks.
        ToolHomeTest.clickEntry(tools.findViewById(R.id.id_type_recycler), 3);
        // Builds the filter screen from the intent the tools home actually started, rather than a
        // fresh one.
        PicFilterActivity filter = Robolectric.buildActivity(PicFilterActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        // The screen requests a photo as soon as it is set up; receiveResult below must answer
        // this same request.
        ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filter-src.png");
        // An all-black 64x48 PNG is enough, because only its width is checked later: 64 on the
        // preview and 64 again on the saved file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picker reply carries the chosen paths under select_result; Robolectric matches the
        // reply to the request through its intent.
        shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        ImageView preview = filter.findViewById(R.id.photoview);
        assertNotNull(preview.getDrawable());
        // Intrinsic width 64 shows the preview holds the picked image at its own size.
        assertEquals(64, preview.getDrawable().getIntrinsicWidth());

        RecyclerView menu = filter.findViewById(R.id.pic_recycler);
        assertTrue(menu.getAdapter().getItemCount() > 20);
        // 下一步 with no filter chosen saves the photo as shown
        filter.findViewById(R.id.next_bt).performClick();
        // The first broadcast the app sent is the media scan of the saved file, and its data URI
        // gives that file's path.
        File saved = new File(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData().getPath());
        assertEquals(64, ImageIO.read(saved).getWidth());
        // The next screen gets the same absolute path that was scanned.
        assertEquals(saved.getAbsolutePath(), shadowOf(filter).getNextStartedActivity().getStringExtra("picFilterUrl"));

        filter.findViewById(R.id.close_bt).performClick();
        // The warning dialog is a fragment committed asynchronously, so the main looper must run
        // before findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) filter.getSupportFragmentManager().findFragmentByTag("mWarnDialog");
        assertEquals("退出后图片无法保存，是否退出？", ((TextView) ask.getView().findViewById(R.id.content_tv)).getText().toString());
        ask.getView().findViewById(R.id.sure_btn).performClick();
        // Confirming the warning finishes the filter screen.
        assertTrue(filter.isFinishing());
    }

    @Test
    public void aFilterIsAppliedAndTheResultGoesToANewPost() throws Exception {
        openGlDevice();
        // Built with no intent, so the screen's first action is the picker request read on the
        // next line.
        PicFilterActivity filter = Robolectric.buildActivity(PicFilterActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        // the picker cancelled: the screen stays and 下一步 has nothing to save
        shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        filter.findViewById(R.id.next_bt).performClick();
        // No scan broadcast means nothing was written while no photo was loaded.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filter-next.png");
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        RecyclerView menu = filter.findViewById(R.id.pic_recycler);
        // Lays out the RecyclerView so that getChildAt returns bound rows; without a layout pass
        // the list has no children.
        layout(menu);
        assertEquals("高斯模糊", ((TextView) menu.getChildAt(8).findViewById(R.id.menu_text)).getText().toString());
        menu.getChildAt(8).findViewById(R.id.menu_item).performClick();
        // GpuWithoutGl.lastFilter holds the filter most recently handed to GPUImage, which is how
        // the chosen filter is checked without a GL context.
        assertTrue(GpuWithoutGl.lastFilter instanceof GPUImageGaussianBlurFilter);
        menu.getChildAt(1).findViewById(R.id.menu_item).performClick();
        assertTrue(GpuWithoutGl.lastFilter instanceof GPUImageSketchFilter); // "素描", each tap from the picked photo
        ImageView preview = filter.findViewById(R.id.photoview);
        // After filtering, the preview keeps the source width of 90.
        assertEquals(90, preview.getDrawable().getIntrinsicWidth());

        filter.findViewById(R.id.next_bt).performClick();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.length() > 0);
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(PostDongtaiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("picFilterUrl"));
        // Builds the post screen from the exact intent that was sent, to check that it puts
        // picFilterUrl into its picture grid.
        PostDongtaiActivity post = Robolectric.buildActivity(PostDongtaiActivity.class, next).setup().get();
        GridView pics = post.findViewById(R.id.recyclerView);
        assertEquals(2, pics.getAdapter().getCount()); // the picture and the "add" cell
        assertEquals(saved.getAbsolutePath(), ((ChoosePicBean) pics.getAdapter().getItem(0)).getPic());
    }
}

/*
 * Drives the image picker from the circle avatar maker against the DeviceMedia fake media store,
 * which lists real files written into the DCIM folder. The first test picks and unpicks pictures
 * under a one-picture limit and opens the full-size viewer by long press. It then follows the
 * chosen path back into the maker's preview. The second test registers a camera activity and
 * checks two outcomes: a cancelled shot's file is deleted, and a kept shot is returned at once.
 * Each test starts with DeviceMedia.install, which clears recorded paths and durations and
 * registers the provider.
 */
package com.ixrorel.middleware.extras.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.SingleAvatorTools.CircleAvatorToolActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared image picker and its picture viewer, opened from the circle-frame avatar maker. */
public class ImageSelectorTest extends AppTestBase {

    /**
     * Writes a real image of the given width and a height of 50, in the format named after the
     * first dot (older.png gives png). It then sets the file's modification time, which the fake
     * store uses as date added and for newest-first order.
     */
    private static File picture(String name, int width, long taken) throws Exception {
        File f = new File(DeviceMedia.folder(), name);
        ImageIO.write(new BufferedImage(width, 50, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), f);
        f.setLastModified(taken);
        return f;
    }

    private static String menu(ImageSelectorActivity picker) {
        return ((TextView) picker.findViewById(R.id.abs_titlebar_menu)).getText().toString();
    }

    @Test
    public void photosOfTheDeviceArePickedViewedAndHandedBack() throws Exception {
        DeviceMedia.install();
        // These times put the pictures in the order newer, anim, older; widths 60, 70 and 80 later
        // tell the viewer's pictures apart.
        File older = picture("older.png", 60, 1_000_000L);
        File newer = picture("newer.jpg", 70, 3_000_000L);
        File anim = picture("anim.gif", 80, 2_000_000L);
        new File(DeviceMedia.folder(), "broken.png").createNewFile(); // an empty file: left out
        new File(DeviceMedia.folder(), "notes.txt").createNewFile();

        CircleAvatorToolActivity maker = Robolectric.buildActivity(CircleAvatorToolActivity.class).setup().get();
        maker.findViewById(R.id.choose_avator).performClick();
        // The maker starts the picker for a result, and the picker is built from that very intent;
        // the /1 in the menu label shows the limit of one it carries.
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        // Runs the tasks posted to the main thread, so the listing has reached the grid before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成(0/1)", menu(picker));

        // the camera cell, then the pictures newest first
        GridView grid = picker.findViewById(R.id.lv_contentlist);
        // Four cells: the camera cell and three pictures, while the empty PNG and the text file
        // both stay out.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(1));
        assertEquals(anim.getAbsolutePath(), grid.getAdapter().getItem(2));
        layout(grid);
        assertEquals("拍照", ((TextView) grid.getChildAt(0)).getText().toString());

        // Cell 1 is newer.jpg; cell 3 is older.png, which is refused while one picture is already
        // picked.
        grid.getChildAt(1).performClick();
        assertEquals("完成(1/1)", menu(picker));
        layout(grid);
        grid.getChildAt(3).performClick(); // one picture at most
        assertEquals("你最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(1).performClick(); // unpicked again
        // With nothing picked, the label shows no count at all rather than 0/1.
        assertEquals("完成", menu(picker));
        layout(grid);
        grid.getChildAt(3).performClick();
        assertEquals("完成(1/1)", menu(picker));

        // a long press shows the picture full size, in a pager over all of them
        layout(grid);
        grid.getChildAt(3).performLongClick();
        Intent view = shadowOf(picker).getNextStartedActivity();
        LocalImgGalleryActivity gallery = Robolectric.buildActivity(LocalImgGalleryActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // older.png is the third of three pictures; the camera cell is not counted.
        assertEquals("3/3", ((TextView) gallery.findViewById(R.id.talk_image_count)).getText().toString());
        ViewPager pages = gallery.findViewById(R.id.gallery_viewpager);
        layout(pages);
        ImageView shown = pages.findViewById(R.id.photoview);
        // Width 60 shows the viewer opened on older.png, not on the first picture.
        assertEquals(60, shown.getDrawable().getIntrinsicWidth());
        pages.setCurrentItem(1);
        // The counter is one-based: page index 1 reads 2/3.
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.talk_image_count)).getText().toString());
        gallery.findViewById(R.id.close_btn).performClick();
        assertTrue(gallery.isFinishing());

        picker.findViewById(R.id.abs_titlebar_menu).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result carries the chosen paths under select_result.
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(1, chosen.size());
        assertEquals(older.getAbsolutePath(), chosen.get(0));
        // Delivers the picker's result to the maker as the system would after the picker finishes.
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        View preview = maker.findViewById(R.id.avator_preview);
        Bitmap b = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(b));
        // Robolectric records what was drawn into a bitmap in its description, so the path
        // appearing there shows the preview was drawn from the chosen file.
        assertTrue(shadowOf(b).getDescription().contains(older.getAbsolutePath()));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsHandedBackAtOnce() throws Exception {
        DeviceMedia.install();
        picture("older.png", 60, 1_000_000L);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // Gives the capture action an activity to resolve to, so the picker's start of it can be
        // read back from the shadow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);

        CircleAvatorToolActivity maker = Robolectric.buildActivity(CircleAvatorToolActivity.class).setup().get();
        maker.findViewById(R.id.choose_avator).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.findViewById(R.id.lv_contentlist);
        layout(grid);

        // the camera is opened, then cancelled: nothing is kept
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // DeviceMedia.inserted holds, in order, the paths the picker registered for each shot: 0
        // for this attempt, 1 for the next.
        File cancelled = new File(DeviceMedia.inserted.get(0));
        // The file is written before the cancel so that its deletion by the picker can be checked.
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "jpg", cancelled);
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());
        assertFalse(picker.isFinishing());

        grid.getChildAt(0).performClick();
        shot = shadowOf(picker).getNextStartedActivityForResult();
        File taken = new File(DeviceMedia.inserted.get(1));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", taken); // what the camera app saves
        // The result carries no data, so the returned path can only come from the one the picker
        // registered.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(1, chosen.size());
        assertEquals(taken.getAbsolutePath(), chosen.get(0));
    }
}

/*
 * Tests the circle-frame and QQ-signature avatar makers by starting each activity directly and
 * reading what their preview view draws. Photos arrive through answerPicker, which first checks
 * that the picker request allows one image. shown renders the preview into a fresh bitmap whose
 * Robolectric description names the drawn files. sign reads the last text drawn into the view's
 * mBitmapCanvas field. The QQ test also steps through the font, position, size and colour tools,
 * then checks that the saved file lands in DCIM.
 */
package com.lanlavel.douhua.ui.avatortools.SingleAvatorTools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle-frame and the QQ-signature avatar makers (no screen leads there: started by intent). */
public class SignAvatorToolTest extends AppTestBase {

    /** A small photo, written where the app may read it. */
    public static String photo(String name) throws Exception {
        // The file sits in the app cache as a 120x90 black PNG; its absolute path is what the
        // preview description is searched for after "Bitmap for file:".
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /** What the preview shows (Robolectric's canvas records what is drawn). */
    private static String shown(View preview) {
        // The bitmap matches the view's size, so the preview must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(b));
        // Robolectric's bitmap shadow keeps a text description of what was drawn into it, and
        // callers search that description for file paths.
        return shadowOf(b).getDescription();
    }

    /** The signature drawn last into the avatar. */
    private static ShadowCanvas.TextHistoryEvent sign(View preview) {
        // mBitmapCanvas is read by reflection; its shadow records every drawText call made into
        // the avatar bitmap.
        ShadowCanvas avatar = shadowOf((Canvas) ReflectionHelpers.getField(preview, "mBitmapCanvas"));
        // Index count - 1 is the latest drawn text, so after several redraws it reflects the
        // current position, size and colour.
        return avatar.getDrawnTextEvent(avatar.getTextHistoryCount() - 1);
    }

    private static void answerPicker(Activity screen, String... picked) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker config must allow exactly one photo.
        assertEquals(1, ((MyImageConfig) pick.intent.getSerializableExtra("config")).getMaxSize());
        // With no paths given, the reply carries an empty list rather than no extra at all.
        ArrayList<String> paths = new ArrayList<>(List.of(picked));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void circleMakerShowsThePickedPhotoWithTheSignature() throws Exception {
        CircleAvatorToolActivity maker = Robolectric.buildActivity(CircleAvatorToolActivity.class).setup().get();
        View preview = maker.findViewById(R.id.avator_preview);

        // the picker comes back with nothing chosen: the avatar stays blank
        maker.findViewById(R.id.choose_avator).performClick();
        // An empty answer leaves the preview without any file bitmap.
        answerPicker(maker);
        assertFalse(shown(preview).contains("Bitmap for file"));

        String red = photo("circle-a.png"), blue = photo("circle-b.png");
        maker.findViewById(R.id.choose_avator).performClick();
        answerPicker(maker, red, blue);
        assertTrue(shown(preview).contains("Bitmap for file:" + red)); // the first one only
        assertFalse(shown(preview).contains(blue));

        ((EditText) maker.findViewById(R.id.sign_et)).setText("晚安");
        Canvas screen = new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        preview.draw(screen); // the signature is drawn over the avatar, not into it
        ShadowCanvas.TextHistoryEvent drawn = shadowOf(screen).getDrawnTextEvent(shadowOf(screen).getTextHistoryCount() - 1);
        assertEquals("晚安", drawn.text);
        assertEquals(preview.getHeight() / 2, drawn.y, 0.1); // half way down the 400px avatar, centred in the view
        // The avatar's own canvas has no text events, which shows the circle maker never draws the
        // signature into the bitmap.
        assertEquals(0, shadowOf((Canvas) ReflectionHelpers.getField(preview, "mBitmapCanvas")).getTextHistoryCount());
    }

    @Test
    public void qqMakerAdjustsTheSignatureAndSavesTheAvatarToTheAlbum() throws Exception {
        QqSignAvatorToolActivity maker = Robolectric.buildActivity(QqSignAvatorToolActivity.class).setup().get();
        View preview = maker.findViewById(R.id.avator_preview);
        RecyclerView tools = maker.findViewById(R.id.id_type_recycler);
        layout(tools);
        // Six tool entries; positions 0 to 4 are used below as photo, font, colour, position and
        // size.
        assertEquals(6, tools.getAdapter().getItemCount());
        assertEquals("选择字体", ((TextView) tools.getChildAt(1).findViewById(R.id.item)).getText().toString());

        // no handwriting font downloaded yet
        tools.getChildAt(1).findViewById(R.id.item).performClick();
        // With no font file on disk, tapping the font tool shows this toast.
        assertEquals("该字体文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());

        tools.getChildAt(0).findViewById(R.id.item).performClick();
        String face = photo("qq-face.png");
        answerPicker(maker, face);
        ((EditText) maker.findViewById(R.id.sign_et)).setText("hello");
        assertTrue(shown(preview).contains("Bitmap for file:" + face));
        assertEquals("hello", sign(preview).text);
        float startY = sign(preview).y; // 63% down, plus the text's height

        // the position panel, then the size panel, one at a time
        tools.getChildAt(3).findViewById(R.id.item).performClick();
        assertEquals(View.VISIBLE, maker.findViewById(R.id.ajust_height_ll).getVisibility());
        ((SeekBar) maker.findViewById(R.id.sign_height_ajust_seek_bar)).setProgress(10);
        // Draws the preview before sign is read, so the avatar canvas holds text for the new
        // setting.
        shown(preview);
        // Progress 10 moves the text up by 0.53 of the 400px avatar, which is 212px, within 1px.
        assertEquals(startY - 0.53f * 400, sign(preview).y, 1);
        tools.getChildAt(4).findViewById(R.id.item).performClick();
        // Opening the size panel hides the position panel, so only one panel shows at a time.
        assertEquals(View.GONE, maker.findViewById(R.id.ajust_height_ll).getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.ajust_font_size_ll).getVisibility());
        ((SeekBar) maker.findViewById(R.id.sign_font_size_seek_bar)).setProgress(10);
        shown(preview);
        // Size progress 10 gives a 30px text size.
        assertEquals(30f, sign(preview).paint.getTextSize(), 0.1);

        // the colour ring: drag onto a colour, then tap the middle to take it
        tools.getChildAt(2).findViewById(R.id.item).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        layout(colours.getWindow().getDecorView());
        View picker = ((android.view.ViewGroup) colours.findViewById(android.R.id.content)).getChildAt(0);
        // r is half the picker's width and (r, r) is treated as its centre, so x = 2r - 5 is 5px
        // inside the right edge on the centre line.
        int r = picker.getWidth() / 2;
        // A press and release near the right edge selects the colour there, which this test
        // expects to be red.
        touch(picker, MotionEvent.ACTION_DOWN, 2 * r - 5, r);
        touch(picker, MotionEvent.ACTION_UP, 2 * r - 5, r);
        // Tapping the centre takes the selected colour and closes the dialog.
        touch(picker, MotionEvent.ACTION_DOWN, r, r);
        touch(picker, MotionEvent.ACTION_UP, r, r);
        assertFalse(colours.isShowing());
        shown(preview);
        assertEquals(Color.RED, sign(preview).paint.getColor());

        maker.findViewById(R.id.doit).performClick();
        assertEquals("图片已保存到相册手机相册", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        // The saved file lies directly in the public DCIM directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0; the event is dispatched
        // straight to the view, so no window touch is involved.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}

/*
 * `open` clicks entry 1 of the tools list and builds the handwriting screen from the intent that
 * click started; that screen asks the picker for a result as soon as it is created. An OK answer
 * with no data shows a toast and closes the screen. An OK answer listing a real PNG closes it and
 * starts the doodle editor with that path. In the editor, one touch stroke and a press of the save
 * text must return OK with a path to a non-empty file.
 */
package com.lanlavel.douhua.ui.avatortools.Handwriting;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.ToolHomeActivity;
import com.lanlavel.douhua.ui.avatortools.ToolHomeTest;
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

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.DoodleParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doodle on a photo, from the tools home: the picker opens at once, the picked photo goes to the doodle editor. */
public class HandwritingTest extends AppTestBase {

    private static HandwritingActivity open(ToolHomeActivity tools) {
        ToolHomeTest.clickEntry(tools.findViewById(R.id.id_type_recycler), 1);
        // Removes the started intent from the tools screen's shadow, so each call consumes one
        // start.
        return Robolectric.buildActivity(HandwritingActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPickedPhotoIsDrawnOnAndSaved() throws Exception {
        ToolHomeActivity tools = ToolHomeTest.openTools();

        // the picker answers OK without data: nothing chosen, the screen closes
        HandwritingActivity first = open(tools);
        // The picker request is already queued right after creation.
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Null data, as from a picker that returns no selection.
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("没有选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        HandwritingActivity handwriting = open(tools);
        pick = shadowOf(handwriting).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doodle-src.png");
        // A real 80 by 60 PNG, so the editor has a file it can decode.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // A start for a result is also queued as a plain start; removing it here makes the next
        // read return the editor's intent.
        shadowOf(handwriting).getNextStartedActivity(); // the picker's start, seen as a plain one too
        shadowOf(handwriting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertTrue(handwriting.isFinishing());
        Intent edit = shadowOf(handwriting).getNextStartedActivity();
        assertEquals(DoodleActivity.class.getName(), edit.getComponent().getClassName());
        DoodleParams params = (DoodleParams) edit.getSerializableExtra(DoodleActivity.KEY_PARAMS);
        assertEquals(photo.getAbsolutePath(), params.mImagePath);

        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, edit).setup().get();
        // The first child of the content frame is the editor's layout root, and the root's first
        // child is taken as the drawing surface.
        ViewGroup root = (ViewGroup) ((ViewGroup) doodle.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = root.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // DOWN at (5, 5), MOVE to (40, 30) and UP there: one stroke in view pixels.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
        MineHubTest.withText(root, "保存").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        File saved = new File(shadowOf(doodle).getResultIntent().getStringExtra(DoodleActivity.KEY_IMAGE_PATH));
        // length() is 0 for a missing file, so this also shows the file exists.
        assertTrue(saved.length() > 0);
    }
}

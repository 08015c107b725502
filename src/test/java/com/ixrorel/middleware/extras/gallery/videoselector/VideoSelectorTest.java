/*
 * Follows a video from a new post's add-video button through the video picker and the
 * hold-to-record screen, and back into the post. DeviceMedia lists two videos with durations, and
 * ShadowCamera supplies a back camera. Preview frames injected through the shadow camera become
 * the bytes of the recorded file. A storage refusal, a drag-up cancel and a system cancel are each
 * checked before a recording is kept.
 */
package com.ixrorel.middleware.extras.gallery.videoselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrorel.middleware.extras.gallery.DeviceMedia;
import com.ixrorel.middleware.extras.gallery.recorder.RecordVideoActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.home.ChoosePicBean;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video picker and the hold-to-record screen, from a new post's "add video". */
public class VideoSelectorTest extends AppTestBase {

    /**
     * Writes a small file with a set modification time and files its duration under the absolute
     * path, since the fake store takes durations from that map rather than from the file.
     */
    private static File video(String name, long taken, long durationMs) throws Exception {
        File f = new File(DeviceMedia.folder(), name);
        Files.write(f.toPath(), ("video " + name).getBytes("UTF-8"));
        f.setLastModified(taken);
        DeviceMedia.durations.put(f.getAbsolutePath(), durationMs);
        return f;
    }

    /**
     * Sends one touch at x 10 and the given y; pressing at 300 and then moving to 150 is an upward
     * drag of 150 pixels.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void aVideoIsRecordedThroughThePickerAndAddedToThePost() throws Exception {
        DeviceMedia.install();
        // trip.mp4 is newer, so it takes grid cell 1 and cat.mp4 takes cell 2.
        video("trip.mp4", 2_000_000L, 12_000);
        video("cat.mp4", 1_000_000L, 75_000);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        PostDongtaiActivity post = Robolectric.buildActivity(PostDongtaiActivity.class).setup().get();
        // Read permission is granted after the post screen is set up but before add video is
        // clicked.
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        post.findViewById(R.id.add_video_bt).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(post).getNextStartedActivityForResult();
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class, choose.intent).setup().get();
        GridView grid = picker.findViewById(R.id.video_grid);
        layout(grid);
        assertEquals(3, grid.getAdapter().getCount()); // the record cell, then the videos newest first
        assertEquals("拍摄", ((TextView) grid.getChildAt(0)).getText().toString());
        // 75,000 ms is 75 seconds, or one minute fifteen, read from the second child of cat.mp4's
        // cell.
        assertEquals("01:15", ((TextView) ((android.view.ViewGroup) grid.getChildAt(2)).getChildAt(1)).getText().toString());

        // Cell 0, the record cell, is clicked through the grid's item click at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult record = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(RecordVideoActivity.class.getName(), record.intent.getComponent().getClassName());
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record.intent).setup().get();
        View button = recorder.findViewById(R.id.button_start);
        // The preview's camera, whose shadow is used to feed frames to the recorder.
        Camera camera = ((CameraPreviewView) recorder.findViewById(R.id.camera_preview)).getCamera();

        // no storage to record onto yet
        touch(button, MotionEvent.ACTION_DOWN, 300);
        assertEquals("SD卡不可用！", ShadowToast.getTextOfLatestToast());
        // Releasing after the refusal does not finish the screen.
        touch(button, MotionEvent.ACTION_UP, 300);
        assertFalse(recorder.isFinishing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // dragged up before letting go: the clip is thrown away and the screen stays
        touch(button, MotionEvent.ACTION_DOWN, 300);
        shadowOf(camera).invokePreviewCallback(new byte[]{1, 2});
        // Moving from y 300 to 150 cancels and shows the toast while the finger is still down.
        touch(button, MotionEvent.ACTION_MOVE, 150);
        assertEquals("cancel record", ShadowToast.getTextOfLatestToast());
        touch(button, MotionEvent.ACTION_UP, 150);
        assertFalse(recorder.isFinishing());

        // the gesture taken away by the system (cancelled, not released): the clip is thrown away too
        touch(button, MotionEvent.ACTION_DOWN, 300);
        shadowOf(camera).invokePreviewCallback(new byte[]{9});
        touch(button, MotionEvent.ACTION_CANCEL, 300);
        assertFalse(recorder.isFinishing());

        touch(button, MotionEvent.ACTION_DOWN, 300);
        shadowOf(camera).invokePreviewCallback(new byte[]{3, 4, 5});
        shadowOf(camera).invokePreviewCallback(new byte[]{6});
        // Only the frames of this press, 3,4,5 and then 6, end up in the file, appended in order;
        // the discarded 1,2 and 9 do not.
        touch(button, MotionEvent.ACTION_UP, 300);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String clip = shadowOf(recorder).getResultIntent().getStringExtra("videocapture_key");
        assertArrayEquals(new byte[]{3, 4, 5, 6}, Files.readAllBytes(new File(clip).toPath()));
        assertEquals(1, new File(clip).getParentFile().list().length); // the thrown-away clip is gone

        // the recording goes straight back to the post, in place of the add buttons
        shadowOf(picker).receiveResult(record.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(post).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        GridView media = post.findViewById(R.id.recyclerView);
        assertEquals(1, media.getAdapter().getCount());
        ChoosePicBean shown = (ChoosePicBean) media.getAdapter().getItem(0);
        assertEquals(clip, shown.getPic());
        // The single item holds the clip's path with view type 2.
        assertEquals(2, shown.getViewtype());
        assertEquals(View.GONE, post.findViewById(R.id.add_ll).getVisibility());
    }
}

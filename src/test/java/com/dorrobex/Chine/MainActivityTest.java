/*
 * Drives the main screen under Robolectric against an in-memory media store seeded with three
 * videos. It simulates taps and long presses on rows and checks titles, selection, dialogs,
 * playback intents and deletion. Rows are inserted before the activity is built because the
 * activity reads the store as it is created. Helpers reach the fragment's action mode by
 * reflection and read the newest dialog, so each check depends on the touch or menu action before
 * it.
 */
package com.dorrobex.Chine;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;
import com.dorrobex.Chine.Activities.MainActivity;
import com.dorrobex.Chine.Activities.VideoPlayerActivity;
import com.dorrobex.Chine.Utils.TheUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLConnection;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Long enough to exceed the platform's default long-press timeout, so a touch held this long
     * counts as a long press.
     */
    private static final long HOLD = 1000;

    MainActivity activity;
    RecyclerView rv;

    /**
     * Column names match the stub's table; the title drops the last extension, so Alpha.mp4
     * becomes Alpha, and the MIME type is guessed from the name.
     */
    static void add(File file, long size, long dateAdded, String resolution, long duration) {

        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_display_name", file.getName());
        values.put("_size", size);
        values.put("date_added", dateAdded);
        values.put("mime_type", URLConnection.guessContentTypeFromName(file.getName()));
        values.put("resolution", resolution);
        values.put("duration", duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void setUp() {

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Sorted by title these are rows 0, 1 and 2: Alpha and Beta under /v, Gamma under /w.
        add(new File("/v/Alpha.mp4"), 1500, 1600000000, "1280x720", 65000);
        add(new File("/v/sub/Beta.mp4"), 2500, 0, null, 0);
        add(new File("/w/Gamma.mp4"), 3000, 0, null, 0);
        show(new Intent());
    }

    void show(Intent intent) {

        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        rv = (RecyclerView) activity.findViewById(R.id.rv_videos);
    }

    /**
     * The y position is one pixel into the given row, assuming equal row heights starting at the
     * top; the looper idles for holdMillis between down and up so a long press can be detected,
     * then for HOLD so later work settles.
     */
    private void touch(int row, long holdMillis) {

        long down = android.os.SystemClock.uptimeMillis();
        float y = rv.getChildAt(0).getHeight() * row + 1;
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(HOLD));
    }

    /**
     * Null when no selection mode is active.
     */
    private ActionMode actionMode() {
        return ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(android.R.id.content), "actionMode");
    }

    /**
     * Returns the newest dialog, which could be an older one if the action opened none.
     */
    private Dialog choose(int id) {

        actionMode().getMenu().performIdentifierAction(id, 0);
        return ShadowDialog.getLatestDialog();
    }

    String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private String text(int id) {
        return text(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private void assertPlays(String path, String title) {

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        assertEquals(path, shadowOf((VideoView) content.getChildAt(0)).getVideoPath());
        assertEquals(title, player.getTitle());
    }

    @Test
    public void browsesAllVideos() {

        assertEquals("All videos", activity.getActionBar().getTitle());
        // The title sort puts Gamma third.
        assertEquals("Gamma", text(rv.getChildAt(2)));
    }

    @Test
    public void browsesOneFolder() {

        show(new Intent().putExtra("folder_path", "/v").putExtra("folder_name", "v"));
        assertEquals("v", activity.getActionBar().getTitle());
        // Beta lives in /v/sub, not directly in /v, so only Alpha is listed.
        assertEquals(1, rv.getChildCount());
        assertEquals("Alpha", text(rv.getChildAt(0)));
    }

    @Test
    public void tapPlaysThatRow() {

        touch(1, 0);
        assertPlays("/v/sub/Beta.mp4", "Beta");

        // Row 3 lies below the last of three rows, so the tap starts nothing.
        touch(3, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playsFromSelectionBar() {

        touch(2, HOLD);
        choose(R.id.menu_play);
        assertPlays("/w/Gamma.mp4", "Gamma");
    }

    @Test
    public void selectsAndUnselects() {

        touch(0, HOLD);
        assertEquals("1 selected", actionMode().getTitle());
        assertTrue(rv.getChildAt(0).isActivated());

        // Once selection mode is on, a plain tap toggles a row instead of playing it.
        touch(2, 0);
        assertEquals("2 selected", actionMode().getTitle());
        assertFalse(actionMode().getMenu().findItem(R.id.menu_play).isVisible());

        touch(0, 0);
        assertFalse(rv.getChildAt(0).isActivated());

        // Unselecting the last row ends selection mode.
        touch(2, 0);
        assertNull(actionMode());
    }

    @Test
    public void showsDetailsOfOneVideo() {

        touch(0, HOLD);
        Dialog dialog = choose(R.id.menu_details);
        assertEquals("Alpha", text(R.id.video_title));
        assertEquals("Alpha.mp4", text(R.id.video_name));
        assertTrue(text(R.id.video_date_added).contains("2020"));
        assertEquals("video/mp4", text(R.id.video_mime));
        assertEquals("1280x720", text(R.id.video_resolution));
        // 65000 ms traces to 1:05, and 1500 bytes to 1.5 KiB.
        assertEquals("1:05", text(R.id.video_duration));
        assertEquals("1.5 KiB", text(R.id.video_size));

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsDetailsOfSeveralVideos() {

        touch(1, HOLD);
        touch(2, 0);
        choose(R.id.menu_details);
        assertEquals("2", text(R.id.total_selected));
        // Beta and Gamma sum to 5500 bytes; 5500/1024 is about 5.37, shown as 5.4 KiB.
        assertEquals("5.4 KiB", text(R.id.video_size));
    }

    @Test
    public void deletesSelectedVideos() throws Exception {

        touch(0, HOLD);
        touch(2, 0);
        Dialog dialog = choose(R.id.menu_delete);
        assertEquals("Delete video", text(R.id.title_text));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, rv.getAdapter().getItemCount());

        choose(R.id.menu_delete).findViewById(R.id.btn_ok).performClick();
        // Alpha and Gamma are deleted, leaving Beta.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNull(actionMode());

        activity.loadVideosAndFoldersList(false);
        activity.getFragmentManager().executePendingTransactions();
        Object shown = MainActivity.videos;

        // Polls up to 500 times, 10 ms apart and running the main looper each time, until
        // MainActivity.videos holds a different list than right after the reload.
        for (int i = 0; i < 500 && MainActivity.videos == shown; i++) {
            Thread.sleep(10);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertNotSame(shown, MainActivity.videos);
        // The list present after the wait must hold only Beta.
        assertEquals(1, MainActivity.videos.size());
        assertEquals("Beta", MainActivity.videos.get(0).getTitle());
    }

    @Test
    public void humanReadableByteCount() {

        // 1000 reaches the SI unit, giving exp 1; in binary it stays below 1024 and prints as
        // plain bytes.
        assertEquals("1.0 kB", TheUtility.humanReadableByteCount(1000, true));
        assertEquals("1000 B", TheUtility.humanReadableByteCount(1000, false));
    }
}

/*
 * Drives the sound list through MainActivity under Robolectric. Setup writes three small files
 * into the sounds folder, registers each with the shadow media player as five seconds long, then
 * clicks Sounds so the list is built over them. Helpers find a row by its adapter item, read its
 * views by numeric id and tap views with raw touch events. The tests check what each row shows,
 * how playback changes a row as the main looper's clock advances, and what each option of the More
 * screen does.
 */
package com.dravoria.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.TimeZone;

/**
 * The sound manager: the rows of saved sounds, playing them, and the More options.
 */
@RunWith(RobolectricTestRunner.class)
public class FileArrayAdapterTest {
    /**
     * Two names in the parsed label, time and effect-code form with different labels and codes;
     * the third file, "plain.3gp", has no fields and tests the fallback.
     */
    private static final String FIRST = "Normal_2026_16_12_9_5_30_0.3gp";
    private static final String SECOND = "Robot_2026_1_2_13_45_7_8.3gp";

    private MainActivity activity;
    private ListView list;

    @Before
    public void openSounds() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        File folder = new File(MainActivity.mRootPath + MainActivity.fileDirectory);
        folder.mkdirs();
        // Each file holds its own name as content, so a later read-back can prove which file was
        // copied.
        for (String name : new String[]{FIRST, SECOND, "plain.3gp"}) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            // MediaInfo takes a duration of 5000 ms and a preparation delay of 0, so playback
            // lengths are known and start at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        activity.findViewById(R.id.sounds).performClick();
        list = (ListView)activity.findViewById(R.id.list);
        // Runs posted work so the rows exist before any test looks for them.
        idle(0);
    }

    /**
     * The main looper is paused, so advancing its clock is what runs due handler callbacks, such
     * as a playback countdown.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RelativeLayout row(String name) {
        // Matches child index to adapter position, which holds only while every row is on screen;
        // three rows fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name))
                return (RelativeLayout)list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    private String text(String name, int id) {
        return ((TextView)row(name).findViewById(id)).getText().toString();
    }

    private ImageView play(String name) {
        return (ImageView)row(name).findViewById(208);
    }

    /**
     * Sends a press and release at the view's origin, which also reaches OnTouchListener code that
     * performClick would skip.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * The resource id the drawable came from, so tests can compare it with R.drawable constants.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the row's More button and chooses an option in MoreListActivity. */
    private MoreListActivity choose(String name, int option) {
        tap(row(name).findViewById(207));
        // Robolectric records the started intent instead of launching the activity, so the test
        // builds MoreListActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MoreListActivity more = Robolectric.buildActivity(MoreListActivity.class, intent).setup().get();
        shadowOf(more.getListView()).performItemClick(option);
        // Gives work posted by the chosen option time to run before the test checks its effects.
        idle(20);
        return more;
    }

    @Test
    public void rowsShowLabelDateLengthAndEffectIcon() {
        assertEquals(3, list.getChildCount());
        assertEquals("Normal", text(FIRST, 204));
        // The name stores day before month, and the row shows zero-padded hour and minute followed
        // by month/day/year.
        assertEquals("09:05 12/16/2026", text(FIRST, 205));
        // 5000 ms shown as minutes:seconds:milliseconds.
        assertEquals("00:05:000", text(FIRST, 206));
        assertEquals(R.drawable.normal, drawable((ImageView)row(FIRST).findViewById(202)));

        assertEquals("plain", text("plain.3gp", 204));
        // With no fields, the label is the name without its extension and the date is empty.
        assertEquals("", text("plain.3gp", 205));
    }

    @Test
    public void theLengthIsTheSameInAZoneWithAHalfHourOffset() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is five and a half hours off UTC, which would shift a length that was formatted
        // as a clock time; the length must not change.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            activity.openFileView();
            idle(0);
            assertEquals("00:05:000", text(FIRST, 206));
        } finally {
            // Restores the zone so later tests are not shifted.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void playCountsDownAndTheRowResetsAtTheEnd() {
        tap(play(FIRST));
        assertEquals(R.drawable.pause, drawable(play(FIRST)));
        assertTrue(MainActivity.mPlayer.isPlaying());
        idle(1000);
        // After 1000 of 5000 ms, four seconds remain; only the prefix is checked because the
        // milliseconds depend on tick timing.
        assertTrue(text(FIRST, 206).startsWith("00:04:"));

        // This brings the total to 5000 ms, the end of the sound, so the row goes back to the play
        // icon and the full length.
        idle(4000);
        assertEquals(R.drawable.play, drawable(play(FIRST)));
        assertEquals("00:05:000", text(FIRST, 206));
        assertFalse(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void pauseAndPlayingAnotherRowStopTheFirst() {
        tap(play(FIRST));
        idle(500);
        // Starting a second row must stop the first and reset its countdown.
        tap(play(SECOND));
        assertEquals(R.drawable.play, drawable(play(FIRST)));
        assertEquals("00:05:000", text(FIRST, 206));
        assertEquals(R.drawable.pause, drawable(play(SECOND)));
        assertTrue(MainActivity.mPlayer.isPlaying());

        idle(500);
        // A tap on the row that is playing stops it and resets that row.
        tap(play(SECOND));
        assertEquals(R.drawable.play, drawable(play(SECOND)));
        assertEquals("00:05:000", text(SECOND, 206));
        assertFalse(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void aSoundThatCannotStartLeavesTheRowOnPlay() {
        String path = MainActivity.mRootPath + MainActivity.fileDirectory + SECOND;
        // Makes setting this path as the data source throw, so playback never starts.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        tap(play(SECOND));
        assertEquals(R.drawable.play, drawable(play(SECOND)));
        idle(1000);
        // No countdown ran, so the length is still full.
        assertEquals("00:05:000", text(SECOND, 206));

        tap(play(FIRST));
        // The shared player stays usable for another row after the failure.
        assertTrue(MainActivity.mPlayer.isPlaying());
    }

    @Test
    public void moreShowsTheOptions() {
        tap(row(FIRST).findViewById(207));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra carries the sound's full path, not just its name.
        assertEquals(MainActivity.mRootPath + MainActivity.fileDirectory + FIRST,
                intent.getStringExtra(MoreListActivity.EXTRA_SONGNAME));
        MoreListActivity more = Robolectric.buildActivity(MoreListActivity.class, intent).setup().get();
        ListView options = more.getListView();
        // Option order matters: choose picks options by these indices.
        String[] texts = {"Delete", "Share", "Ringtone", "Notification", "Alarm"};
        int[] images = {R.drawable.delete, R.drawable.share, R.drawable.ringtone, R.drawable.notification, R.drawable.alarm};
        assertEquals(texts.length, options.getAdapter().getCount());
        for (int i = 0; i < texts.length; i++) {
            View option = options.getAdapter().getView(i, null, options);
            assertEquals(texts[i], ((TextView)option.findViewById(202)).getText().toString());
            assertEquals(images[i], drawable((ImageView)option.findViewById(201)));
        }
    }

    @Test
    public void deleteRemovesTheFileAndRebuildsTheList() {
        MoreListActivity more = choose(FIRST, 0);
        assertTrue(more.isFinishing());
        assertFalse(new File(MainActivity.mRootPath + MainActivity.fileDirectory + FIRST).exists());
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        // Three files minus the deleted one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, FileArrayAdapter.state);
    }

    @Test
    public void shareSendsAContentUriThroughAChooser() {
        choose(FIRST, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The sound is shared as a content URI from the app's provider rather than as a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.dravoria.voicechanger.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/" + FIRST));
    }

    @Test
    public void ringtoneNotificationAndAlarmBecomeTheDefaultSound() throws Exception {
        // Parallel arrays where option index 2+i matches types[i] and columns[i]; each default is
        // checked as null first, so the later value proves the option set it.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] columns = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        for (int i = 0; i < types.length; i++) {
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]));
            choose(SECOND, 2 + i);
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                // The bytes read back equal the file's name, proving SoundManager copied SECOND's
                // content.
                assertEquals(SECOND, new String(in.readAllBytes()));
            }
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{columns[i]}, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                // The media store keeps the flag column as 1.
                assertEquals(1, cursor.getInt(0));
            }
        }
    }
}

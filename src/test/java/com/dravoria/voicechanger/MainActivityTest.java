/*
 * Exercises the main screen under Robolectric with microphone permission granted up front. The
 * tests cover launching, the record toggle seen through ShadowMediaRecorder, the permission
 * request when it is denied, the dialog Save shows without a recording, and a full record, stop
 * and save that moves the file into the sounds folder. They read the package-private fields
 * recorder and recording directly, which is why this class sits in the activity's package.
 */
package com.dravoria.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Granted before setup, so record tests go past the permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private Button button(int id) {
        return (Button)activity.findViewById(id);
    }

    @Test
    public void startShowsTheMainScreen() {
        // Resolving the launcher intent for this package proves the manifest starts MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertEquals("Record", button(R.id.record).getText().toString());
        assertEquals("Save", button(R.id.save).getText().toString());
        assertEquals("Sounds", button(R.id.sounds).getText().toString());
        assertTrue(button(R.id.record).isShown());
    }

    @Test
    public void recordStartsAndASecondTapStops() {
        button(R.id.record).performClick();
        // The field is set only while recording, so this shadow is taken before the second tap
        // clears it.
        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(new File(MainActivity.mRootPath, "recording.3gp").getPath(), recorder.getOutputPath());
        assertEquals("Stop", button(R.id.record).getText().toString());

        button(R.id.record).performClick();
        // The same shadow object reports the release after the field has been nulled.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals("Record", button(R.id.record).getText().toString());
    }

    @Test
    public void recordWithoutMicrophonePermissionAsksForIt() {
        // Overrides the grant made in setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        button(R.id.record).performClick();
        // No recorder is created when the permission is missing.
        assertNull(activity.recorder);
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void saveWithoutARecordingShowsADialogThatOnlyATapCloses() {
        button(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A back press leaves the dialog open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The content frame's first child is the dialog's own view, and that view's first child is
        // the message.
        ViewGroup content = (ViewGroup)dialog.findViewById(android.R.id.content);
        ViewGroup view = (ViewGroup)content.getChildAt(0);
        assertEquals("Record a sound before you save it.", ((TextView)view.getChildAt(0)).getText().toString());
        view.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveStoresTheRecordingAndOpensTheSoundManager() throws Exception {
        button(R.id.record).performClick();
        // The shadow recorder writes no audio, so three bytes give the rename a real file to move.
        try (FileOutputStream out = new FileOutputStream(activity.recording)) {
            out.write(new byte[]{1, 2, 3});
        }
        button(R.id.record).performClick();
        button(R.id.save).performClick();

        String[] names = new File(MainActivity.mRootPath + MainActivity.fileDirectory).list();
        assertEquals(1, names.length);
        // A four-digit year, then five unpadded one- or two-digit fields, then effect code 0.
        assertTrue(names[0], names[0].matches("Normal_\\d{4}(_\\d{1,2}){5}_0\\.3gp"));
        // The recording was moved, not copied.
        assertFalse(activity.recording.exists());
        ListView list = (ListView)activity.findViewById(R.id.list);
        assertEquals(names[0], list.getAdapter().getItem(0));

        // The recording is used up: the next Save asks for a new one.
        button(R.id.save).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Records microphone audio into one fixed file under the app's external files directory, then on
 * Save renames it into the sounds folder under a name built from the current time, and lists that
 * folder. onCreate fills the public static fields that other classes read (player, screen height,
 * typeface, root path), so it must run before any of them. record switches between starting and
 * stopping depending on whether recorder is null. The recorded flag connects record to save, and
 * both save and sounds end in openFileView, which builds a fresh adapter over the folder's current
 * file names.
 */
package com.dravoria.voicechanger;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * The main screen. Records a sound, saves it into the sounds folder and opens the sound manager.
 */
public class MainActivity extends Activity {
    /**
     * The one player shared across the app, created in onCreate; the tests check playback state
     * through this field.
     */
    public static MediaPlayer mPlayer;
    public static int heightInPixels;
    public static Typeface tf;
    public static String mRootPath;
    /**
     * The sounds folder below mRootPath.
     */
    public static String fileDirectory = "/sounds/";
    /**
     * Set when a saved sound is played in the sound manager.
     */
    public static boolean savePlayed = false;

    /**
     * Non-null exactly while a recording runs, which is how record tells a start tap from a stop
     * tap.
     */
    MediaRecorder recorder;
    File recording;
    /**
     * True only between a stop and the next save or start, so Save never moves a half-written or
     * missing file.
     */
    boolean recorded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = new MediaPlayer();
        heightInPixels = getResources().getDisplayMetrics().heightPixels;
        tf = Typeface.SANS_SERIF;
        // Every path in the app hangs off this app-specific directory, including the sounds folder
        // and the recording file.
        mRootPath = getExternalFilesDir(null).getPath();
        // Each new recording reuses this name and so overwrites the previous unsaved one.
        recording = new File(mRootPath, "recording.3gp");
        setContentView(R.layout.main);
    }

    /**
     * Starts recording from the microphone into the recording file, or stops a running recording.
     */
    public void record(View view) {
        // Without the permission this tap only asks for it and records nothing; a later tap
        // records once the permission is granted.
        if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        if (recorder == null) {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output set in this order before
            // prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getPath());
            try {
                recorder.prepare();
            } catch (IOException e) {
                recorder.release();
                recorder = null;
                return;
            }
            recorder.start();
            // Cleared at the start so that Save during a recording shows the dialog instead of
            // moving the file.
            recorded = false;
            ((Button)view).setText(R.string.stop);
        } else {
            recorder.stop();
            recorder.release();
            recorder = null;
            recorded = true;
            ((Button)view).setText(R.string.record);
        }
    }

    /**
     * Moves the finished recording into the sounds folder and opens the sound manager. Without one, tells the
     * user to record first.
     */
    public void save(View view) {
        if (!recorded) {
            final SaveSoundDialog dialog = new SaveSoundDialog(this);
            // The dialog closes only through this click listener on its view.
            dialog.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // The name FileArrayAdapter parses: label, year, day, month, hour, minute, second and effect code 0.
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; the fields are not padded, so 9:05
        // becomes "_9_5_".
        String name = "Normal_" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.DAY_OF_MONTH) + "_"
                + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.HOUR_OF_DAY) + "_" + c.get(Calendar.MINUTE)
                + "_" + c.get(Calendar.SECOND) + "_0.3gp";
        File folder = new File(mRootPath + fileDirectory);
        folder.mkdirs();
        recording.renameTo(new File(folder, name));
        // The recording is used up, so the next Save asks for a new one.
        recorded = false;
        openFileView();
    }

    public void sounds(View view) {
        openFileView();
    }

    /**
     * Shows the sound manager: one row for each file in the sounds folder.
     */
    public void openFileView() {
        File folder = new File(mRootPath + fileDirectory);
        folder.mkdirs();
        ListView list = (ListView)findViewById(R.id.list);
        // A new adapter each time, so the list always matches the files on disk.
        list.setAdapter(new FileArrayAdapter(this, folder.list()));
    }
}

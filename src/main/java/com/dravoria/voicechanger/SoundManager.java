/*
 * Registers a saved sound file with the media store and makes it the system default ringtone,
 * notification sound or alarm. The three public setters differ only in the RingtoneManager type
 * and the MediaStore flag column they pass to setDefaultSound. That method adds a new audio row,
 * copies the file's bytes into it, and then points the default at that row's URI.
 */
package com.dravoria.voicechanger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a saved sound the device's default ringtone, notification sound or alarm.
 */
public class SoundManager {

    private final Context context;
    private final String path;

    public SoundManager(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void SetSoundRingtone() {
        setDefaultSound(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
    }

    public void SetSoundNotification() {
        setDefaultSound(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
    }

    public void SetSoundAlarm() {
        setDefaultSound(RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
    }

    /**
     * Copies the sound into the media store, marked for the given use, and makes it the default of that type.
     */
    private void setDefaultSound(int type, String column) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/3gpp");
        // Setting this flag column to true marks what the row may be used for.
        values.put(column, true);
        ContentResolver resolver = context.getContentResolver();
        // Each call adds a new row, so choosing the same sound twice leaves two copies.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            // If the copy fails, the default sound is left as it was.
            return;
        }
        // Runs only after the copy finishes, so the default points at complete content.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
    }
}

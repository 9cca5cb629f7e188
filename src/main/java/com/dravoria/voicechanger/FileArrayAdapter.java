package com.dravoria.voicechanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class represents a list adapter which is used in sound manager. Implements all the necessary methods here
 * to get the list work and respond to various actions that can occurr in the sound manager.
 */
public class FileArrayAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] values;
    String activeMeter;

    private Handler handler = new Handler();
    /**
     * Path of the file chosen in MoreListActivity. MoreListActivity writes it and waitForChoice reads it.
     */
    public static String song = "";
    /**
     * 0 means no choice yet. MoreListActivity sets 1 to 5 and waitForChoice resets it to 0 after acting.
     */
    public static int state = 0;
    ImageView activeView = null;
    TextView activeMeterView = null;
    int activePos = -1;
    int duration = 0;
    int meterStep = 100;

    public FileArrayAdapter(Context context, String[] values) {
        super(context, R.layout.filerowlayout, values);
        this.context = context;
        this.values = values;
    }

    /**
     * This method actually stops the active player and makes the play button visible again.
     * This methods runs in the UI thread.
     */
    public final Runnable stopPlayback = new Runnable() {
        public void run() {
            if(MainActivity.mPlayer != null) {
                if(activeView != null) {
                    activeView.setTag("play");
                    activeView.setImageResource(R.drawable.play);
                    activeView = null;
                    activeMeterView.setText(activeMeter);
                    handler.removeCallbacks(updateMeter);
                    MainActivity.mPlayer.stop();
                    MainActivity.mPlayer.reset();
                }
            }
        }
    };

    /**
     * This method updates the time each time the time meter is on while the sound is playing.
     * This methods runs in the UI thread.
     */
    public final Runnable updateMeter = new Runnable() {
        // Counts the meter down by meterStep and reposts itself every meterStep ms. It reads the
        // "mm:ss:SSS" text that CalculateText writes, so any other text format makes the parse
        // throw. Example: "00:05:000" gives 5000 - 100 = 4900, shown as "00:04:900".
        public void run() {
            String meter = activeMeterView.getText().toString();
            String[] parts = meter.split(":");
            int min = Integer.parseInt(parts[0]);
            int sec = Integer.parseInt(parts[1]);
            int mil = Integer.parseInt(parts[2]);
            mil = mil + sec*1000 + min*60000 - meterStep;
            activeMeterView.setText(CalculateText(mil));
            handler.postDelayed(updateMeter, meterStep);
        }
    };

    /**
     * Runnable which checks if the MoreListActivity has finished its tasks and then performs the desired action.
     */
    public final Runnable waitForChoice = new Runnable() {
        // Polls every 20 ms until MoreListActivity sets state. 1 deletes, 2 shares, 3 sets the
        // ringtone, 4 sets the notification sound, and any other non-zero value sets the alarm.
        public void run() {
            if(state == 0) {
                handler.postDelayed(waitForChoice, 20);
            }
            else {
                // Cancels any other pending copy of this poll, so a chosen action runs only once.
                handler.removeCallbacks(waitForChoice);
                if(state == 1) {
                    deleteSound();
                }
                else if (state == 2)
                    shareSound();
                else if (state == 3) {
                    SoundManager soundManager = new SoundManager(context, song);
                    soundManager.SetSoundRingtone();
                }
                else if (state == 4) {
                    SoundManager soundManager = new SoundManager(context, song);
                    soundManager.SetSoundNotification();
                }
                else {
                    SoundManager soundManager = new SoundManager(context, song);
                    soundManager.SetSoundAlarm();
                }
                // Reset so the next More tap waits for a fresh choice instead of repeating this
                // one.
                state = 0;
            }
        }
    };

    /**
     * This method transforms milliseconds to string in format minutes:seconds:milliseconds.
     * @param mil = milliseconds.
     * @return the time in format minutes:seconds:milliseconds.
     */
    public String CalculateText(int mil) {
        // Only the minute, second and millisecond fields are read, so no hour part appears in the
        // result. UTC keeps a zone offset out of the minutes. Example: 65432 gives "01:05:432".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(mil);
        String minutes = ""+calendar.get(Calendar.MINUTE);
        String seconds = ""+calendar.get(Calendar.SECOND);
        String millis = ""+calendar.get(Calendar.MILLISECOND);
        if(minutes.length() == 1)
            minutes = "0"+minutes;
        if(seconds.length() == 1)
            seconds = "0"+seconds;
        if(millis.length() == 1)
            millis = "00"+millis;
        else if(millis.length() == 2)
            millis = "0"+millis;
        return minutes+":"+seconds+":"+millis;
    }

    /**
     * This method activates the social part of the app. It takes the selected sound file, and then
     * sends it to the resolver activity which resolves an intent and lets the user select a place to share to.
     */
    private void shareSound() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        File soundFile = new File(song);
        // The authority must match the FileProvider declared for the app. The receiver gets a
        // content URI instead of a raw file path.
        Uri uri = FileProvider.getUriForFile(context, "com.dravoria.voicechanger.provider", soundFile);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share)));
    }

    /**
     * This method deletes the selected sound and restarts the file view in the sound manager.
     */
    private void deleteSound() {
        File file = new File(song);
        // The player is stopped and the list rebuilt only when the file was really removed. The
        // context must be a MainActivity for the cast below.
        if(file.delete()) {
            if(MainActivity.mPlayer != null) {
                if(MainActivity.mPlayer.isPlaying()) {
                    MainActivity.mPlayer.stop();
                    MainActivity.mPlayer.reset();
                }
            }
            handler.removeCallbacks(stopPlayback);
            handler.removeCallbacks(updateMeter);
            ((MainActivity)context).openFileView();
        }
    }

    /**
     * Method which re-arranges the sound list. Implements different kinds of view and sizes here.
     * All sizes here are based on the screen size of the device.
     * @param pos = the position of the object in the list.
     * @param convertView = a recyclable view which can be used instead of inflating new one every time.
     * @param parent = the <code>ViewGroup</code> which contains the <code>View</code>
     * @return the view of this item.
     */
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // convertView is never reused: every call builds a new row. All sizes come from one eighth
        // of the screen height. Example: 1920 px gives size 240, image 180, name text 63, buttons
        // 120, gap 12, image border 30, date and meter text 48, More margin 16.
        final RelativeLayout rowView = new RelativeLayout(context);
        rowView.setId(pos);
        rowView.setBackgroundResource(R.drawable.color2);
        int size = (MainActivity.heightInPixels)/8;
        final int imageResizeWidth = 3*size/4;
        int textSize = 5*size/19;
        final int playSize = size/2;
        int space = size/20;
        int border = size/8;
        int dateSize = size/5;
        int more_margin = size/15;

        RelativeLayout imageHolder = new RelativeLayout(context);
        // Fixed ids 201 to 208 are only unique within one row. The RIGHT_OF, ABOVE, BELOW and
        // LEFT_OF rules below refer to them.
        imageHolder.setId(201);
        imageHolder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color1));

        ImageView imageView = new ImageView(context);
        imageView.setId(202);

        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size);
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageResizeWidth, imageResizeWidth);
        imageParams.setMargins(border, border, border, border);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size);
        textLayout.setMargins(space, 0, 0, 0);
        textLayout.addRule(RelativeLayout.RIGHT_OF, imageHolder.getId());

        RelativeLayout textHolder = new RelativeLayout(context);
        textHolder.setId(203);

        TextView soundName = new TextView(context);
        soundName.setId(204);
        soundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        soundName.setTextColor(Color.WHITE);
        soundName.setTypeface(MainActivity.tf);

        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView soundDate = new TextView(context);
        soundDate.setId(205);
        soundDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
        soundDate.setTextColor(Color.WHITE);
        soundDate.setTypeface(MainActivity.tf);

        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dateParams.addRule(RelativeLayout.ABOVE,soundName.getId());

        final TextView soundMeter = new TextView(context);
        soundMeter.setId(206);
        soundMeter.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
        soundMeter.setTextColor(Color.WHITE);
        soundMeter.setTypeface(MainActivity.tf);

        RelativeLayout.LayoutParams meterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        meterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        meterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        meterParams.addRule(RelativeLayout.BELOW,soundName.getId());

        ImageView moreButton = new ImageView(context);
        moreButton.setId(207);
        moreButton.setImageResource(R.drawable.more);

        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(playSize, playSize);
        moreParams.setMargins(more_margin, 0, more_margin, 0);
        moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        final ImageView playView = new ImageView(context);
        playView.setId(208);
        playView.setImageResource(R.drawable.play);
        // The tag strings "play" and "pause" are compared with == in the touch handler. This
        // matches only because they are always set from the same literals.
        playView.setTag("play");

        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(playSize, playSize);
        playParams.addRule(RelativeLayout.CENTER_VERTICAL);
        playParams.addRule(RelativeLayout.LEFT_OF ,moreButton.getId() );

        imageHolder.setLayoutParams(imageLayout);
        imageView.setLayoutParams(imageParams);
        textHolder.setLayoutParams(textLayout);
        soundName.setLayoutParams(nameParams);
        soundDate.setLayoutParams(dateParams);
        soundMeter.setLayoutParams(meterParams);
        moreButton.setLayoutParams(moreParams);
        playView.setLayoutParams(playParams);

        imageHolder.addView(imageView);
        textHolder.addView(soundName);
        textHolder.addView(soundDate);
        textHolder.addView(soundMeter);

        rowView.addView(imageHolder);
        rowView.addView(textHolder);
        rowView.addView(moreButton);
        rowView.addView(playView);

        String path = MainActivity.mRootPath + MainActivity.fileDirectory + values[pos];
        // Prepares a throwaway player to read the length for the meter. If this fails the row
        // shows a length of 0.
        MediaPlayer lengthPlayer = new MediaPlayer();
        try {
            lengthPlayer.setDataSource(path);
            lengthPlayer.prepare();
            duration = lengthPlayer.getDuration();
        } catch(Exception e) {
            duration = 0;
        } finally {
            lengthPlayer.release();
        }

        playView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP acts. Returning true consumes every event, including the down
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (playView.getTag() == "play") {
                        MainActivity.savePlayed = true;
                        // When another row is playing, restore its icon and full length, stop the
                        // player and cancel its timers before this row takes over.
                        if (activeView != null) {
                            if (pos != activePos) {
                                activeView.setTag("play");
                                activeView.setImageResource(R.drawable.play);
                                activeMeterView.setText(activeMeter);
                                if(MainActivity.mPlayer != null) {
                                    if (MainActivity.mPlayer.isPlaying()) {
                                        MainActivity.mPlayer.stop();
                                        MainActivity.mPlayer.reset();
                                    }
                                }
                                handler.removeCallbacks(stopPlayback);
                                handler.removeCallbacks(updateMeter);
                            }
                        }
                        playView.setImageResource(R.drawable.pause);
                        playView.setTag("pause");
                        activeView = playView;
                        activePos = pos;
                        activeMeterView = soundMeter;
                        // Saves the full length before the countdown changes the text, so stopPlayback
                        // and pause can restore it.
                        activeMeter = soundMeter.getText().toString();
                        handler.postDelayed(updateMeter, meterStep);
                        try {
                            String path = MainActivity.mRootPath + MainActivity.fileDirectory + values[pos];
                            MainActivity.mPlayer.setDataSource(path);
                            MainActivity.mPlayer.prepare();
                            MainActivity.mPlayer.start();
                            // Schedules stopPlayback to reset the row once playback has run its full length.
                            handler.postDelayed(stopPlayback, MainActivity.mPlayer.getDuration());
                        } catch(Exception e){
                            // The sound did not start: the player is reset for the next tap and
                            // the row goes back to play, as a pause does.
                            if(MainActivity.mPlayer != null)
                                MainActivity.mPlayer.reset();
                            onTouch(v, event);
                        }
                    } else {
                        // Pause: cancels both timers and restores the full length, not the
                        // remaining time.
                        handler.removeCallbacks(stopPlayback);
                        handler.removeCallbacks(updateMeter);
                        activeView.setTag("play");
                        activeView.setImageResource(R.drawable.play);
                        activeView = null;
                        activePos = -1;
                        activeMeterView.setText(activeMeter);
                        if(MainActivity.mPlayer != null) {
                            if (MainActivity.mPlayer.isPlaying()) {
                                MainActivity.mPlayer.stop();
                                MainActivity.mPlayer.reset();
                            }
                        }
                    }
                }
                return true;
            }
        });

        moreButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String path = MainActivity.mRootPath + MainActivity.fileDirectory + values[pos];
                    // MoreListActivity stores the path in song and the choice in state. waitForChoice starts
                    // polling right away to pick the choice up.
                    Intent intent = new Intent(context, MoreListActivity.class);
                    intent.putExtra(MoreListActivity.EXTRA_SONGNAME, path);
                    context.startActivity(intent);

                    handler.postDelayed(waitForChoice, 0);
                }
                return true;
            }
        });

        // The name is the part before the first dot, split on underscores. Without an underscore
        // it is shown as-is, with no date or meter. Otherwise at least 8 fields are expected:
        // label, year, day, month, hour, minute, an unused field, and the effect code.
        String[] name = values[pos].split("\\.");
        String[] label = name[0].split("_");
        if(label.length == 1) {
            soundName.setText(label[0]);
            return rowView;
        }

        String option = label[0];
        String year = label[1];
        String day = label[2];
        String month = label[3];
        String hour = label[4];
        String min = label[5];
        int soundCode = Integer.parseInt(label[7]);

        // Single-digit hour and minute are zero-padded, so "9" becomes "09".
        if(hour.length() == 1)
            hour = "0"+hour;

        if(min.length() == 1)
            min = "0"+min;

        String time = hour+":"+min+" "+month+"/"+day+"/"+year;
        String meter = CalculateText(duration);

        soundName.setText(option);
        soundDate.setText(time);
        soundMeter.setText(meter);

        // Codes 0 to 23 choose the effect icon. Any other code leaves the image empty.
        if(soundCode == 0)
            imageView.setImageResource(R.drawable.normal);
        else if(soundCode == 1)
            imageView.setImageResource(R.drawable.drunk);
        else if(soundCode == 2)
            imageView.setImageResource(R.drawable.cave);
        else if(soundCode == 3)
            imageView.setImageResource(R.drawable.monster);
        else if(soundCode == 4)
            imageView.setImageResource(R.drawable.squirrel);
        else if(soundCode == 5)
            imageView.setImageResource(R.drawable.helium);
        else if(soundCode == 6)
            imageView.setImageResource(R.drawable.hexafloride);
        else if(soundCode == 7)
            imageView.setImageResource(R.drawable.smurf);
        else if(soundCode == 8)
            imageView.setImageResource(R.drawable.robot);
        else if(soundCode == 9)
            imageView.setImageResource(R.drawable.chorus);
        else if(soundCode == 10)
            imageView.setImageResource(R.drawable.death);
        else if(soundCode == 11)
            imageView.setImageResource(R.drawable.fast);
        else if(soundCode == 12)
            imageView.setImageResource(R.drawable.backwards);
        else if(soundCode == 13)
            imageView.setImageResource(R.drawable.kid);
        else if(soundCode == 14)
            imageView.setImageResource(R.drawable.alien);
        else if(soundCode == 15)
            imageView.setImageResource(R.drawable.bathroom);
        else if(soundCode == 16)
            imageView.setImageResource(R.drawable.bee);
        else if(soundCode == 17)
            imageView.setImageResource(R.drawable.oldradio);
        else if(soundCode == 18)
            imageView.setImageResource(R.drawable.underwater);
        else if(soundCode == 19)
            imageView.setImageResource(R.drawable.fan);
        else if(soundCode == 20)
            imageView.setImageResource(R.drawable.telephone);
        else if(soundCode == 21)
            imageView.setImageResource(R.drawable.space);
        else if(soundCode == 22)
            imageView.setImageResource(R.drawable.lowbattery);
        else if(soundCode == 23)
            imageView.setImageResource(R.drawable.wolf);

        return rowView;
    }
}

// Stand-in for ZXing's BeepManager as this app uses it (com.google.zxing.other): a plain stand-in, written from
// this app's callers, that plays the given raw sound once.
package com.google.zxing.other;

import android.app.Activity;
import android.media.MediaPlayer;

public class BeepManager {
    private final Activity activity;
    private final int rawResId;

    public BeepManager(Activity activity, int rawResId) {
        this.activity = activity;
        this.rawResId = rawResId;
    }

    /** Plays the sound and releases the player when it ends; does nothing when the sound cannot be loaded. */
    public void playBeepSoundAndVibrate() {
        MediaPlayer player = MediaPlayer.create(activity, rawResId);
        if (player == null)
            return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}

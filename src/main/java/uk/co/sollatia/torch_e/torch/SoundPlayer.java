/*
 * Plays a raw sound resource and lets the player free itself when playback ends, by registering
 * this object as its completion listener.
 */
package uk.co.sollatia.torch_e.torch;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener {

    private MediaPlayer player;

    public void play(Context context, int resourceId) {
        this.player = MediaPlayer.create(context, resourceId);
        this.player.setOnCompletionListener(this);
        this.player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (player != null) {
            // Frees the player whose playback has just finished.
            player.release();
        }
    }
}

/*
 * Click handler that opens a system audio-effect panel through an intent, tied to the player's
 * audio session when a player exists.
 */
package com.lanlevan.musicdownloader.app.listener;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.PlayerActivity;

/** Opens the system equalizer for the player's audio session. */
public class EqualizerClickListener implements View.OnClickListener {
    public final PlayerActivity activity;

    public EqualizerClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.getPackageName());
        if (activity.exoPlayer != null) {
            // Without a player, the intent carries only the package name.
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, activity.exoPlayer.getAudioSessionId());
        }
        // Checking for a matching activity first avoids the ActivityNotFoundException that
        // startActivity throws when none exists; the toast covers that case.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "No equalizer found on this device", Toast.LENGTH_SHORT).show();
        }
    }
}

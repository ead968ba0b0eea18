/*
 * Plays a looping alarm at maximum volume through one shared static player and stops it on demand.
 * alarm always replaces an existing player with a fresh one, so repeated calls restart the sound
 * instead of stacking players. snooze stops and releases the player only while it is playing.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.bravofen.guardware.R;

public final class SoundUtil {


  private static MediaPlayer mediaPlayer;

  public static void alarm(Context context) {
    DeviceUtil.setVolumeMax(context);
    if (mediaPlayer == null){
      mediaPlayer = MediaPlayer.create(context, R.raw.alarm);
      mediaPlayer.setLooping(true);
      mediaPlayer.start();
    }else {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = MediaPlayer.create(context, R.raw.alarm);
      mediaPlayer.setLooping(true);
      mediaPlayer.start();
    }



  }

  public static void snooze() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }

  }
}

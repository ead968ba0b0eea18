/*
 * Plays audio and records voice through one static MediaPlayer and one static MediaRecorder that
 * all callers share. The path of the latest recording stays in voiceFile. Each recording gets a
 * fresh recorder, and stopVoiceRecording releases it and leaves the field null.
 */
package com.bravofen.guardware.sdk.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.bravofen.guardware.config.AppConfig;

import java.io.File;
import java.io.IOException;

public class MediaUtil {
    /**
     * Replaced by startVoiceRecording before any recording uses it.
     */
    private static MediaRecorder mediaRecorder = new MediaRecorder();
    private static MediaPlayer mediaPlayer = new MediaPlayer();
    public static File voiceFile;
    private static String outputFile = "voice";

    public static void play(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        LogUtil.e("mediaPlayer play");
        // A player must be reset before it accepts a new data source, and this also stops any
        // sound already playing.
        reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            // Playback starts only once asynchronous preparation finishes. The lambda parameter
            // hides the field, so the shared player is started through its class name.
            mediaPlayer.setOnPreparedListener(mediaPlayer -> MediaUtil.mediaPlayer.start());
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("mediaPlayer : " + e.getMessage());
        }
    }

    public static void reset() {
        LogUtil.e("mediaPlayer reset");
        mediaPlayer.reset();
    }

    public static void startVoiceRecording(boolean isTemp) {
        LogUtil.e("startVoiceRecording");
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Any failure is only logged, and the recorder is left unstarted.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (isTemp) {
                // A temp file goes to the default temp directory. Otherwise FileUtil chooses the
                // location.
                voiceFile = File.createTempFile(outputFile, ".mp3");
            } else {
                voiceFile = FileUtil.createSoundFile(AppConfig.getInstance());
            }
            mediaRecorder.setOutputFile(voiceFile.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtil.e("Media RECORDER" + e.getMessage());
        }
    }

    public static void stopVoiceRecording() {
        if (mediaRecorder != null) {
            try {
                // stop throws if nothing valid was recorded; that is caught, and the recorder is
                // released and dropped either way.
                mediaRecorder.stop();
                mediaRecorder.reset();
            } catch (Exception e) {
                LogUtil.e("Media stop: " + e.getMessage());
            }
            mediaRecorder.release();
        }
        // Makes a second stop call harmless.
        mediaRecorder = null;
    }
}

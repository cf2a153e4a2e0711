/*
 * Plays short DTMF key tones through one ToneGenerator that start() creates and stop() releases,
 * and play() maps key numbers to tones. Every read or change of the generator happens under one
 * lock, so start, stop and play can run on different threads. play does nothing before start,
 * after stop, when building the generator failed, or when the ringer is silent or on vibrate.
 */
package com.evrotia.gopim.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays DTMF key tones.
 */
public class DtmfPlayer {
    private Activity activity;
    private ToneGenerator toneGenerator;
    /**
     * Guards toneGenerator: start, stop and playTone each hold it while reading or changing the
     * field.
     */
    private Object lock = new Object();
    
    public DtmfPlayer(Activity activity) {
        this.activity = activity;
    }
    
    public void start() {
        synchronized(lock) {
            if(toneGenerator == null) {
                // If the ToneGenerator constructor throws, the field stays null, so later play
                // calls return quietly, and the next start() tries again.
                try {
                    toneGenerator = new ToneGenerator(
                            AudioManager.STREAM_MUSIC, TONE_RELATIVE_VOLUME);
                    // The activity's volume keys then adjust the music stream, the same stream the
                    // tones use.
                    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch(RuntimeException e) {
                    toneGenerator = null;
                }
            }
        }
    }

    public void stop() {
        synchronized(lock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                // Clearing the field lets a later start() build a fresh generator instead of using
                // a released one.
                toneGenerator = null;
            }
        }
    }
    
    public void play(int key) {
        // Keys 0 to 9 play the digit tones, 10 plays star (TONE_DTMF_S) and 11 plays pound
        // (TONE_DTMF_P); any other value plays nothing.
        switch(key) {
        case 0:
            playTone(ToneGenerator.TONE_DTMF_0);
            break;
        case 1:
            playTone(ToneGenerator.TONE_DTMF_1);
            break;
        case 2:
            playTone(ToneGenerator.TONE_DTMF_2);
            break;
        case 3:
            playTone(ToneGenerator.TONE_DTMF_3);
            break;
        case 4:
            playTone(ToneGenerator.TONE_DTMF_4);
            break;
        case 5:
            playTone(ToneGenerator.TONE_DTMF_5);
            break;
        case 6:
            playTone(ToneGenerator.TONE_DTMF_6);
            break;
        case 7:
            playTone(ToneGenerator.TONE_DTMF_7);
            break;
        case 8:
            playTone(ToneGenerator.TONE_DTMF_8);
            break;
        case 9:
            playTone(ToneGenerator.TONE_DTMF_9);
            break;
        case 10:
            playTone(ToneGenerator.TONE_DTMF_S);
            break;
        case 11:
            playTone(ToneGenerator.TONE_DTMF_P);
            break;
        default:
            break;
        }
    }

    private void playTone(int tone) {
        // No tone when the ringer is silent or on vibrate.
        AudioManager audioManager =
            (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // The ringer check runs before the lock is taken, so a silent phone never waits on start
        // or stop.
        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }

            // startTone returns at once and the tone stops by itself after TONE_LENGTH_MS, 150 ms.
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }
    
    /**
     * ToneGenerator volume on its 0 to 100 scale.
     */
    private static final int TONE_RELATIVE_VOLUME = 80;
    private static final int TONE_LENGTH_MS = 150;
}

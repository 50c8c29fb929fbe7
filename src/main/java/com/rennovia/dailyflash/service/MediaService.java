package com.rennovia.dailyflash.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.rennovia.dailyflash.request.MusicRequest;
import com.rennovia.dailyflash.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays the music of MusicFragment. Every play or stop tap starts the service again with the
 * extras "url", "isStop" ("1" play, "0" stop) and "isFirst" ("0" on the first start from a newly
 * built page). When a track ends, or cannot be played, MusicRequest(0) is posted so the pages show
 * the stop icon again; so is stopping the service while it holds a track, which releases it.
 */
public class MediaService extends Service {

    private static final String TAG = "MediaService";

    private MediaPlayer mediaPlayer;
    /**
     * The url the player holds.
     */
    private String playUrl;
    /**
     * True once the player is prepared and can start or pause.
     */
    private boolean isPrepared;
    /**
     * Whether the track should play once it is prepared; a stop tap while preparing clears it.
     */
    private boolean playWhenPrepared;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String isStop = intent.getStringExtra("isStop");
            String isFirst = intent.getStringExtra("isFirst");
            if ("1".equals(isStop)) {
                play(url, "0".equals(isFirst));
            } else {
                pause();
            }
        }
        // Not restarted after being killed: there would be no tap to replay.
        return START_NOT_STICKY;
    }

    /**
     * Resumes the held track when it is the same url and this is not the first start from a new
     * page; otherwise the url is played from the beginning.
     */
    private void play(String url, boolean fromStart) {
        if (mediaPlayer != null && !fromStart && url != null && url.equals(playUrl)) {
            if (isPrepared) {
                mediaPlayer.start();
            } else {
                playWhenPrepared = true;
            }
            return;
        }
        releasePlayer();
        playUrl = url;
        playWhenPrepared = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playEnded();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "/" + extra + ": " + playUrl);
                releasePlayer();
                playEnded();
                // Handled: no completion call follows.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "cannot play " + url, e);
            releasePlayer();
            playEnded();
        }
    }

    private void pause() {
        playWhenPrepared = false;
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The music no longer plays: the saved state and the pages go back to stopped.
     */
    private void playEnded() {
        playWhenPrepared = false;
        PreferencesUtils.put(this, "isStop", "0");
        EventBus.getDefault().post(new MusicRequest(0));
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playUrl = null;
        isPrepared = false;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            playEnded();
        }
        releasePlayer();
        super.onDestroy();
    }
}

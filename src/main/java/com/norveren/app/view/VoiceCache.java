/*
 * Plays voice clips from URLs through one shared instance that holds a single MediaPlayer and a
 * single background task. playVoice stops any running task or clip, downloads the URL into the NET
 * cache on an AsyncTask, and plays the cached file with playMusic. Listeners hear about start,
 * finish and failure, and a null listener is replaced by a no-op one inside the task. Both
 * stopPlay and checkToStop cancel a running task and release the player, but only checkToStop
 * tells the current listener that its clip finished.
 */
package com.norveren.app.view;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.velnovex.edog.net.NET;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceCache {
    /**
     * 播放状态回调
     *
     */
    public interface PlayStateListener {
        public void onPlayStart();
        public void onPlayFinished();
        public void onPlayFailed(Throwable throwable);
    }
    public static VoiceCache getInstance() {
        return instance;
    }
    /**
     * Stays at -1, because nothing in this class changes it after the constructor.
     */
    public int getPlayVoiceIndex() {
        return playVoiceIndex;
    }
    /**
     * Returns null after stopPlay or checkToStop has released the player.
     */
    public MediaPlayer getCurrentMediaPlayer() {
        return mp;
    }
    /**
     * 播放语音
     *
     */
    public void playVoice(final String url,final PlayStateListener playListener) {
        // A null or empty url fails at once on the calling thread and leaves current playback
        // running; with a null listener, nobody is notified.
        if (TextUtils.isEmpty(url)) {
            if(playListener != null)
            {
                playListener.onPlayFailed(new IOException(
                        "EMPTY URL"));
                Log.i("hh", "voicecache播放失败---url为空");
            }
            return;
        }
        // Stops the previous download and clip first, so only one clip plays at a time.
        checkToStop();
        try {
            task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    PlayStateListener listener = playListener;
                    if (listener == null) {
                        listener = emptyPlayListener;
                    }

                    try {
                        // Downloads synchronously into NET's cache, then looks up the cached file
                        // for the same url. A task cancelled during the download returns without
                        // playing.
                        NET.getSyncWithBinary(true, -1l, url, null);
                        // 获取缓存文件
                        File file = NET.getCacheHelper().getCacheFile(url, null);
                        if (isCancelled()) {
                            return null;
                        }
                        if (file != null && file.exists()) {
                            // Runs on the background thread, so onPlayStart and any setup failure
                            // in playMusic are reported from there.
                            playMusic(file,listener);
                        } else {
                            // 缓存文件不存在
                            listener.onPlayFailed(new IOException(
                                    "未能缓存到文件文件为空"));
                        }
                    } catch (Exception e) {
                        listener.onPlayFailed(e);
                    }
                    return null;
                }
            }.execute();
        }
        catch (Exception e) {
            if(playListener != null)
            {
                playListener.onPlayFailed(new IOException(
                        "AsyncTask start fail"));
            }

        }
        catch(Error e){

            // If starting the task throws an Error, the download and playback run synchronously on
            // the calling thread, using postSyncWithBinary instead.
            PlayStateListener listener = playListener;
            if (listener == null) {
                listener = emptyPlayListener;
            }

            try {

                NET.postSyncWithBinary(true, -1l, url, null);
                // 获取缓存文件
                File file = NET.getCacheHelper().getCacheFile(url, null);
                if (file != null && file.exists()) {
                } else {
                    // 缓存文件不存在
                    listener.onPlayFailed(new IOException(
                            "未能缓存到文件文件为空"));
                }
                playMusic(file,listener);
            } catch (Exception ex) {
                listener.onPlayFailed(e);
            }
        }
    }

    /**
     * 播放语音
     *
     */
    public void playMusic(File file,final PlayStateListener playListener) {
        // Releases any previous player before building a new one. playListener must not be null.
        // onPlayStart fires before the file is opened, so a setup failure produces onPlayStart
        // followed by onPlayFailed.
        if (mp != null) {
            mp.release();
        }

        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                currentPlayListener = null;
                playListener.onPlayFinished();
            }
        });

        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                currentPlayListener = null;
                playListener.onPlayFailed(new IOException());
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        try {

            playListener.onPlayStart();
            FileInputStream fis = new FileInputStream(file);
            mp.setDataSource(fis.getFD());
            mp.prepare();
            mp.start();
            // Set only after start() succeeds, so checkToStop notifies only clips that actually
            // began playing.
            currentPlayListener = playListener;

        } catch (IllegalArgumentException e) {
            playListener.onPlayFailed(e);
            e.printStackTrace();
        } catch (SecurityException e) {
            playListener.onPlayFailed(e);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            playListener.onPlayFailed(e);
            e.printStackTrace();
        } catch (IOException e) {
            playListener.onPlayFailed(e);
            e.printStackTrace();
        }
    }

    public void stopPlay() {
        // Cancels with interruption and releases the player, but does not notify the current
        // listener.
        if(task != null &&  task.getStatus() == AsyncTask.Status.RUNNING){
            task.cancel(true);
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        currentPlayListener = null;

    }


    private VoiceCache()
    {
        playVoiceIndex = -1;
    }
    /**
     * Used by playVoice. Unlike stopPlay, it tells the listener of an interrupted clip that
     * playback finished.
     */
    private void checkToStop() {
        if(task != null &&  task.getStatus() == AsyncTask.Status.RUNNING){
            task.cancel(true);
        }
        if(mp != null){
            mp.release();
            mp = null;
            if (currentPlayListener != null) {
                currentPlayListener.onPlayFinished();
                currentPlayListener = null;
            }
        }
    }

    private AsyncTask<Void, Void,Void> task;
    private MediaPlayer mp;
    // The listener of the clip now playing; cleared once it has been told that the clip ended.
    private PlayStateListener currentPlayListener;
    private int playVoiceIndex;
    /**
     * Created eagerly when the class loads, and returned by getInstance.
     */
    private static VoiceCache instance = new VoiceCache();
    /**
     * Stands in for a null listener inside the playback task, so callbacks never need null checks.
     */
    private static final PlayStateListener emptyPlayListener = new PlayStateListener() {
        public void onPlayStart() {}
        public void onPlayFinished() {}
        public void onPlayFailed(Throwable throwable) {}
    };
}

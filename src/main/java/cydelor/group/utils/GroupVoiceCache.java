/*
 * Plays one voice message at a time from a URL. playVoice downloads the file into the network
 * cache on a background AsyncTask, then on the main thread hands it to playMusic, which plays it
 * with a MediaPlayer. The single shared instance holds the running task and player; playVoice and
 * stopPlay first cancel a running download and release the player, so starting another voice stops
 * the current one. Progress goes to a PlayStateListener, and a null listener is replaced by one
 * that does nothing.
 */
package cydelor.group.utils;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.text.TextUtils;
import android.util.Log;

import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.NetException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GroupVoiceCache {
    private static GroupVoiceCache mNetImageViewCache = new GroupVoiceCache();
    /**
     * The current download, kept so that a newer request or stopPlay can cancel it while it runs.
     */
    private AsyncTask<String, Void, File> task;
    private MediaPlayer mp;
    private int playVoiceIndex = -1;// 用来记录正在播放第几个语音
    /**
     * Used when the caller passes no listener, so the callbacks below need no null checks.
     */
    private static final PlayStateListener emptyPlayListener = new PlayStateListener() {
        
        @Override
        public void onPlayStart() {
            
        }
        
        @Override
        public void onPlayFinished() {
            
        }
        
        @Override
        public void onPlayFailed(Throwable e) {
            
        }
    };
    
    public interface PlayStateListener {
        public void onPlayStart();
        
        public void onPlayFinished();
        
        public void onPlayFailed(Throwable e);
        
    }
    
    public static GroupVoiceCache getInstance() {
        return mNetImageViewCache;
    }
    
    private GroupVoiceCache() {

    }
    
    public int getPlayVoiceIndex() {
        return playVoiceIndex;
    }
    
    public MediaPlayer getCurrentMediaPlayer() {
        return mp;
    }
    
    private void checkToStop() {
        if (task != null) {
            if (task.getStatus() == Status.RUNNING) {
                task.cancel(true);
            }
        }
        if(mp != null){
            mp.release();
            mp = null;
        }
    }
    
    public void playVoice(String url, final PlayStateListener playListener) {
        // An empty or null URL fails at once without stopping what is playing; with a null
        // listener nothing is reported.
        if (TextUtils.isEmpty(url)) {
            if(playListener != null){
                playListener.onPlayFailed(new IOException("EMPTY URL"));
                Log.i("hh", "voicecache播放失败---url为空");
            }
            return;
        }
        checkToStop();
        task = new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                File file = null;
                try {
                    // Downloads the URL into the cache, discarding the result, then looks up the
                    // cached file; a NetException leaves file null, which becomes a failure below.
                    NET.getSyncWithBinary(true, -1L, params[0], null);
                    file = NET.getCacheHelper().getCacheFile(params[0], null);
                } catch (NetException e) {
                    System.out.println(e);
                }
                return file;
            }
            
            @Override
            protected void onPostExecute(File result) {
                PlayStateListener lsitener = playListener;
                if (lsitener == null) {
                    lsitener = emptyPlayListener;
                }
                if (result != null && result.exists()) {
                    playMusic(result, lsitener);
                } else {
                    
                    lsitener.onPlayFailed(new IOException("未能缓存到文件文件为空"));
                }
            }
        }.execute(url);
        
    }
    
    /* Play Sound Resource  */
    public void playMusic(File f, final PlayStateListener playListener) {
        if (mp != null) {
            mp.release();
        }
        // A fresh player for each file; the previous one is released first so two never play
        // together.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                playListener.onPlayFinished();

            }
        });
        mp.setOnErrorListener(new OnErrorListener() {
            
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                playListener.onPlayFailed(new IOException());
                // Returning true marks the error handled, so the completion callback does not fire
                // as well.
                return true;
            }
        });
        
        try {
            // onPlayStart comes before the file is opened and prepared, so a failure here reaches
            // the listener after its start callback.
            playListener.onPlayStart();
            FileInputStream fis = new FileInputStream(f);
            mp.setDataSource(fis.getFD());
            mp.prepare();
            mp.start();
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
    

    /**
     * Stops without calling the listener: the download is cancelled and the player released.
     */
    public void stopPlay(){
        if (task != null && task.getStatus() == Status.RUNNING) {
            task.cancel(true);
        }
        if(mp != null){
            mp.release();
            mp = null;
        }
    }
    
}

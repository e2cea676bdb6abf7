/*
 * Plays one raw audio resource at a time through a single MediaPlayer held in mCurMediaPlayer.
 * playVoice finds a raw resource by name and play takes a resource id. Both release any held
 * player first, then create and start a new one, with a completion listener that releases it and
 * clears the field. isPlaying reports whether a player is held, and destory stops and releases it.
 * getInstance hands out one shared instance, built from the Context of the first call.
 */
package com.norveren.app.edog;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayVoiceManager {
    private Context mContext = null;
    public PlayVoiceManager(Context c){
        mContext = c;
    }
    /**
     * Created by the first getInstance call; later calls return it unchanged, so their Context
     * arguments are ignored.
     */
    private static PlayVoiceManager instance = null;
    
    /**
     * The player now held, or null. It is cleared by the completion listener, by the next play
     * call or by destory.
     */
    private MediaPlayer mCurMediaPlayer = null;
    public static PlayVoiceManager getInstance(Context c)
    {
        if(instance == null)
        {
            instance = new PlayVoiceManager(c);
        }
        return instance;
    }
    public boolean isPlaying()
    {
        // Reports whether a player is held, not whether it is sounding: true from start until
        // completion, the next release or destory.
        return mCurMediaPlayer != null;
    }
    public void playVoice(String id)
    {
        try
        {
            //If a media is playing, we release it
            if (mCurMediaPlayer != null)
            {
                mCurMediaPlayer.release();
                mCurMediaPlayer = null;
            }
            // getIdentifier returns 0 when no raw resource has this name. Nothing then plays, and
            // the earlier player has already been released above.
            int logo_resource_id = mContext.getResources().getIdentifier(id, "raw", mContext.getPackageName());
            if(logo_resource_id!=0)
            {
                MediaPlayer mp = MediaPlayer.create(mContext, logo_resource_id);
                mp.start();
                // On completion the player releases itself and clears the field, so isPlaying
                // turns false without any call from outside.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        mCurMediaPlayer = null;
                    }
                });
                mCurMediaPlayer = mp;
            }
            
        }
        catch(Exception ex)
        {
            // MediaPlayer.create returns null when it can't prepare the resource, so start throws
            // and lands here. The failure is only logged, and the field stays null.
            ex.printStackTrace();
        }
    }
    
    /**
     * Same steps as playVoice but with a resource id, so there is no name lookup or zero check; a
     * bad id fails in create or start and is caught below.
     */
    public void play(int resId)
    {
        try
        {
            //If a media is playing, we release it
            if (mCurMediaPlayer != null)
            {
                mCurMediaPlayer.release();
                mCurMediaPlayer = null;
            }
            MediaPlayer mp = MediaPlayer.create(mContext, resId);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mCurMediaPlayer = null;
                }
            });
            mCurMediaPlayer = mp;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
    }
    
    /**
     * A player that is still playing is stopped before release. The field is then cleared so the
     * next play call starts fresh.
     */
    public void destory(){
        if(mCurMediaPlayer!=null){
            if(mCurMediaPlayer.isPlaying()){
                mCurMediaPlayer.stop();
            }
            mCurMediaPlayer.release();
            mCurMediaPlayer = null;
        }
    }
}

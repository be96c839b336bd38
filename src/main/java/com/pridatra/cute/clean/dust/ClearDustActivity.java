/*
 * Plays a bundled sound asset through the loudspeaker or the earpiece while an animated view and a
 * percentage show progress. The main button moves through three states: from STOP it prepares a
 * player, whose prepared listener starts playback; from START it pauses; from PAUSE it resumes.
 * One Timer polls the player every 500 ms on a background thread and, holding the activity's lock,
 * counts progress up to 100, passing each value to the main-thread Handler for display. Finishing
 * playback, leaving the screen or switching output resets everything and releases the player, and
 * the next start builds a new one through initMedia.
 */
package com.pridatra.cute.clean.dust;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.base.ParentActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class ClearDustActivity extends ParentActivity implements View.OnClickListener {

    private Button mClearDust;
    private TextView mPresentTv;
    private TextView mEarpieceBtn;
    private TextView mSpeakerBtn;
    private TextView mDustWarning;
    ScoreScanView scoreScanView;
    AudioManager audioManager;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * 音乐播放器
     */
    MediaPlayer mMediaPlayer;
    /**
     * Player position in ms at the last counted tick; a tick counts only if the position has moved
     * past it.
     */
    int mCurrentPosition = 0;
    /**
     * Kept after initMedia so that prepareMusic can set up a replacement player on the same asset.
     */
    AssetFileDescriptor fd = null;
    /**
     * The sound asset the player opens; ClearDrainActivity sets its own.
     */
    protected String soundAsset = "cleardust.mp3";
    private RelativeLayout mBack;
    /**
     * 播放状态：1-播放，2-暂停，3-停止
     */
    public static final int START = 1, PAUSE = 2, STOP = 3;
    /**
     * onClick chooses pause, play or prepare from this value.
     */
    public int state = STOP;
    /**
     * While true the timer task counts nothing; only playMusic sets it to false.
     */
    boolean isChanging = true;
    /**
     * Set once the timer exists, so updateProgress starts at most one timer per activity.
     */
    boolean timerStarted = false;
    /**
     * The audio mode and speakerphone setting found when the screen opened, put back at destroy.
     */
    private int mSavedMode;
    private boolean mSavedSpeakerphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_dust_layout);
        initView();
        initMedia();
        initAudioManager();
    }

    public void initView(){
        mClearDust = (Button)findViewById(R.id.clear_dust);
        mPresentTv = (TextView)findViewById(R.id.present_tv);
        mEarpieceBtn = (TextView)findViewById(R.id.earpiece);
        mSpeakerBtn = (TextView)findViewById(R.id.speaker);
        mDustWarning = (TextView)findViewById(R.id.dust_warning_tv);
        scoreScanView = (ScoreScanView)findViewById(R.id.score_view);
        mBack = (RelativeLayout)findViewById(R.id.clear_dust_back);
        mDustWarning.setVisibility(View.GONE);
        mClearDust.setOnClickListener(this);
        mSpeakerBtn.setOnClickListener(this);
        mEarpieceBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mClearDust.setText("开始除尘");
    }

    public void initMedia(){
        // A fresh player on each call. Any earlier one has to be released first, as exChangeBtn
        // and stopMusic do before they set the field to null.
        mMediaPlayer = new MediaPlayer();

        try {
            // openFd only works for assets stored uncompressed in the APK. The previous round's
            // descriptor is closed first; its player is released by then.
            if (fd != null) {
                fd.close();
            }
            fd = this.getAssets().openFd(soundAsset);
            mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),fd.getLength());
            // On completion stopMusic runs, which releases the player and labels the button for
            // another round.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放完毕，重置播放状态
                    stopMusic();
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    System.out.println("准备完成");
                    // Playback starts here and not in prepareMusic, which only prepares.
                    playMusic();
                }
            });
        } catch (IOException e) {
            // The error is only printed, and the player is left without a data source.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_dust_back:
                // The player is reset and released here; the exChangeBtn call from onPause then
                // finds no player and does nothing.
                exChangeBtn();
                finish();
                break;
            case R.id.speaker:
                // Switching output first stops and releases any playback and clears the
                // percentage, so the next start counts from 0 on the new route.
                exChangeBtn();
                mSpeakerBtn.setBackground(getResources().getDrawable(R.drawable.tv_blue_bg));
                mEarpieceBtn.setBackground(getResources().getDrawable(R.drawable.aplah_zero_bg));
                mSpeakerBtn.setTextColor(getResources().getColor(R.color.white));
                mEarpieceBtn.setTextColor(getResources().getColor(R.color.black));
                mPresentTv.setText("");
                setSpeakerphoneOn(true);
                // The selected button is disabled, so only the other one can be tapped and the
                // current route is never applied twice in a row.
                mSpeakerBtn.setEnabled(false);
                mEarpieceBtn.setEnabled(true);
                break;
            case R.id.earpiece:
                exChangeBtn();
                mEarpieceBtn.setBackground(getResources().getDrawable(R.drawable.tv_blue_bg));
                mSpeakerBtn.setBackground(getResources().getDrawable(R.drawable.aplah_zero_bg));

                mEarpieceBtn.setTextColor(getResources().getColor(R.color.white));
                mSpeakerBtn.setTextColor(getResources().getColor(R.color.black));
                mPresentTv.setText("");
                setSpeakerphoneOn(false);
                mSpeakerBtn.setEnabled(true);
                mEarpieceBtn.setEnabled(false);
                break;
            case R.id.clear_dust:
                // START moves to PAUSE and PAUSE moves to START; STOP reaches START only once the
                // prepared listener runs.
                switch (state) {
                    case START:
                        pauseMusic();
                        break;
                    case PAUSE:
                        playMusic();
                        break;
                    case STOP:
                        prepareMusic();
                        break;
                }

                // This runs on every tap, but the timer is created only on the first one.
                updateProgress();
                break;
        }
    }

    /**
     * Returns the screen to its not-started state and releases the player. It takes the activity's
     * lock, the same lock the timer task takes, so the task never runs partway through a reset;
     * with no player it does nothing, so a second call in a row has no effect.
     */
    public synchronized void exChangeBtn() {
        if (mMediaPlayer != null) {
            state = STOP;
            scoreScanView.stopAnim();
            isChanging = true;
            mCurrentPosition = 0;
            progress = 0;
            mClearDust.setText("开始除尘");
            mDustWarning.setVisibility(View.GONE);
            // A count the timer sent before this reset is not shown after it.
            handler.removeMessages(1);
            // Before the first start the player is not prepared and may not be paused or stopped;
            // release alone ends any player.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exChangeBtn();
        // The timer and the audio settings this screen changed end with it.
        if (mTimer != null) {
            // This is the only place the timer stops; until now it keeps polling even while
            // nothing plays.
            mTimer.cancel();
        }
        audioManager.setSpeakerphoneOn(mSavedSpeakerphone);
        audioManager.setMode(mSavedMode);
        try {
            // Media routing forced to the speaker by the speaker button goes back to none.
            Class.forName("android.media.AudioSystem")
                    .getMethod("setForceUse", int.class, int.class).invoke(null, 1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and resets progress, so coming back needs a new tap
        // and starts again from 0.
        exChangeBtn();
    }

    /**
     * Percentage shown, from 0 to 100. It rises by one for each counted 500 ms tick, so reaching
     * 100 takes at least 50 seconds of playback.
     */
    int progress = 0;
    /**
     * Built during construction on the main thread, so its messages run there. Only what == 1 is
     * handled, and arg1 carries the percentage.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                mPresentTv.setText(msg.arg1+"%");
            }
        }
    };

    public void updateProgress(){
        if(!timerStarted){
            mTimer = new Timer();
            mTimerTask = new TimerTask(){
                public void run(){
                    // Shares the counter, flags and player with the main thread, so both
                    // hold the activity's lock.
                    synchronized (ClearDustActivity.this) {
                        try {
                            // After a reset the player is null, so this call throws and the empty
                            // catch skips the tick.
                            int currentPosition = mMediaPlayer.getCurrentPosition();
                            // Counts only while playing and only when the position has moved, so a
                            // paused player leaves the number where it is.
                            if(!isChanging && currentPosition>mCurrentPosition){
                                progress++;
                                // At 100, setting isChanging stops further counting even if
                                // playback goes on.
                                if(progress>=100){
                                    progress=100;
                                    isChanging = true;
                                }
                                Message message = new Message();
                                message.what=1;
                                message.arg1=progress;
                                handler.sendMessage(message);
                                mCurrentPosition = currentPosition;
                            }
                        } catch(Exception e){

                        }
                    }
                }
            };
            // The task runs once at once and then every 500 ms on the Timer's own thread.
            mTimer.schedule(mTimerTask, 0, 500);
            timerStarted = true;
        }
    }

    /**
     * isChanging becomes false before the start, so the next timer tick can count.
     */
    public void playMusic(){
        isChanging = false;
        scoreScanView.startAnim(80);
        state = START;
        mMediaPlayer.start();
        mClearDust.setText("正在清灰");
        mDustWarning.setVisibility(View.VISIBLE);
    }

    /**
     * Shows 0% and prepares synchronously; if the player has been released, initMedia first
     * rebuilds it and reopens the asset.
     */
    public void prepareMusic(){
        mPresentTv.setText("0%");
        try {
            if(mMediaPlayer==null){
                initMedia();
            }
            if(!mMediaPlayer.isPlaying()){
                mMediaPlayer.prepare();
            }
        } catch (Exception e) {
            // If preparing fails, this player is thrown away and a new one is set up on the kept
            // descriptor and prepared once more.
            e.printStackTrace();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mMediaPlayer.prepare();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does the same reset as exChangeBtn but runs on completion and labels the button for another
     * round. It pauses and stops without checking isPlaying.
     */
    public synchronized void stopMusic(){
        if (mMediaPlayer != null) {
            state = STOP;
            scoreScanView.stopAnim();
            isChanging = true;
            mCurrentPosition = 0;
            progress = 0;
            mClearDust.setText("再次清灰");
            mDustWarning.setVisibility(View.GONE);
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Keeps the player and its position so that PAUSE can resume through playMusic, and isChanging
     * stops the timer from counting. The player is not null here, because state is START only
     * after playMusic.
     */
    public synchronized void pauseMusic(){
        state = PAUSE;
        scoreScanView.stopAnim();
        isChanging = true;
        mClearDust.setText("继续清灰");
        mMediaPlayer.pause();
    }

    private void initAudioManager(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSavedMode = audioManager.getMode();
        mSavedSpeakerphone = audioManager.isSpeakerphoneOn();
        // MODE_IN_COMMUNICATION exists only from Honeycomb on, so older systems get MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(true);
    }

    public void exChangeEarpiece() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Routes output for the speaker and earpiece buttons. AudioSystem and its setForceUse method
     * are found by reflection before any audio setting changes, so if that lookup fails nothing
     * changes and the error is only printed. When on is true it unmutes the microphone, turns
     * speakerphone on in normal mode and calls setForceUse(1, 1). When false it turns speakerphone
     * off, calls setForceUse(0, 0) in normal mode and then returns to communication mode.
     */
    private void setSpeakerphoneOn(boolean on) {
        try {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
            if (on) {
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                setForceUse.invoke(null, 1, 1);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                setForceUse.invoke(null, 0, 0);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

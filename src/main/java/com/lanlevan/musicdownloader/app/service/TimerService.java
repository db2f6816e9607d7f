/*
 * Runs a sleep timer that stops music playback after a chosen number of minutes. Clients start it
 * either by broadcasting the start action with a minute count or by binding and calling setTimer
 * through MyBinder. A running timer can be cancelled the same two ways. The two receivers exist
 * only between onCreate and onDestroy. The single timer field is shared by both paths: each new
 * setTimer replaces the running countdown. When a countdown ends, the service broadcasts the
 * stop-music action.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

public class TimerService extends Service {
    /**
     * Bound clients get this service instance through getService, so they can call setTimer or
     * stopTimerAction directly instead of broadcasting.
     */
    public final IBinder mBinder = new MyBinder();
    public CountDownTimer timer;
    public class MyBinder extends Binder {
    public TimerService getService() {
    return TimerService.this;
    }
}

    public static final String BROADCAST_START_TIMER = "start_broadcast_timer_waptrick";
    public BroadcastReceiver startTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra falls back to 0 minutes, which gives a zero-length countdown
                // that finishes at once and sends the stop broadcast.
                int minute = intent.getIntExtra(TIMER_MINUTE_VALUE, 0);
                setTimer(minute);

            }catch (Exception ignored){}
        }
    };
    private void register_startTimer(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_TIMER);
            registerReceiver(startTimer,filter);
        }catch (Exception ignored){}
    }

    public static final String BROADCAST_STOP_TIMER = "stop_broadcast_timer_waptrick";
    public BroadcastReceiver stopTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                stopTimerAction();

            }catch (Exception ignored){}
        }
    };
    private void register_stopTimer(){
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_STOP_TIMER);
            registerReceiver(stopTimer,filter);
        }catch (Exception ignored){}
    }
    /**
     * Sent with only an action and no target, so any receiver registered for that action gets it.
     */
    private void sendBroadcastStopMusicPlayer(){
        Intent i = new Intent();
        i.setAction("stop_music_player_mp3downloader_waptrick");
        sendBroadcast(i);
    }



    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        register_startTimer();
        register_stopTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the system does not recreate the service, so a
        // pending timer is lost.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister has its own try, so a failure on one receiver does not keep the other
        // registered.
        try {unregisterReceiver(startTimer);} catch (Exception ignored){}
        try {unregisterReceiver(stopTimer);} catch (Exception ignored){}
    }

    public static final String TIMER_MINUTE_VALUE = "timer_minute_value_waptrick";
    public void setTimer(int minute){
        // A new choice replaces the running timer.
        if (timer != null) {
            timer.cancel();
        }

        // The length is minutes times 60000 ms, so 15 minutes gives 900000 ms. Ticks do nothing;
        // only onFinish acts.
        timer = new CountDownTimer((1000*60)*minute, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
               sendBroadcastStopMusicPlayer();
                // Clearing the field means a later stopTimerAction finds nothing running and shows
                // no toast.
                timer=null;
            }
        }.start();

    }

    public void stopTimerAction(){
        if(timer != null) {
            timer.cancel();
            timer = null;

            // The toast appears only when a timer was actually cancelled; with no timer the call
            // does nothing.
            Toast.makeText(this, "Timer is OFF", Toast.LENGTH_SHORT).show();
        }
    }

}

package com.zennemex.applause;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import detection.ClapDetector;

/**
 * Foreground service that turns proximity sensor readings into clap events and passes them to
 * clapListener.
 */
public class SensorListenerService extends Service implements SensorEventListener {
    public static final String CHANNEL_ID = "com.zennemex.applause.listening";
    public String logTag = "ApplauseApp";
    //Access Android Proximity sensor.
    //could be better to have a singleton instead of instance fields
    public SensorManager sensorManager = null;
    public Sensor proximitySensor = null;
    public ClapDetector clapDetector = null;
    /**
     * Sends event 3 once 2000 ms pass without a further clap event.
     */
    public CountDownTimer timer; //timer after second clapEvent

    /*
     *  Binder: initialization
     */
    // Binder given to clients
    public final IBinder binder = new LocalBinder();
    /**
     * Events 1 and 2 are dropped while this is null, and no timer is started for them.
     */
    public ClapListener clapListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Hands this service to the client that binds; onBind returns the same instance to every client.
     */
    public class LocalBinder extends Binder {
        public SensorListenerService getService() {
            return SensorListenerService.this;
        }
    }
    /*
     *  Binder: end
     */

    /*
     * Service Life Cycle
     */
//This is called first, only once in the whole life cycle
    @Override
    public void onCreate(){
        super.onCreate();
        Log.i(logTag, "onCreate");
        String name, description;
        /*
         * Since Android 8.0, foreground services notifications go in channels.
         * We simply display the brief notification saying we are listening to the clapEvent.
         */
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            name = getString(R.string.channel_name);
            description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel must exist before startForeground posts a notification on CHANNEL_ID on
            // Android 8.0 and later.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    //This is called only once in the whole life cycle.
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stays null if onStartCommand never ran. Unregistering stops sensor callbacks from
        // reaching a destroyed service.
        if(sensorManager != null){
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
    }
    /**
     * Runs on every startService call. Each run builds a new clapDetector, so detection starts
     * over from that detector's initial state.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId){
        Log.i(logTag, "in onStartCommand ...");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Android 12 and later require a PendingIntent to declare its mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_applause_24dp);
        notificationBuilder.setContentText(getString(R.string.notification_message));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        // Posted before the sensor check, so the notification is up even on the stopSelf path. A
        // foreground notification id must not be 0.
        startForeground(101, notificationBuilder.build());

        //Get an instance of the Android system-defined SensorManager class, using
        // the getSystemService(String) method, passing in the SENSOR_SERVICE argument.
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        //Get an instance of the proximity sensor, using the getDefaultSensor(int) method,
        // passing in the TYPE_PROXIMITY argument.
        if(sensorManager !=null){
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        //Create an instance of the Algorithm class that implements a clapEvent sensing algorithm.
        if(proximitySensor == null){
            Toast.makeText(getApplicationContext(),
                    "No Proximity Sensor Found. Application won't work on your phone", Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Maximum range is the "far" reading. The state machine compares readings to it by exact
        // equality, so any other value counts as "near".
        clapDetector = new ClapDetector(proximitySensor.getMaximumRange());
        Log.i(logTag, "Sensor Max Range:"+ proximitySensor.getMaximumRange());
        //Register to get proximity sensor data, using the registerListener method.
        sensorManager.registerListener(this,
                proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        // If the system kills the service, it restarts it with the last intent, and the sensor is
        // registered again.
        return START_REDELIVER_INTENT;
    }
    /*
     * Service Life Cycle: end
     */

    //The third parameter of registerListener specifies how often we want to receive
    // updates from this sensor; SENSOR_DELAY_NORMAL is used here.

    /*
     * Sensor Life Cycle.
     */
    @Override
    public void onSensorChanged(SensorEvent event){
        if (event == null){
            return;
        }
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
            if(clapDetector == null){
                return;
            }
            // Clap state machine; clapEvent becomes 1 on a detected clap, 2 while clapping continues
            float value = event.values[0];
            int clapEvent = 0;
            // Milliseconds since the last state advance. Repeated readings that cause no advance
            // do not reset it.
            long timeDiff = System.currentTimeMillis() - clapDetector.lastEventTime;
            Log.i("ApplauseApp", "detectClap:" + value + " timediff:" + timeDiff);
            // Each near/far flip within 1000 ms of the previous one advances: 100 idle, 106 near,
            // 107 far, 108 near, 109 far, 110 near, 111 far (event 1). After that, every flip
            // between 111 and 112 sends event 2. Example: cover and uncover the sensor three
            // times, each change under a second apart, and event 1 fires on the third uncover.
            switch (clapDetector.state){
                case 100:
                    Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    if (value != clapDetector.maxRange) {
                        clapDetector.state = 106;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                    }
                    break;
                case 106:
                    Log.i("ApplauseApp",
                            "STATE_FIRST_CLAP_DETECTION_START value=" + value + " mMaxRange=" + clapDetector.maxRange);
                    // A repeated near reading leaves the state unchanged. A timeDiff of exactly
                    // 1000 matches neither branch and also leaves it unchanged.
                    if (value == clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 107;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                    } else if (value == clapDetector.maxRange && timeDiff > 1000L) {
                        clapDetector.state = 100;
                        Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    }
                    break;
                case 107:
                    Log.i("ApplauseApp", "STATE_FIRST_CLAP_DETECTED");
                    // Any reading other than a quick near resets, including a repeated far reading
                    // or one 1000 ms or more late.
                    if (value != clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 108;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                    } else {
                        clapDetector.state = 100;
                        Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    }
                    break;
                case 108:
                    Log.i("ApplauseApp", "STATE_SECOND_CLAP_DETECTION_START");
                    if (value == clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 109;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                    } else if (value == clapDetector.maxRange && timeDiff > 1000L) {
                        clapDetector.state = 100;
                        Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    }
                    break;
                case 109:
                    Log.i("ApplauseApp", "STATE_SECOND_CLAP_DETECTED");
                    if (value != clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 110;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                    } else {
                        clapDetector.state = 100;
                        Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    }
                    break;
                case 110:
                    Log.i("ApplauseApp", "STATE_THIRD_CLAP_DETECTION_START");
                    if (value == clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 111;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                        Log.i("ApplauseApp", "YAY! CLAP DETECTED");
                        clapEvent = 1;
                    } else if (value == clapDetector.maxRange && timeDiff > 1000L) {
                        clapDetector.state = 100;
                        Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    }
                    break;
                case 111:
                    Log.i("ApplauseApp", "STATE_THIRD_CLAP_DETECTED");
                    // A far reading matches neither branch, so the state stays at 111.
                    if (value != clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 112;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                        clapEvent = 2;
                    } else if (value != clapDetector.maxRange && timeDiff > 1000L) {
                        clapDetector.state = 100;
                        Log.i("ApplauseApp", "STATE_NOT_DETECTING");
                    }
                    break;
                case 112:
                    Log.i("ApplauseApp", "STATE_CLAP_CONTINUING");
                    if (value == clapDetector.maxRange && timeDiff < 1000L) {
                        clapDetector.state = 111;
                        clapDetector.lastEventTime = System.currentTimeMillis();
                        clapEvent = 2;
                    } else if (value == clapDetector.maxRange && timeDiff > 1000L) {
                        clapDetector.state = 100;
                    }
                    break;
                default:
                    break;
            }
            // Event 1 starts the timeout. Each event 2 cancels it and starts it again, so event 3
            // follows 2 s after the last clap.
            switch (clapEvent){
                case 1:
                    if (clapListener != null) {
                        clapListener.onClapEvent(1);
                        startTimer();
                    }
                    break;
                case 2:
                    if (clapListener != null) {
                        clapListener.onClapEvent(2);
                        Log.i(logTag, "stopTimer");
                        if (timer != null) timer.cancel();
                        startTimer();
                    }
                    break;
            }
        }
    }
    /**
     * Replaces the timer field with a new 2000 ms countdown. onTick does nothing; only onFinish
     * matters.
     */
    public final void startTimer(){
        Log.i(logTag, "startTimer");
    timer = new CountDownTimer(2000L, 100){
        @Override public void onTick(long millisUntilFinished){}
        @Override public void onFinish(){
            // No further clap event within the timeout
            Log.i(logTag, "Timer onFinish");
            clapListener.onClapEvent(3);
        }
    }.start();
    }
    /*
     * Sensor Life Cycle: end
     */

    /*
     * Cannot do anything in this stage really. Ignore.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){

    }

    /*
     * This is an interface that acts as a listener for clapEvent updates.
     */
    public interface ClapListener{
        /**
         * eventCount is 1 when a clap run is first detected, 2 for each continuing clap, and 3
         * when 2 s pass without another event.
         */
        void onClapEvent(int eventCount);
    }
}

/*
 * Robolectric tests of the app end to end: splash navigation and how it is held back, the intro
 * button, the switch that runs SensorListenerService and plays the applause, the low-volume
 * prompt, a service with no proximity sensor, and the clap state machine's events. A proximity
 * sensor with maximum range FAR drives the service with NEAR and FAR readings. idleFor advances
 * the main looper's clock so delayed work runs. setUp clears the ad singletons so each
 * MainActivity gets a fresh AdManager.
 */
package com.zennemex.applause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import ads.manager.AdManager;
import ads.manager.IronSourceNetwork;
import ads.manager.RemoteRules;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * FAR equals the sensor's maximum range, which ClapDetector keeps as its far reading.
     */
    private static final float FAR = 5f;
    private static final float NEAR = 0f;

    private Application app;
    private SharedPreferences preferences;
    private Sensor proximity;

    @Before
    public void setUp() {
        AdManager.instance = null;
        RemoteRules.instance = null;
        IronSourceNetwork.instance = null;
        app = RuntimeEnvironment.getApplication();
        preferences = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The sensor is added to SensorManager only inside startedService, so a test can leave it
        // out.
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(FAR);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String nextStartedActivity() {
        // This takes the next intent off the queue, and gives null when there is none.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // A service as Android runs it, with a proximity sensor unless there is none.
    private SensorListenerService startedService(boolean withSensor, Intent intent) {
        // The service is created and then receives a start command with flags 0 and start id 1, as
        // Android would send.
        if (withSensor) {
            shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        }
        return Robolectric.buildService(SensorListenerService.class, intent).create().startCommand(0, 1).get();
    }

    // The service that a bindService call reaches.
    private SensorListenerService bindableService() {
        // Registering the service's binder makes MainActivity's bindService reach this same
        // instance. onServiceConnected runs when the looper idles.
        SensorListenerService service = startedService(true, null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SensorListenerService.class), service.binder);
        return service;
    }

    private void sense(float... values) {
        for (float value : values) {
            // Each value becomes one event from the proximity sensor, all with timestamp 1.
            shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {value})
                            .setTimestamp(1).build());
        }
    }

    @Test
    public void splashOpensTheIntroOnAFirstStartAndMainActivityAfter() {
        // With no "first" saved, the splash opens the intro within 4000 ms of looper time.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(4000);
        assertEquals(IntroActivity.class.getName(), nextStartedActivity());

        // commit makes "first" visible to the next splash, which opens MainActivity and finishes
        // itself.
        preferences.edit().putBoolean("first", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(4000);
        assertEquals(MainActivity.class.getName(), nextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backPressCancelsTheSplashNavigationAndStopHoldsItUntilARestart() {
        // A back press cancels the pending navigation, so nothing is started.
        Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
        idleFor(4000);
        assertNull(nextStartedActivity());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // While stopped, the delay passes without navigation; restarting and resuming schedules it
        // again.
        splash.pause().stop();
        idleFor(4000);
        assertNull(nextStartedActivity());
        splash.restart().resume();
        idleFor(4000);
        assertEquals(IntroActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void introButtonStoresFirstAndOpensMainActivity() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.introButton).performClick();
        assertTrue(preferences.getBoolean("first", false));
        assertEquals(MainActivity.class.getName(), nextStartedActivity());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void switchingOnRunsTheServiceWhoseClapsPlayTheApplause() {
        // The saved sensitivity 3 is read by MainActivity and passed to the service as the
        // "ClapDetectionSensitivity" extra.
        preferences.edit().putInt(app.getString(R.string.GESTURE_SENSITIVITY_VALUE), 3).commit();
        // The service is made bindable before the activity exists, so the switch's bind reaches
        // it.
        SensorListenerService service = bindableService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.switchButton.setChecked(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(3, started.getIntExtra("ClapDetectionSensitivity", -1));
        assertTrue(preferences.getBoolean(app.getString(R.string.GESTURE_SWITCH_VALUE), false));
        // Idling for 0 ms runs the queued connection callback.
        idleFor(0);
        assertSame(main, service.clapListener);

        // Three near/far pairs give event 1, which starts the applause looping with loop -1 and a
        // non-zero stream id.
        sense(NEAR, FAR, NEAR, FAR, NEAR, FAR);
        assertEquals(-1, shadowOf(main.soundPool).getResourcePlaybacks(R.raw.applause).get(0).loop);
        assertNotEquals(0, main.applauseStream);
        // 2000 ms without readings gives event 3, which stops the stream and sets its id back to
        // 0.
        idleFor(2000);
        assertEquals(0, main.applauseStream);

        // Turning the switch off unbinds the connection, stops the service and saves false.
        main.switchButton.setChecked(false);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.serviceConnection));
        assertEquals(SensorListenerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(preferences.getBoolean(app.getString(R.string.GESTURE_SWITCH_VALUE), true));
    }

    @Test
    public void snackbarShowsBelowHalfTheMusicVolume() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // Integer halving: a maximum of 15 gives 7. At exactly half no prompt shows; one step
        // below half, it does.
        int half = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, half, 0);
        bindableService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchButton.setChecked(true);
        idleFor(0);
        assertNull(main.findViewById(R.id.snackbar_text));

        // The switch goes off first so that setChecked(true) is a change and runs the listener
        // again.
        main.switchButton.setChecked(false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, half - 1, 0);
        main.switchButton.setChecked(true);
        idleFor(0);
        TextView prompt = main.findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.volume_low_prompt), prompt.getText().toString());
    }

    @Test
    public void serviceWithNoProximitySensorPostsItsNotificationAndStops() {
        // Without a sensor, the service still posts its foreground notification and then stops
        // itself.
        SensorListenerService service = startedService(false, null);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stateMachineGivesItsEventsAndFallsBackOnASlowReading() {
        SensorListenerService service = startedService(true, null);
        List<Integer> events = new ArrayList<>();
        // ClapListener takes a method reference here, so each event number lands in the list.
        service.clapListener = events::add;

        // Five readings give nothing; the third FAR gives 1; NEAR and FAR then give 2 each. After
        // 1999 ms nothing follows, and at 2000 ms event 3 arrives.
        sense(NEAR, FAR, NEAR, FAR, NEAR);
        assertTrue(events.isEmpty());
        sense(FAR);
        assertEquals(List.of(1), events);
        sense(NEAR, FAR);
        assertEquals(List.of(1, 2, 2), events);
        idleFor(1999);
        assertEquals(List.of(1, 2, 2), events);
        idleFor(1);
        assertEquals(List.of(1, 2, 2, 3), events);

        // Moving lastEventTime 1500 ms back makes the next NEAR come too late. The machine returns
        // to idle state 100 and gives no event.
        service.clapDetector.lastEventTime -= 1500;
        sense(NEAR);
        assertEquals(100, service.clapDetector.state);
        assertEquals(List.of(1, 2, 2, 3), events);
    }
}

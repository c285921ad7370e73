/*
 * Checks PlayerAnimActivity: its phone view slides in a loop that only the already button stops,
 * and the page listens to the accelerometer from start until it finishes. One test runs the slide
 * past its end by hand and taps the button; the other sends tilt events through the shadow sensor
 * manager. An accelerometer is added before each activity starts, and the listener list on the
 * shadow is the test's view of whether the page is still listening.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


@RunWith(RobolectricTestRunner.class)
public class PlayerAnimActivityTest {

    @Before
    public void setUp() {
        // The phone slide restarts itself forever; frames then only run as the test's clock advances.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void phoneLoopsUntilAlreadyTapped() throws InterruptedException {
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // Added before setup so the activity has a sensor to register on when it starts.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<PlayerAnimActivity> controller = Robolectric.buildActivity(PlayerAnimActivity.class).setup();
        PlayerAnimActivity activity = controller.get();
        // The listener is registered during setup.
        assertFalse(shadowSensors.getListeners().isEmpty());
        View phone = activity.findViewById(R.id.phone);
        Animation slide = phone.getAnimation();
        // Run the slide past its end: it starts over instead of ending.
        slide.getTransformation(1000, new Transformation());
        slide.getTransformation(1000 + slide.getDuration() + 1, new Transformation());
        // Runs any work posted when the slide reached its end.
        shadowOf(Looper.getMainLooper()).idle();
        // The same Animation object is still attached and not ended, so it restarted rather than
        // being replaced or stopped.
        assertSame(slide, phone.getAnimation());
        assertFalse(slide.hasEnded());

        Backend.click(activity.findViewById(R.id.already_btn));
        // The tap clears the slide from the view as well as finishing the page.
        assertNull(phone.getAnimation());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowSensors.getListeners().isEmpty()); // the orientation sensor stops with the page
    }

    @Test
    public void turningThePhoneTo270Finishes() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        PlayerAnimActivity activity = Robolectric.buildActivity(PlayerAnimActivity.class).setup().get();

        tilt(shadowSensors, accelerometer, -9.8f);   // 90°: not yet
        assertFalse(activity.isFinishing());
        tilt(shadowSensors, accelerometer, 9.8f);    // 270°: put down
        assertTrue(activity.isFinishing());
        // Finishing alone removes the listener; the activity is not paused or destroyed here.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    /**
     * One accelerometer event with all of gravity along x; y and z are zero, so only the sign of x
     * sets the angle.
     */
    private static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0f, 0f}).build());
    }
}

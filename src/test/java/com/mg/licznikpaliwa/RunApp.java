package com.mg.licznikpaliwa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does (not a test: run it with the README's start command).
 * Robolectric is the host; it prints the screen that Start opened and that screen's title.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        Activity start = Robolectric.buildActivity(Start.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        CharSequence title = screen instanceof AppCompatActivity
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("Start opened " + screen.getClass().getSimpleName() + ": " + title);
    }
}

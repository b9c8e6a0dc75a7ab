package com.obvera.client;

import android.app.Activity;

import com.obvera.client.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its launcher does (App, then LoginActivity) with the backend and IM
 * stand-ins running, and logs in as the demo doctor, then as the demo patient. After each step it
 * prints what the screen shows and writes a picture of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ClientStartExample {

    private static void show(String step, Activity screen) throws Exception {
        Phone.idleUntil(() -> false, 1500);
        System.out.println("==== " + step + " (" + screen.getClass().getSimpleName() + ", " + Phone.png(screen, step) + ")");
        System.out.print(Phone.screen(screen));
    }

    @Test
    public void run() throws Exception {
        LoginActivity login = Phone.start();
        show("01-login", login);
        Activity doctor = Phone.login(login, Phone.DOCTOR);
        show("02-doctor-main", doctor);

        LoginActivity again = Phone.start();
        Activity intro = Phone.login(again, Phone.PATIENT);
        show("03-patient-introduce", intro);
        intro.findViewById(R.id.next).performClick();
        Activity patient = Phone.next(intro);
        show("04-patient-main", patient);
    }
}

package com.obvera.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Plays the gallery: pictures the user picks, compressed as the picker hands them back. */
final class PictureSteps {

    private PictureSteps() {
    }

    /** Taps the button that opens the gallery and picks new pictures of those names; returns the first one's bytes. */
    static byte[] pick(Activity screen, View button, String... names) throws Exception {
        List<LocalMedia> picked = new ArrayList<>();
        byte[] first = null;
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(name.length() * 20, 120, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(compressed(file.getPath()));
            first = first == null ? Files.readAllBytes(file.toPath()) : first;
        }
        hand(screen, button, picked);
        return first;
    }

    /** Picks pictures as a phone names them (/storage/emulated/0/DCIM/…), the paths the preview lets the user take out; no file stands behind them. */
    static void pickFromPhone(Activity screen, View button, String... names) {
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            picked.add(compressed("/storage/emulated/0/DCIM/" + name));
        }
        hand(screen, button, picked);
    }

    /** A picture as the picker hands it back: compressed, at that path. */
    private static LocalMedia compressed(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setMimeType("image/png");
        media.setCompressed(true);
        media.setCompressPath(path);
        return media;
    }

    /** Taps the button that opens the gallery and hands the picked pictures back to the screen. */
    private static void hand(Activity screen, View button, List<LocalMedia> picked) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bytes the server serves at the url. */
    static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}

/*
 * Runs the whole app under Robolectric from Intro to the main list, with its network services
 * served by local servers, and dumps the resulting screen as text and as a PNG. The test asserts
 * nothing: its output is the printed texts and the file.
 */
package kr.cylevia.documentrecognition_ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.MediaStandInProvider;
import standin.translation.TranslationStandIn;
import standin.vision.VisionStandIn;

/**
 * The app's start on its host, Robolectric: `mvn -q test -Dtest=AppStart` (README). It starts the
 * Vision and translation stand-ins on free ports of 127.0.0.1 and points the settings at them,
 * registers the billing and gallery stand-ins, launches Intro, follows it to the main list, prints
 * the screen's texts and writes a picture of it to target/main-list.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Both keys come from system properties, so each server gets whatever key the run was
        // given, or null without one.
        VisionStandIn vision = new VisionStandIn(System.getProperty("recognition.cloud_api_key"));
        String translationKey = System.getProperty("recognition.translation_key");
        TranslationStandIn translation = new TranslationStandIn(translationKey);
        // Set before Intro is built, so requests made during the launch already go to the local
        // servers.
        System.setProperty("recognition.vision_url", vision.rootUrl());
        System.setProperty("recognition.translation_url",
                "http://127.0.0.1:" + translation.port() + "/language/translate/v2");

        Application app = RuntimeEnvironment.getApplication();
        // Registered before any activity starts, so their billing and gallery calls reach these
        // objects.
        StandIns.billing(app);
        Robolectric.setupContentProvider(MediaStandInProvider.class, MediaStore.AUTHORITY);

        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Advances the paused main looper by one second so pending and delayed tasks run; the
        // shadow then holds the intent Intro started instead of launching it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(intro).getNextStartedActivity();
        // The list is built from the recorded intent, so it receives whatever extras Intro put in
        // it.
        MainListActivity list = Robolectric.buildActivity(MainListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = list.getWindow().getDecorView();
        System.out.println("== " + list.getClass().getSimpleName() + ": " + list.getTitle());
        print(screen);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/main-list.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/main-list.png");

        vision.stop();
        translation.stop();
    }

    /**
     * Depth-first walk that prints the text of each non-empty TextView; an invisible or gone view
     * is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

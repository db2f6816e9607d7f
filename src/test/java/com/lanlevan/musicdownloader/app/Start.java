/*
 * Builds MainActivity under Robolectric against StandInServer and waits on the main looper until
 * the app has its configuration and IP answers. It then prints those values and every visible text
 * in the window, and draws the window into a 1080x1920 bitmap saved as a PNG. The steps must run
 * in this order: the texts and the drawing only reflect loaded data once waitFor has let the
 * posted answers run.
 */
package com.lanlevan.musicdownloader.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.musicdownloader.app.activity.MainActivity;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The program's start (README): runs the stand-in server, launches MainActivity under Robolectric,
 * prints the texts that its screen shows and saves a screenshot as target/main.png. Run by
 * `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both answers arrive on other threads and are posted to the main looper, and waitFor
        // idles that looper until both are set. It gives up after 20 seconds, so the getters below
        // are non-null whenever this line returns.
        TestUtil.waitFor(() -> AppConfigHelper.getConfApp() != null && AppConfigHelper.getIpResponse() != null);
        System.out.println("Config: premium " + AppConfigHelper.getConfApp().isPremiumUser()
                + ", block list " + AppConfigHelper.getConfApp().getBlockSource()
                + "; IP " + AppConfigHelper.getIpResponse().getIp() + " in " + AppConfigHelper.getIpResponse().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measured and laid out at exactly the bitmap's 1080x1920, so the drawing fills the bitmap
        // whatever size the window had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is absent; try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main.png");
    }

    /**
     * Depth-first walk in child order, so texts print in view-tree order. A TextView is printed
     * only when it and all its ancestors are visible (isShown) and its text is non-empty.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

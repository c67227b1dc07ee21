/*
 * Launches the app's launcher activity under Robolectric with native graphics, against a feed at
 * the mesghal.baseUrl property or loopback port 8089 by default. It waits for the shared
 * MesghalPriceTask, idles the main looper, prints the title, grid, toast and list sizes, and saves
 * the window as a PNG.
 */
package com.solribex.mesghal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, under Robolectric, against the feed that the system property
 * mesghal.baseUrl names (README), prints what the start screen shows and writes target/start.png.
 * Not a test: mvn -B test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The base URL is a static field read when the task fetches, so it must be set before the
        // activity is built.
        RssFeedReader.baseUrl = System.getProperty("mesghal.baseUrl", "http://127.0.0.1:8089");
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MesghalActivity activity = Robolectric.buildActivity(MesghalActivity.class, launch).setup().get();
        // A task still PENDING was never executed, so get would only wait out the 20 seconds and
        // throw a TimeoutException.
        if (MesghalPriceTask.instance.getStatus() != android.os.AsyncTask.Status.PENDING) {
            MesghalPriceTask.instance.get(20, TimeUnit.SECONDS);
        }
        // Idling runs what the task posted to the main thread, such as onPostExecute and toasts,
        // so the prints below see the loaded state.
        shadowOf(Looper.getMainLooper()).idle();

        View bar = activity.findViewById(R.id.actionbar);
        // The bar's second child is read as its title text.
        System.out.println("title: " + ((TextView) ((android.view.ViewGroup) bar).getChildAt(1)).getText());
        // getChildCount counts the icon views laid out in the grid, not the adapter's items.
        System.out.println("grid icons: " + ((GridView) activity.findViewById(R.id.gridview)).getChildCount());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        MesghalPriceTask t = MesghalPriceTask.instance;
        System.out.println("market coins " + t.marketCoins.size() + ", bank coins " + t.bankCoins.size() + ", gold " + t.gold.size()
                + ", market currencies " + t.marketCurrencies.size() + ", bank currencies " + t.bankCurrencies.size()
                + ", ratios " + t.ratios.size() + ", metals " + t.metals.size() + ", goods " + t.goods.size()
                + ", messages " + t.serverMessages.size());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing gives real pixels only in
        // NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist; PNG is lossless, so the
        // quality of 100 is ignored.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: target/start.png");
    }
}

/*
 * Robolectric tests that launch the app's launcher activity and check how MesghalPriceTask
 * fetches, sorts, stores and reports prices. Each online test points the static
 * RssFeedReader.baseUrl at a loopback HttpServer: either PriceFeedServer built from temporary
 * files, or a server that returns one fixed body for every path and counts requests. startApp then
 * builds the activity, waits for the shared task and idles the main looper. After that, the
 * assertions read the task's lists, the MESGHAL preferences, posted notifications or toasts. The
 * server field is stopped after each test.
 */
package com.solribex.mesghal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pricefeed.PriceFeedServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each line is one item in the prices-file format PriceFeedServer reads: category label, name
     * and price, separated by tabs. The eight lines give one item to each of the eight lists the
     * task fills.
     */
    static final String PRICES = "سکه بازار\tنیم سکه\t1700000\nسکه بانک\tربع سکه\t900000\nطلا\tمثقال طلا\t720000\n"
            + "ارز بازار\tیورو\t16200\nارز بانک\tدلار\t12260\nنسبت ارزها\tیورو به دلار\t1.3012\nفلزات\tنقره\t31.20\nکالا\tگندم\t7.5\n";

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Only this field is stopped in stopServer, so a test must store the server that serveFeed
     * returns here; serveAnything stores its own.
     */
    HttpServer server;

    @After
    public void stopServer() {
        // Null when a test starts no server, as in the offline test.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the feed stand-in on port 0 with the given prices (null: no prices file) and points the app at it. */
    static HttpServer serveFeed(String prices, String messages) throws IOException {
        // A new directory on each call means that passing null prices leaves prices.tsv absent,
        // and PriceFeedServer answers 404 for it.
        Path dir = Files.createTempDirectory("feed");
        if (prices != null) {
            Files.write(dir.resolve("prices.tsv"), prices.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(dir.resolve("messages.txt"), messages.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which is read back from getAddress for the base
        // URL.
        HttpServer server = PriceFeedServer.start(0, dir.resolve("prices.tsv"), dir.resolve("messages.txt"));
        RssFeedReader.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** A server that answers every path with body and counts the requests. */
    AtomicInteger serveAnything(final String body) throws IOException {
        final AtomicInteger hits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path, the messages path included, gets the same body, so hits counts prices and
        // messages requests together.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because Persian text
            // takes several bytes a character.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        RssFeedReader.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return hits;
    }

    MesghalActivity startApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MesghalActivity activity = Robolectric.buildActivity(MesghalActivity.class, launch).setup().get();
        // The wait is skipped for a task that never left PENDING, because get on it would block
        // until the 10-second timeout.
        if (MesghalPriceTask.instance.getStatus() != AsyncTask.Status.PENDING) {
            MesghalPriceTask.instance.get(10, TimeUnit.SECONDS);
        }
        // Runs the work the task posted back to the main thread, so the assertions see the filled
        // lists and the stored preferences.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * These are the preferences the task writes, holding serialized lists under keys such as COINM
     * and the version under APPVER.
     */
    SharedPreferences stored() {
        return app.getSharedPreferences("MESGHAL", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartOnlineSortsTheFeedIntoListsAndStoresThem() throws Exception {
        // The single messages line holds a '#', which the server and app treat as a separator, so
        // it yields two messages; the assertion below reads the second.
        server = serveFeed(PRICES, "سلام#خبر");
        startApp();

        MesghalPriceTask prices = MesghalPriceTask.instance;
        assertEquals("نیم سکه", prices.marketCoins.get(0).getName());
        assertEquals("ربع سکه", prices.bankCoins.get(0).getName());
        // Gold holds two items: the gold line and the market coin, which gold also takes, as the
        // gold test below shows.
        assertEquals(2, prices.gold.size());
        assertEquals("یورو", prices.marketCurrencies.get(0).getName());
        assertEquals("دلار", prices.bankCurrencies.get(0).getName());
        // The ratio keeps its decimal form with no digit grouping.
        assertEquals("1.3012", prices.ratios.get(0).getDisplayValue());
        assertEquals("نقره", prices.metals.get(0).getName());
        assertEquals("گندم", prices.goods.get(0).getName());
        assertEquals("خبر", prices.serverMessages.get(1).getMessage());
        // Each stored string decodes to a list equal to the task's, so the lists are saved after
        // they are sorted.
        assertEquals(prices.marketCoins, ObjectCodec.deserialize(stored().getString("COINM", "")));
        assertEquals(prices.goods, ObjectCodec.deserialize(stored().getString("THING", "")));
        assertEquals(prices.lastUpdated, ObjectCodec.deserialize(stored().getString("LASTPROGRAMUPDATE", "")));
        // The stored version is what lets a later start reuse these lists, as the next test relies
        // on.
        assertEquals("1.4.1", stored().getString("APPVER", ""));
        for (String key : new String[] {"COINB", "GOLD", "CURRENCYM", "CURRENCYB", "CURRENCYR", "METAL", "SRVMSG"}) {
            assertTrue(key, stored().getString(key, "").length() > 0);
        }
    }

    @Test
    public void storedPricesOfThisVersionAreShownWithoutARequest() throws Exception {
        // An empty body is enough here, because the test expects no request at all and only checks
        // the counter.
        AtomicInteger hits = serveAnything("");
        List<MarketItem> coins = SectionsTest.list(SectionsTest.item("سکه بازار", "نیم سکه", "1700000"));
        // commit writes synchronously, so the stored coins and the matching APPVER are in place
        // before the activity reads them.
        stored().edit().putString("COINM", ObjectCodec.serialize((Serializable) coins)).putString("APPVER", "1.4.1").commit();

        startApp();

        // No hit shows that stored lists tagged with the current version are shown without
        // contacting the feed.
        assertEquals(0, hits.get());
        assertEquals(coins, MesghalPriceTask.instance.marketCoins);
    }

    @Test
    public void offlineWithNothingStoredShowsTheToast() {
        // With no active network, the app takes itself to be offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // The task is not awaited here, because nothing is fetched when the app is offline and
        // nothing is stored.
        MesghalActivity activity = Robolectric.buildActivity(MesghalActivity.class, launch).setup().get();

        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.actionbar);
        assertEquals("مثقال", ((TextView) bar.getChildAt(1)).getText().toString());
        // Six icons are laid out even with no prices loaded.
        assertEquals(6, ((GridView) activity.findViewById(R.id.gridview)).getChildCount());
        assertEquals("اتصال به اینترنت برقرار نیست!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedServerMessagesPostANotificationThatOpensTheMessages() throws Exception {
        List<ServerMessage> old = new ArrayList<ServerMessage>();
        old.add(new ServerMessage());
        // One blank stored message differs from the one about to be fetched, so the change leads
        // to exactly one notification.
        stored().edit().putString("SRVMSG", ObjectCodec.serialize((Serializable) old)).commit();
        // With the notification_sound setting false, the DEFAULT_SOUND bit is expected clear while
        // DEFAULT_VIBRATE stays set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_sound", false).commit();
        server = serveFeed(PRICES, "پیام تازه");

        startApp();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & Notification.DEFAULT_VIBRATE);
        // The notification's pending intent must target ServerMessageActivity.
        assertEquals(ServerMessageActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void feedFailuresPutTheirMessageFirst() throws Exception {
        // With null prices, the prices request gets a 404, so an error message comes first and the
        // fetched message second.
        server = serveFeed(null, "سلام");
        startApp();
        assertTrue(MesghalPriceTask.instance.serverMessages.get(0).getMessage().contains("نگارش جدید اپلیکیشن"));
        assertEquals("سلام", MesghalPriceTask.instance.serverMessages.get(1).getMessage());
        // Stopping this server and clearing the store forces the next start to fetch again instead
        // of showing the lists just saved.
        server.stop(0);
        stored().edit().clear().commit();

        // A truncated feed that cannot be parsed: the raw body itself is expected as the first
        // message.
        serveAnything("<rss><channel><item>");
        startApp();
        assertEquals("<rss><channel><item>", MesghalPriceTask.instance.serverMessages.get(0).getMessage());
    }

    /**
     * Builds a minimal feed with no XML declaration; each item gets the same fixed pubDate after
     * its given elements.
     */
    static String rss(String... items) {
        StringBuilder feed = new StringBuilder("<rss><channel>");
        for (String item : items) {
            feed.append("<item>").append(item).append("<pubDate>Wed, 16 Dec 2026 10:00:00 +0330</pubDate></item>");
        }
        return feed.append("</channel></rss>").toString();
    }

    @Test
    public void goldTakesGoldAndMarketCoinsUnlessAGoldNameHoldsTheNewName() throws Exception {
        // Trace: the first gold name is kept; the gold name that the first name contains is
        // dropped; the market coin is added to gold too; the gold name that the coin's name
        // contains is dropped; the item whose category is none of the labels goes to no list.
        serveAnything(rss("<title>مثقال طلا</title><category>طلا</category><description>720000</description>",
                "<title>طلا</title><category>طلا</category><description>1</description>",
                "<title>نیم سکه</title><category>سکه بازار</category><description>1700000</description>",
                "<title>نیم</title><category>طلا</category><description>2</description>",
                "<title>گندم</title><category>دیگر</category><description>3</description>"));
        startApp();

        MesghalPriceTask prices = MesghalPriceTask.instance;
        List<String> gold = new ArrayList<String>();
        for (MarketItem item : prices.gold) {
            gold.add(item.getName());
        }
        // Gold keeps the order of arrival: the gold item first, then the coin.
        assertEquals(java.util.Arrays.asList("مثقال طلا", "نیم سکه"), gold);
        assertEquals(1, prices.marketCoins.size());
        assertEquals(0, prices.goods.size());
    }

    @Test
    public void theLabelMustArriveBeforeThePrice() throws Exception {
        // The first item's description comes before its category, so its price is shown as sent;
        // the second has its category first and is grouped as 1,234,567.
        serveAnything(rss("<title>دلار</title><description>1234567</description><category>ارز بازار</category>",
                "<title>یورو</title><category>ارز بازار</category><description>1234567</description>"));
        // Calls the reader directly, with no activity, so only the feed parsing is tested.
        List<MarketItem> items = new RssFeedReader().loadItems();
        assertEquals("1234567", items.get(0).getDisplayValue());
        assertEquals("1,234,567", items.get(1).getDisplayValue());
    }
}

/*
 * Robolectric tests for the home grid and the five price screens. Before each test a local HTTP
 * server is started with a tab-separated feed of two items per section. The shared price task is
 * also filled with one item per list, and the server is stopped after the test. Screens are
 * started through start, which waits for a running price task and then idles the main looper, so
 * rows and update times are in place before they are read. The helpers find a screen's list,
 * whether it is a plain list activity or a pager page, and the home and action buttons of the
 * custom action bar.
 */
package com.solribex.mesghal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    /**
     * The screens that show one list directly rather than pager pages.
     */
    static final Class<?>[] LIST_SCREENS = {GoldActivity.class, MetalActivity.class, ThingActivity.class};
    /**
     * Each line is label, name and price separated by tabs. Every section here has two items,
     * which is what the refresh test counts after fetching.
     */
    static final String FEED = "سکه بازار\tنیم سکه\t1700000\nسکه بازار\tربع سکه\t900000\nارز بازار\tیورو\t16200\n"
            + "ارز بازار\tپوند\t19000\nفلزات\tنقره\t31.20\nفلزات\tمس\t3.5\nکالا\tگندم\t7.5\nکالا\tشکر\t20\n";
    static final Class<?>[] PRICE_SCREENS = {CurrencyActivity.class, CoinActivity.class, GoldActivity.class, MetalActivity.class, ThingActivity.class};

    final Context app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @Before
    public void loadPrices() throws Exception {
        // The server is stopped in stopServer with no delay, so every test gets a new one.
        server = StartTest.serveFeed(FEED, "");
        // These single-item lists are what each screen shows until a refresh loads the feed.
        MesghalPriceTask prices = new MesghalPriceTask(Robolectric.buildActivity(GoldActivity.class).get(), false);
        prices.marketCoins = list(item("سکه بازار", "نیم سکه", "1700000"));
        prices.bankCoins = list(item("سکه بانک", "ربع سکه", "900000"));
        prices.gold = list(item("طلا", "مثقال طلا", "720000"));
        prices.metals = list(item("فلزات", "نقره", "31.20"));
        prices.goods = list(item("کالا", "گندم", "7.5"));
        prices.marketCurrencies = list(item("ارز بازار", "یورو", "16200"));
        prices.bankCurrencies = list(item("ارز بانک", "دلار", "12260"));
        prices.ratios = list(item("نسبت ارزها", "یورو به دلار", "1.3012"));
        prices.lastUpdated = new Date();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * setName runs before the label is set and setValue after it, since the value handling depends
     * on the label, as RulesTest shows for ratios.
     */
    static MarketItem item(String label, String name, String price) {
        MarketItem item = new MarketItem();
        item.setName(name);
        item.label = label;
        item.setValue(price);
        return item;
    }

    static List<MarketItem> list(MarketItem item) {
        List<MarketItem> list = new ArrayList<MarketItem>();
        list.add(item);
        return list;
    }

    static Activity start(Class<?> screen) throws Exception {
        // setup drives the activity through its start-up callbacks.
        Activity activity = (Activity) Robolectric.buildActivity((Class<Activity>) screen).setup().get();
        // If start-up set the price task running, wait up to ten seconds for its background work.
        if (MesghalPriceTask.instance.getStatus() == AsyncTask.Status.RUNNING) {
            MesghalPriceTask.instance.get(10, TimeUnit.SECONDS);
        }
        // Runs what the task and the screen posted to the main looper, such as results and list
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list of a list screen, or of the pager page at position. */
    static ListView list(Activity activity, int position) {
        if (activity instanceof ListActivity) {
            return ((ListActivity) activity).getListView();
        }
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
        // the tag finds the fragment at a given position.
        return ((ListFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)).getListView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View actionButton(Activity activity, int index) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.actionbar);
        // A negative index gives the home button in the bar's first child group, and otherwise the
        // index selects an action in the third child group.
        return index < 0 ? ((ViewGroup) bar.getChildAt(0)).getChildAt(0) : ((ViewGroup) bar.getChildAt(2)).getChildAt(index);
    }

    @Test
    public void gridOpensEachSectionWithThePushUpAnimationOnceCoinsAreLoaded() throws Exception {
        MesghalActivity home = (MesghalActivity) start(MesghalActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        Class<?>[] sections = {CurrencyActivity.class, CoinActivity.class, GoldActivity.class, MetalActivity.class,
                ThingActivity.class, PrefMainActivity.class};
        // The grid opens sections only while market coins are loaded, and the end of the test
        // empties them to check the refusal.
        MesghalPriceTask.instance.marketCoins = list(item("سکه بازار", "نیم سکه", "1700000"));
        // a cell recycled for another position shows that position's icon
        View cell = grid.getAdapter().getView(0, null, grid);
        // Passing position 0's view back as the recycled view for position 1 must switch its icon
        // to the coin image.
        grid.getAdapter().getView(1, cell, grid);
        assertEquals(R.drawable.ic_coin,
                shadowOf(((ImageView) cell.findViewById(R.id.icon_image)).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < sections.length; i++) {
            // Each of the six cells starts its own screen, with the push-up enter animation.
            grid.performItemClick(grid.getChildAt(i), i, 0);
            assertEquals(sections[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(R.anim.push_up_in, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        }

        MesghalPriceTask.instance.marketCoins = new ArrayList<MarketItem>();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // With no coins nothing is started, and a toast points to the messages section.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("مشکلی پیش آمده، بخش پیام\u200cهای برنامه را بررسی کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currencyAndCoinPagesShowTheirOwnLists() throws Exception {
        Activity currency = start(CurrencyActivity.class);
        ViewPager pager = (ViewPager) currency.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to the last page and idling makes sure all three page fragments exist before they
        // are looked up by tag.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages run market, bank, ratio. Prices are grouped by thousands, while the ratio keeps
        // its decimals.
        String[] names = {"یورو", "دلار", "یورو به دلار"};
        String[] prices = {"16,200", "12,260", "1.3012"};
        for (int page = 0; page < 3; page++) {
            View row = list(currency, page).getAdapter().getView(0, null, list(currency, page));
            assertEquals(names[page], text(row, R.id.ticker_symbol));
            assertEquals(prices[page], text(row, R.id.ticker_price));
        }
        assertEquals("نرخ بانک", ((com.viewpagerindicator.TitleProvider) pager.getAdapter()).getTitle(1));

        Activity coin = start(CoinActivity.class);
        assertEquals(2, ((ViewPager) coin.findViewById(R.id.pager)).getAdapter().getCount());
        // The coin pager has two pages: market coins, then bank coins.
        assertEquals("نیم سکه", ((MarketItem) list(coin, 0).getAdapter().getItem(0)).getName());
        assertEquals("ربع سکه", ((MarketItem) list(coin, 1).getAdapter().getItem(0)).getName());
    }

    @Test
    public void goldMetalAndGoodsScreensShowHeaderRowsAndUpdateTime() throws Exception {
        // Metals and goods prices show as whole numbers: 31.20 gives 31 and 7.5 gives 8. Gold gets
        // thousands grouping.
        String[][] expected = {{"طلا", "مثقال طلا", "720,000"}, {"فلز", "نقره", "31"}, {"کالا", "گندم", "8"}};
        for (int i = 0; i < LIST_SCREENS.length; i++) {
            // An update time taken early in the current second keeps the label at just now while
            // the screen is built.
            MesghalPriceTask.instance.lastUpdated = RulesTest.nowEarlyInASecond().getTime();
            Activity screen = start(LIST_SCREENS[i]);
            assertEquals(expected[i][0], text(screen.getWindow().getDecorView(), R.id.header_title));
            assertEquals("قیمت", text(screen.getWindow().getDecorView(), R.id.header_price));
            assertEquals("به روزرسانی: هم اکنون", text(screen.getWindow().getDecorView(), R.id.txtUpdateCoinPager));
            View row = list(screen, 0).getChildAt(0);
            assertEquals(expected[i][1], text(row, R.id.ticker_symbol));
            assertEquals(expected[i][2], text(row, R.id.ticker_price));
        }
    }

    @Test
    public void refreshRunsThePriceTaskOnlineAndShowsAToastOffline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<?>[] screens = {MesghalActivity.class, CurrencyActivity.class, CoinActivity.class, GoldActivity.class,
                MetalActivity.class, ThingActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = start(screen);
            // Emptying the coins lets the offline click be checked to leave them empty and the
            // online click to fill them from the feed.
            MesghalPriceTask.instance.marketCoins = new ArrayList<MarketItem>();
            // The current network info is kept here so that it can be restored after going
            // offline.
            android.net.NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            actionButton(activity, 0).performClick();
            assertEquals(screen.getName(), "اتصال به اینترنت برقرار نیست!", ShadowToast.getTextOfLatestToast());
            assertEquals(0, MesghalPriceTask.instance.marketCoins.size());

            shadowOf(network).setActiveNetworkInfo(online);
            actionButton(activity, 0).performClick();
            // Online, the click must have run the task, so its status is no longer PENDING.
            assertTrue(MesghalPriceTask.instance.getStatus() != AsyncTask.Status.PENDING);
            MesghalPriceTask.instance.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // The first market coin now comes from the served feed. On list screens the first list
            // is expected to hold two rows.
            assertEquals("نیم سکه", MesghalPriceTask.instance.marketCoins.get(0).getName());
            if (screen != MesghalActivity.class) {
                assertEquals(2, list(activity, 0).getAdapter().getCount());
            }
            // Clears recorded toasts so that the next screen's offline check reads its own toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void longPressOnARowSharesItsNameAndPrice() throws Exception {
        for (Class<?> screen : PRICE_SCREENS) {
            Activity activity = start(screen);
            ListView list = list(activity, 0);
            View row = list.getChildAt(0);
            String name = text(row, R.id.ticker_symbol);
            // A long press opens a dialog menu, and its first item shares the row.
            row.performLongClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(menu).clickOnItem(0);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(name, share.getStringExtra(Intent.EXTRA_SUBJECT));
            // The share text embeds the row's shown name and shown price.
            assertEquals("می\u200cدونستی قیمت " + name + " الان " + text(row, R.id.ticker_price) + " شده؟!",
                    share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void backPushesDownAndHomeReturnsToTheStartScreen() throws Exception {
        for (Class<?> screen : PRICE_SCREENS) {
            Activity activity = start(screen);
            actionButton(activity, -1).performClick();
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(MesghalActivity.class.getName(), home.getComponent().getClassName());
            // Home brings up the start screen with CLEAR_TOP, while back finishes the screen with
            // the push-down enter animation.
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(R.anim.push_down_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void recreatedListScreensShowTheStoredListsAndTime() {
        Date twoHoursAgo = new Date(System.currentTimeMillis() - 2 * 3600 * 1000L);
        MesghalPriceTask stored = MesghalPriceTask.instance;
        // The lists and an update time two hours back are stored under the preference keys that
        // recreated screens read.
        app.getSharedPreferences("MESGHAL", Context.MODE_PRIVATE).edit()
                .putString("GOLD", ObjectCodec.serialize((java.io.Serializable) stored.gold))
                .putString("METAL", ObjectCodec.serialize((java.io.Serializable) stored.metals))
                .putString("THING", ObjectCodec.serialize((java.io.Serializable) stored.goods))
                .putString("CURRENCYM", ObjectCodec.serialize((java.io.Serializable) stored.marketCurrencies))
                .putString("CURRENCYB", ObjectCodec.serialize((java.io.Serializable) stored.bankCurrencies))
                .putString("CURRENCYR", ObjectCodec.serialize((java.io.Serializable) stored.ratios))
                .putString("LASTPROGRAMUPDATE", ObjectCodec.serialize(twoHoursAgo)).commit();
        List<Class<?>> screens = new ArrayList<Class<?>>(java.util.Arrays.asList(LIST_SCREENS));
        screens.add(CurrencyActivity.class);
        // This fresh task's update time is now, yet the assertion below expects hours ago, that
        // is, the time stored in preferences after recreation.
        new MesghalPriceTask(Robolectric.buildActivity(GoldActivity.class).get(), false).lastUpdated = new Date();
        for (Class<?> screen : screens) {
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
            Activity recreated = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();

            // On the currency screen the update text sits in the page that holds the list, so the
            // list's parent view is searched.
            View page = screen == CurrencyActivity.class ? (View) list(recreated, 0).getParent() : recreated.getWindow().getDecorView();
            assertTrue(screen.getName(), text(page, R.id.txtUpdateCoinPager).endsWith("ساعت قبل"));
            assertEquals(1, list(recreated, 0).getAdapter().getCount());
        }
    }
}

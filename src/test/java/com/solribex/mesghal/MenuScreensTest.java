/*
 * Robolectric tests for the screens reached from the options menu and action bar: about, help,
 * server messages, feedback and settings. Each test fills the shared price task with fixed gold
 * prices and three messages, starts a screen through SectionsTest.start, and then drives menus,
 * clicks and touch events. The started activities and shown toasts are read back from Robolectric
 * shadows. The drag test follows one long-press drag from lifting a row, through the move, to the
 * drop. The settings test writes the fa_fixed font choice and then checks that a new gold screen
 * shows shaped text.
 */
package com.solribex.mesghal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loadPrices() {
        // With no active network, PersianText.isNetworkAvailable returns false, so any code that
        // checks it takes its offline branch instead of fetching.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The lists and messages set on this task are what the screens started later are asserted
        // to show: the gold row and the three message rows.
        MesghalPriceTask prices = new MesghalPriceTask(Robolectric.buildActivity(GoldActivity.class).get(), false);
        prices.gold = SectionsTest.list(SectionsTest.item("طلا", "مثقال طلا", "720000"));
        prices.lastUpdated = new Date();
        List<ServerMessage> messages = new ArrayList<ServerMessage>();
        for (String text : new String[] {"یک", "دو", "سه"}) {
            ServerMessage message = new ServerMessage();
            message.setMessage(text);
            messages.add(message);
        }
        prices.serverMessages = messages;
    }

    /** The options menu as the window builds it before showing it. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // Calling create and then prepare, in the window's order, lets an activity set or change
        // item titles in the prepare step before they are read.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void optionsMenuOpensEachScreenAndSharesTheApp() throws Exception {
        // The menu tests run on all six price screens, and the two arrays below pair each menu
        // item with the activity it must start.
        Class<?>[] screens = {MesghalActivity.class, CurrencyActivity.class, CoinActivity.class, GoldActivity.class,
                MetalActivity.class, ThingActivity.class};
        int[] items = {R.id.mnuAbout, R.id.mnuHelp, R.id.mnuMessages, R.id.mnuFeedback, R.id.mnuPreferences};
        Class<?>[] opened = {AboutActivity.class, HelpActivity.class, ServerMessageActivity.class, FeedbackActivity.class,
                PrefMainActivity.class};
        for (Class<?> screen : screens) {
            // Fresh prices and an offline network for each screen, so that nothing one screen
            // changed carries into the next.
            loadPrices();
            Activity activity = SectionsTest.start(screen);
            Menu menu = optionsMenu(activity);
            // Under the default fa_def font the title is the unshaped word.
            assertEquals("درباره", menu.findItem(R.id.mnuAbout).getTitle().toString());
            for (int i = 0; i < items.length; i++) {
                assertTrue(shadowOf(activity).clickMenuItem(items[i]));
                // getNextStartedActivity pops the oldest start that has not been read yet, so each
                // click is checked against its own intent.
                assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
            // After the menu clicks, every screen but the home screen is expected to be finishing.
            assertEquals(screen != MesghalActivity.class, activity.isFinishing());

            shadowOf(activity).clickMenuItem(R.id.mnuShare);
            // Sharing goes through a chooser, so the send intent is the chooser's EXTRA_INTENT and
            // not the started intent itself.
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما"));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsSixLinesWithTheVersionAndHomeAndShareActions() throws Exception {
        Activity about = SectionsTest.start(AboutActivity.class);
        // The first line must end with the app's version text, and each of the other five lines
        // must be non-empty.
        assertTrue(text(about, R.id.about_textview0).endsWith("1.4.1"));
        int[] lines = {R.id.about_textview1, R.id.about_textview2, R.id.about_textview3, R.id.about_textview4, R.id.about_textview5};
        for (int line : lines) {
            assertTrue(text(about, line).length() > 0);
        }
        // Index -1 picks the home button in the bar's first group, and index 0 picks the first
        // action, which here is share.
        SectionsTest.actionButton(about, -1).performClick();
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(MesghalActivity.class.getName(), home.getComponent().getClassName());
        SectionsTest.actionButton(about, 0).performClick();
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("آخرین قیمت"));
    }

    @Test
    public void helpShowsThreeLines() throws Exception {
        Activity help = SectionsTest.start(HelpActivity.class);
        assertTrue(text(help, R.id.about_textview1).startsWith("برای دریافت آخرین اطلاعات"));
        assertTrue(text(help, R.id.about_textview2).startsWith("نرخ های بخش سکه و ارز"));
        assertTrue(text(help, R.id.about_textview3).startsWith("در صورت بروز هر گونه ایراد"));
    }

    /**
     * A touch at x = 10 at the given y, with no meta keys, whose down time and event time are both
     * now.
     */
    MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    /**
     * The views that Robolectric's window manager holds, which is where the drag overlay is added
     * as a separate window.
     */
    static List<View> windows(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void messagesAreListedAndALongPressedRowIsDraggedAndDropped() throws Exception {
        Activity messages = SectionsTest.start(ServerMessageActivity.class);
        DraggableListView list = (DraggableListView) messages.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("دو", ((TextView) list.getChildAt(1).findViewById(R.id.server_message)).getText().toString());

        View first = list.getChildAt(0);
        // The middle of the first row. For example, with top 0 and height 50 this gives y = 25,
        // and the move below goes to 75.
        float y = first.getTop() + first.getHeight() / 2f;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, y));
        // Moving the paused main looper past the long-press timeout fires the long press, which
        // starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(list.dragController != null);
        List<View> windows = windows(messages);
        // The newest window is taken to be the image of the lifted row.
        ImageView overlay = (ImageView) windows.get(windows.size() - 1);
        int lifted = ((WindowManager.LayoutParams) overlay.getLayoutParams()).y;

        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y + first.getHeight()));
        // The overlay follows the finger one to one, and the row being dragged collapses to a
        // height of 1 while the overlay shows it.
        assertEquals(lifted + first.getHeight(), ((WindowManager.LayoutParams) overlay.getLayoutParams()).y);
        assertEquals(1, first.getLayoutParams().height);

        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, y + first.getHeight()));
        // The drop clears the controller, removes the overlay window and gives every row its
        // wrap-content height back.
        assertNull(list.dragController);
        assertFalse(windows(messages).contains(overlay));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, list.getChildAt(i).getLayoutParams().height);
        }
    }

    @Test
    public void feedbackSendsTheKindAndTextOrAsksForText() throws Exception {
        Activity feedback = SectionsTest.start(FeedbackActivity.class);
        Spinner kind = (Spinner) feedback.findViewById(R.id.feedback_kind);
        assertTrue(kind.getAdapter() instanceof TypefaceArrayAdapter);
        Button send = (Button) feedback.findViewById(R.id.feedback_send);

        send.performClick();
        // An empty text starts nothing and only shows the toast.
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertEquals("لطفا متن بازخورد را بنویسید.", ShadowToast.getTextOfLatestToast());

        // Position 1 is the second kind, and its unshaped text is expected as the subject because
        // the font is fa_def.
        kind.setSelection(1);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("برنامه خوبی است");
        send.performClick();
        // The started intent is the chooser, and the send intent is inside it.
        Intent sent = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("گزارش اشکال", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("برنامه خوبی است", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsSaveTheFontChoiceAndFixedFontShapesTheScreens() throws Exception {
        PreferenceActivity settings = (PreferenceActivity) SectionsTest.start(PrefMainActivity.class);
        PreferenceGroup fonts = (PreferenceGroup) settings.getPreferenceScreen().getPreference(0);
        PreferenceGroup notifications = (PreferenceGroup) settings.getPreferenceScreen().getPreference(1);
        // The two groups together hold the font choice and the two notification settings.
        assertEquals(3, fonts.getPreferenceCount() + notifications.getPreferenceCount());
        ListPreference font = (ListPreference) settings.findPreference("font_display");
        assertEquals("fa_def", font.getValue());
        assertTrue(settings.findPreference("notification_sound") != null && settings.findPreference("notification_vibrate") != null);
        // Position 1 in the settings list is taken as the font list preference, and clicking it
        // opens the dialog read on the next line.
        shadowOf(settings.getListView()).performItemClick(1);
        android.app.AlertDialog choices = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing entry 1 stores fa_fixed, as the assertion after the idle checks.
        choices.getListView().performItemClick(null, 1, 1);
        choices.dismiss(); // the item's own dismiss leaves the dialog up under Robolectric
        // Runs the work the click posted before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fa_fixed", PreferenceManager.getDefaultSharedPreferences(app).getString("font_display", ""));

        // A gold screen started after the change reads fa_fixed, so its header, its row and its
        // menu titles must equal ArabicShaper output.
        Activity gold = SectionsTest.start(GoldActivity.class);
        assertEquals(ArabicShaper.shapeText("طلا"), text(gold, R.id.header_title));
        assertEquals(ArabicShaper.shapeText("مثقال طلا"),
                ((TextView) ((GoldActivity) gold).getListView().getChildAt(0).findViewById(R.id.ticker_symbol)).getText().toString());
        assertEquals(ArabicShaper.shapeText("راهنما"), optionsMenu(gold).findItem(R.id.mnuHelp).getTitle().toString());
    }
}

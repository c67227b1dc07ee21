/*
 * Downloads price data and server messages on a background thread, sorts prices into category
 * lists, and saves them for the UI. The constructor publishes the task through the static instance
 * and points every list at one shared empty list. onPreExecute may show a progress dialog,
 * doInBackground calls loadInBackground, which calls loadPrices, and onPostExecute copies the
 * results into instance, serializes each list into the MESGHAL preferences and then notifies the
 * activity through ActivityCallbackRunner. Server messages that differ from the stored ones raise
 * a status-bar notification, and most failures are swallowed or turned into messages rather than
 * thrown.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public final class MesghalPriceTask extends AsyncTask implements Serializable {

    public Date lastUpdated;
    /**
     * Most recently constructed or loaded task; MainMenuClickListener checks it before opening any
     * screen.
     */
    public static MesghalPriceTask instance;
    public List<MarketItem> gold;
    public List<MarketItem> marketCurrencies;
    public List<MarketItem> bankCurrencies;
    public List<MarketItem> ratios;
    public List<MarketItem> marketCoins;
    public List<MarketItem> bankCoins;
    public List<MarketItem> goods;
    public List<MarketItem> metals;
    public List<ServerMessage> serverMessages;
    /**
     * The listener cast to Activity; used as the Context for preferences, notifications and the
     * final callback.
     */
    Activity activity;
    private ProgressDialog progressDialog;

    /**
     * The listener must be an Activity that implements PricesUpdateListener, since it is cast to
     * Activity here and to PricesUpdateListener in ActivityCallbackRunner.
     */
    public MesghalPriceTask(final PricesUpdateListener listener, final Boolean showProgress) {
        // All category lists start out sharing one empty list
        final ArrayList<MarketItem> emptyList = new ArrayList<MarketItem>();
        // Sharing is harmless because loadPrices assigns a fresh list to each field before filling
        // any.
        goods = emptyList;
        metals = emptyList;
        ratios = emptyList;
        bankCurrencies = emptyList;
        marketCurrencies = emptyList;
        bankCoins = emptyList;
        marketCoins = emptyList;
        gold = emptyList;
        serverMessages = new ArrayList<ServerMessage>();
        instance = this;
        activity = (Activity) listener;
        // Unboxing showProgress means a null value throws NullPointerException; without a dialog,
        // onPreExecute and onPostExecute skip all dialog work.
        if (showProgress)
            progressDialog = new ProgressDialog((Context) listener);
    }

    /**
     * Runs on the background thread in two stages: server messages with their notification, then
     * prices. Errors from the first stage are swallowed and price errors become a server message,
     * so it returns false only when an exception escapes those handlers.
     */
    private Boolean loadPrices(final Context context) throws MalformedURLException, IOException {
        try {
            // fetchServerMessages returns a one-message fallback list instead of throwing
            // exceptions.
            serverMessages = MesghalPriceTask.fetchServerMessages();
            // Sets SharedPreferences object that points to a file
            // named MESGHAL in private mode.
            final SharedPreferences settings = context.getSharedPreferences("MESGHAL", 0);
            try {
                final String oldMessages = settings.getString("SRVMSG", "");
                // An empty stored value, as on first run, skips the notification and only saves
                // the current messages below.
                if (!oldMessages.equals("")) {
                    // Lists are compared by their serialized strings, so any difference in the
                    // serialized form counts as new.
                    if (!oldMessages.equals(ObjectCodec.serialize((Serializable) serverMessages))) {
                        final SharedPreferences sharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        final String fontChoice = sharedPreferences.getString("font_display", "fa_def");
                        final Boolean playSound = sharedPreferences.getBoolean("notification_sound", true);
                        final Boolean vibrate = sharedPreferences.getBoolean("notification_vibrate", true);
                        final NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        final String text = PersianText.shape("پیام جدید از مثقال", fontChoice);
                        final long when = System.currentTimeMillis();
                        // Posted under fixed id 1, so a later notice replaces an earlier one still
                        // showing.
                        final Notification notification = new Notification(R.drawable.ic_launcher, text, when);

                        if (playSound)
                            notification.defaults |= Notification.DEFAULT_SOUND;
                        if (vibrate)
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        // AUTO_CANCEL removes the notice when tapped; NO_CLEAR keeps it through a
                        // clear-all.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;

                        // The PendingIntent to launch our activity if the user
                        // selects this
                        // notification
                        Intent intent = new Intent(context, ServerMessageActivity.class);
                        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

                        // Set the info for the views that show in the
                        // notification panel.
                        final String contentTitle = PersianText.shape("مثقال", fontChoice);
                        final String contentText = PersianText.shape("یک پیام جدید دارید.", fontChoice);
                        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

                        // Send the notification.
                        notificationManager.notify(1, notification);
                    }
                }
            } catch (final Exception e) {

            }
            // Saved whether or not a notification was sent, so the next load compares against this
            // one.
            final SharedPreferences.Editor editor = settings.edit();
            editor.putString("SRVMSG", ObjectCodec.serialize((Serializable) serverMessages));
            editor.commit();
        } catch (final Exception e) {

        }

        // Fresh lists each run, so items from an earlier load never mix with new ones.
        try {
            gold = new ArrayList<MarketItem>();
            marketCoins = new ArrayList<MarketItem>();
            bankCoins = new ArrayList<MarketItem>();
            marketCurrencies = new ArrayList<MarketItem>();
            bankCurrencies = new ArrayList<MarketItem>();
            ratios = new ArrayList<MarketItem>();
            metals = new ArrayList<MarketItem>();
            goods = new ArrayList<MarketItem>();

            final RssFeedReader source = new RssFeedReader();
            try {
                final List<MarketItem> prices = source.loadItems();
                for (final MarketItem mp : prices) {
                    // Gold takes items whose label contains either keyword; the second keyword
                    // also routes the item to marketCoins below, so such items appear in both
                    // lists.
                    if (mp.label.contains("طلا") || mp.label.contains("سکه بازار")) {
                        if (gold.size() != 0) {
                            // Added only when no existing gold item's name contains this one
                            Boolean flag = true;
                            // Example: if gold holds "X1" and the new name is "X", "X1"
                            // contains "X" and the item is skipped. A new name "Y" is added.
                            for (final MarketItem g : gold) {
                                if (g.getName().contains(mp.getName())) {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag)
                                gold.add(mp);
                        } else {
                            gold.add(mp);
                        }

                    }
                    // The else-if chain puts each item into at most one category list, first match
                    // winning; items matching no keyword stay only in gold, if there.
                    if (mp.label.contains("سکه بازار"))
                        marketCoins.add(mp);
                    else if (mp.label.contains("سکه بانک"))
                        bankCoins.add(mp);
                    else if (mp.label.contains("ارز بازار"))
                        marketCurrencies.add(mp);
                    else if (mp.label.contains("ارز بانک"))
                        bankCurrencies.add(mp);
                    else if (mp.label.contains("نسبت"))
                        ratios.add(mp);
                    else if (mp.label.contains("فلزات"))
                        metals.add(mp);
                    else if (mp.label.contains("کالا"))
                        goods.add(mp);
                }
            } catch (final Throwable t) {
                // A parse failure shows the raw response body as the message, and each of the
                // other two cases gets its own fixed text.
                String messageText = "";
                // String.valueOf turns a null message into the text null, which falls through to
                // the generic message.
                if (String.valueOf(t.getMessage()).contains("ParseException"))
                    messageText = new Scanner(source.openStream(), "UTF-8").useDelimiter("\\A").next();
                else
                    messageText = String.valueOf(t.getMessage())
                            .contains("java.io.FileNotFoundException") ? "لطفا برای دریافت آخرین اطلاعات "
                                    + " نگارش جدید اپلیکیشن را دانلود کنید. نگارش فعلی پشتیبانی نمی\u200cشود."
                                    : "خطای پیش بینی نشده";
                final ServerMessage message = new ServerMessage();
                message.setMessage(messageText);
                // Inserted at index 0 so the error shows first; loadPrices had already saved
                // SRVMSG without it, and onPostExecute saves the list again with it.
                serverMessages.add(0, message);
            }
            instance = this;
        } catch (final Exception e) {
            e.printStackTrace();
            // Reached only when something throws outside the inner catch, such as opening the raw
            // stream inside it.
            return false;
        }
        return true;
    }

    /**
     * Fetches the messages endpoint and splits its body on '#': a body of a#b#c yields three
     * messages, and split drops trailing empty pieces.
     */
    private static List<ServerMessage> fetchServerMessages() {
        final List<ServerMessage> localServerMessages = new ArrayList<ServerMessage>();
        try {
            final URL url = new URL(RssFeedReader.baseUrl + "/v1.4.1/messages.php");
            final URLConnection urlConnection = url.openConnection();
            final InputStream inputStream = urlConnection.getInputStream();

            // The \\A delimiter makes next() return the whole stream as one token; an empty body
            // throws NoSuchElementException, which leads to the fallback.
            final String strList = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
            final String[] items = strList.split("#");
            for (final String i : items) {
                final ServerMessage message = new ServerMessage();
                message.setMessage(i);
                localServerMessages.add(message);
            }
        } catch (final Exception e) {
            // Any failure, including a network error or empty body, replaces the whole result with
            // one fixed message.
            final ServerMessage message = new ServerMessage();
            message.setMessage(
                    "در حال حاضر هیچ پیامی وجود ندارد، در صورتی که نمی\u200cتوانید وارد بخش\u200cهای برنامه شوید،"
                            + " از اتصال به اینترنت مطمئن شده، بر روی به روز رسانی کلیک کنید یا برای "
                            + "اطمینان از انتشار نگارش جدید برنامه به بازار مراجعه کنید.");
            localServerMessages.add(message);
        }
        return localServerMessages;
    }

    /**
     * Wraps loadPrices, reporting false when it throws one of its declared checked exceptions.
     */
    private Boolean loadInBackground() {
        try {
            return loadPrices(activity);
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.loadInBackground();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Always a Boolean, from loadInBackground via doInBackground.
        final Boolean loaded = (Boolean) result;
        super.onPostExecute(loaded);
        if (loaded) {
            final Context context = activity;
            // instance may point at a task constructed later, so the results are copied into
            // whichever task it holds.
            instance.marketCoins = marketCoins;
            instance.bankCoins = bankCoins;
            instance.gold = gold;
            instance.marketCurrencies = marketCurrencies;
            instance.bankCurrencies = bankCurrencies;
            instance.ratios = ratios;
            instance.metals = metals;
            instance.goods = goods;
            instance.serverMessages = serverMessages;
            instance.lastUpdated = new Date();
            try {
                // Each list is stored under its own key in MESGHAL; a serialization failure is
                // logged and stops the remaining puts, so nothing is committed.
                final SharedPreferences settings = context.getSharedPreferences("MESGHAL", 0);
                final SharedPreferences.Editor editor = settings.edit();
                editor.putString("COINM", ObjectCodec.serialize((Serializable) marketCoins));
                editor.putString("COINB", ObjectCodec.serialize((Serializable) bankCoins));
                editor.putString("GOLD", ObjectCodec.serialize((Serializable) gold));
                editor.putString("CURRENCYM", ObjectCodec.serialize((Serializable) marketCurrencies));
                editor.putString("CURRENCYB", ObjectCodec.serialize((Serializable) bankCurrencies));
                editor.putString("CURRENCYR", ObjectCodec.serialize((Serializable) ratios));
                editor.putString("METAL", ObjectCodec.serialize((Serializable) metals));
                editor.putString("THING", ObjectCodec.serialize((Serializable) goods));
                editor.putString("SRVMSG", ObjectCodec.serialize((Serializable) serverMessages));
                editor.putString("LASTPROGRAMUPDATE", ObjectCodec.serialize(lastUpdated));
                // APPVER records the app version with this snapshot.
                editor.putString("APPVER", PersianText.getAppVersion(context));
                // Commit the edits!
                editor.commit();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        // Dismissed only if showing; a task built without a dialog skips this.
        if (progressDialog != null)
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        // Runs whether or not loading succeeded; as onPostExecute is already on the UI thread,
        // runOnUiThread runs the callback at once.
        activity.runOnUiThread(new ActivityCallbackRunner(this));
    }

    @Override
    protected final void onPreExecute() {
        // Shows the dialog with its message shaped in the chosen display font, defaulting to
        // fa_def.
        if (progressDialog != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            final String fontChoice = sharedPreferences.getString("font_display", "fa_def");
            progressDialog.setMessage(PersianText.shape("در حال دریافت آخرین اطلاعات...", fontChoice));
            progressDialog.show();
        }
    }
}

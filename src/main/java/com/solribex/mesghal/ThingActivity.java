/*
 * Shows the goods prices held by MesghalPriceTask.instance as a list, with a header row, an
 * update-time label, a RefreshThingAction button and a share-by-text context menu. onCreate fills
 * the list once, from the THING entry in the MESGHAL preferences when recreated, or from the
 * shared task on a fresh start. Later, onPricesUpdated rebuilds the list from the task's goods.
 * Every label is shaped with the fontDisplay mode read in onCreate, which the menu and update
 * methods also use.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThingActivity extends ListActivity implements PricesUpdateListener {

	/**
	 * Assigned the newest activity in onCreate; nothing here clears it.
	 */
	public static Activity instance;

	/**
	 * Holds the list built by the last onPricesUpdated call.
	 */
	List items;
	private TickerAdapter adapter;
	/**
	 * Null until onCreate reads it from default preferences, with "fa_def" as fallback.
	 */
	String fontDisplay;

	/**
	 * Rebuilds the list from the task's current goods with a fresh TickerAdapter and rewrites the
	 * update label from lastUpdated. Any exception, such as a null task or goods list, is printed
	 * and ends the method early.
	 */
	@Override
	public final void onPricesUpdated() {
		try {
			items = new ArrayList<MarketItem>();
			for (MarketItem m : MesghalPriceTask.instance.goods) {
				items.add(m);
			}

			adapter.clear();
			adapter = new TickerAdapter(this, items);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			TextView updateText = (TextView) findViewById(R.id.txtUpdateCoinPager);
			updateText.setText(PersianText.shape("به\u200cروزرسانی: " + RelativeTimeFormatter.formatRelativeTime(MesghalPriceTask.instance.lastUpdated),
					fontDisplay));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes with the slide-down animation pair instead of the default transition.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	/**
	 * Handles context-menu id 0, the only entry added. It shares the long-pressed row's symbol and
	 * price through a plain-text ACTION_SEND chooser, and true is returned for every item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
		case 0:

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");

			TextView symbolView = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
			// The casts need both row texts to be String instances; other CharSequence types throw
			// ClassCastException.
			String symbol = (String) symbolView.getText();

			TextView priceView = (TextView) info.targetView.findViewById(R.id.ticker_price);
			String price = (String) priceView.getText();
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, symbol);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format("می\u200cدونستی قیمت %s الان %s شده؟!", symbol, price));

			startActivity(Intent.createChooser(emailIntent, "ارسال به دوست"));
			break;
		}

		return true;
	}

	/**
	 * The font mode is read first because every label below is shaped with it, and the adapter is
	 * set before the list is registered for long-press menus.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coin);
		instance = this;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontDisplay = prefs.getString("font_display", "fa_def");

		List storedGoods = new ArrayList();
		Date storedUpdateDate = new Date();
		
		// Recreated screens decode goods and the update time from the MESGHAL preferences with
		// ObjectCodec; fresh starts read them from the shared task. On IOException, any value not
		// yet assigned keeps its default: an empty list and the current time.
		try {
			if (savedInstanceState != null) {
				SharedPreferences appPrefs = getSharedPreferences("MESGHAL", 0);

				String serializedGoods = appPrefs.getString("THING", "");
				storedGoods =  (List)ObjectCodec.deserialize(serializedGoods);
				String serializedUpdateDate = appPrefs.getString("LASTPROGRAMUPDATE", "");
				storedUpdateDate = (Date)ObjectCodec.deserialize(serializedUpdateDate);
			}
			else {
				storedUpdateDate = MesghalPriceTask.instance.lastUpdated;
				storedGoods = MesghalPriceTask.instance.goods;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		// Bind data to, and setup actions on, our layout's action bar.
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		// Set up the "home" activity action.
		actionBar.setHomeAction(new ActionBar.IntentAction(this, MesghalActivity.createIntent(this), R.drawable.ic_title_home_default));

		// Set the title.
		actionBar.setTitle("مثقال");

		// Loads the bundled font asset used for the update label and header cells.
		Typeface tf = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf");

		TextView updateText = (TextView) findViewById(R.id.txtUpdateCoinPager);
		updateText.setText(PersianText.shape("به روزرسانی: " + RelativeTimeFormatter.formatRelativeTime(storedUpdateDate), fontDisplay));
		updateText.setTypeface(tf);

		RelativeLayout headerRow = (RelativeLayout) findViewById(R.id.header_row);
		// Opaque light grey (alpha 0xff, RGB d6d6d6) behind the column headers.
		headerRow.setBackgroundColor(0xffd6d6d6);

		TextView headerText = (TextView) findViewById(R.id.header_title);
		headerText.setTypeface(tf);
		headerText.setText(PersianText.shape("کالا", fontDisplay));

		headerText = (TextView) findViewById(R.id.header_price);
		headerText.setTypeface(tf);
		headerText.setText(PersianText.shape("قیمت", fontDisplay));

		// Adds the refresh button for this screen to the action bar.
		actionBar.addAction(new RefreshThingAction(this));

		List goodsItems = new ArrayList<MarketItem>();
		
		// Each element is cast to MarketItem, so another type throws ClassCastException and a null
		// storedGoods throws NullPointerException.
		for (Object m : storedGoods) {
			MarketItem mi = (MarketItem) m;
			goodsItems.add(mi);
		}

		adapter = new TickerAdapter(this, goodsItems);
		setListAdapter(adapter);

		// Needed so that a long press on a row reaches onCreateContextMenu.
		registerForContextMenu(getListView());
	}

	/**
	 * Acts only for the list view. The header is the row's symbol, and the entry id equals its
	 * array index, so the one entry gets the id 0 expected by onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == android.R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			TextView tv = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
			menu.setHeaderTitle(tv.getText());
			String[] menuItems = { PersianText.shape("ارسال به دوست...", fontDisplay) };
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(0, i, i, menuItems[i]);
			}
		}
	}

	/**
	 * Inflates the shared main menu, whose titles onPrepareOptionsMenu then replaces.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Opens the chosen screen with request code 0, and finishes this activity for the preferences
	 * entry. Unmatched items do nothing, and true is returned in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mnuAbout) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuHelp) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuMessages) {
			Intent intent = new Intent(this, ServerMessageActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuPreferences) {
			Intent intent = new Intent(this, PrefMainActivity.class);
			startActivityForResult(intent, 0);
			finish();
		} else if (item.getItemId() == R.id.mnuShare) {
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://download.example/app");
			startActivityForResult(Intent.createChooser(sendIntent, "معرفی به دیگران"), 0);
		} else if (item.getItemId() == R.id.mnuFeedback) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivityForResult(intent, 0);
		}

		return true;
	}

	/**
	 * Before each display of the menu, replaces each title with its shaped form for the current
	 * fontDisplay; each id must exist in mainmenu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem menuItemHelp = menu.findItem(R.id.mnuHelp);
		menuItemHelp.setTitle(PersianText.shape("راهنما", fontDisplay));

		MenuItem menuItemFeedback = menu.findItem(R.id.mnuFeedback);
		menuItemFeedback.setTitle(PersianText.shape("بازخورد", fontDisplay));

		MenuItem menuItemAbout = menu.findItem(R.id.mnuAbout);
		menuItemAbout.setTitle(PersianText.shape("درباره", fontDisplay));

		MenuItem menuItemShare = menu.findItem(R.id.mnuShare);
		menuItemShare.setTitle(PersianText.shape("معرفی به دیگران", fontDisplay));

		MenuItem menuItemMessage = menu.findItem(R.id.mnuMessages);
		menuItemMessage.setTitle(PersianText.shape("پیام ها", fontDisplay));

		MenuItem menuItemPreferences = menu.findItem(R.id.mnuPreferences);
		menuItemPreferences.setTitle(PersianText.shape("تنطیمات", fontDisplay));

		return super.onPrepareOptionsMenu(menu);
	}

}

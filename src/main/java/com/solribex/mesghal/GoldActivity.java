/*
 * Shows the gold price list under a header row and a last-update label, with an action bar, an
 * options menu and a per-row share menu. onCreate chooses the rows. After re-creation from saved
 * state it deserializes the stored "GOLD" list and "LASTPROGRAMUPDATE" date from the private
 * preferences file through ObjectCodec; otherwise it reads them from the shared
 * MesghalPriceTask.instance. onPricesUpdated later rebuilds the list from
 * MesghalPriceTask.instance.gold. The fontName read in onCreate is passed to every
 * PersianText.shape call in the class.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoldActivity extends ListActivity implements
		PricesUpdateListener {
	/**
	 * Replaced by a new adapter on every price update, so keep no outside reference to an earlier
	 * one.
	 */
	private TickerAdapter adapter;
	/**
	 * Rows from the latest onPricesUpdated call.
	 */
	List items;
	/**
	 * Value of the "font_display" preference, defaulting to "fa_def", read once in onCreate and
	 * not re-read when menus open.
	 */
	String fontName;
	/**
	 * Set to the most recently created instance in onCreate; nothing in this class clears it.
	 */
	public static Activity goldActivity;

	@Override
	public final void onPricesUpdated() {
		try {
			items = new ArrayList<MarketItem>();
			for (MarketItem item : MesghalPriceTask.instance.gold)
				items.add(item);
			// Empties the previous adapter before a fresh one built from items replaces it on the
			// list.
			adapter.clear();
			adapter = new TickerAdapter(GoldActivity.this, items);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The label shows MesghalPriceTask.instance.lastUpdated as a relative time.
			TextView updateTxt = (TextView) findViewById(R.id.txtUpdateCoinPager);
			updateTxt
					.setText(PersianText.shape(
							"به\u200cروزرسانی: "
									+ RelativeTimeFormatter
											.formatRelativeTime(MesghalPriceTask.instance.lastUpdated),
							fontName));
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.coin);
			goldActivity = this;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			fontName = prefs.getString("font_display", "fa_def");
			Date lastUpdated = new Date();
			List goldItems = new ArrayList();
			// When re-created from saved state, rows come from the stored strings instead of from
			// MesghalPriceTask.instance.
			if (savedInstanceState != null) {
				SharedPreferences preferences = getSharedPreferences("MESGHAL",
						Context.MODE_PRIVATE);
				// If the first read throws, goldItems stays the empty list and lastUpdated stays
				// the current time. If only the second read throws, the stored rows are shown with
				// the current time.
				try {
					goldItems = (List) ObjectCodec.deserialize(preferences
							.getString("GOLD", ""));
					lastUpdated = (Date) ObjectCodec.deserialize(preferences
							.getString("LASTPROGRAMUPDATE", ""));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// On a fresh start the task's list is used directly. If it is null, the loop below
				// throws and the catch at the end prints it.
				lastUpdated = MesghalPriceTask.instance.lastUpdated;
				goldItems = MesghalPriceTask.instance.gold;
			}
			ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
			// The home button opens MesghalActivity with FLAG_ACTIVITY_CLEAR_TOP set by
			// createIntent.
			actionBar.setHomeAction(new ActionBar.IntentAction(this, MesghalActivity
					.createIntent(this), R.drawable.ic_title_home_default));
			actionBar.setTitle("مثقال");
			actionBar.addAction(new RefreshGoldAction(this));

			// The bundled typeface is applied here to the update label and the two header cells
			// only.
			Typeface typeFace = Typeface.createFromAsset(getAssets(),
					"BKoodkBd.ttf");
			TextView txtUpdate = (TextView) findViewById(R.id.txtUpdateCoinPager);
			txtUpdate
					.setText(PersianText.shape(
							"به روزرسانی: "
									+ RelativeTimeFormatter
											.formatRelativeTime(lastUpdated),
							fontName));
			txtUpdate.setTypeface(typeFace);

			RelativeLayout headerRow = (RelativeLayout) findViewById(R.id.header_row);
			// Opaque light grey, with alpha 0xff.
			headerRow.setBackgroundColor(0xffd6d6d6);

			TextView name = (TextView) findViewById(R.id.header_title);
			name.setTypeface(typeFace);
			name.setText(PersianText.shape("طلا", fontName));

			TextView price = (TextView) findViewById(R.id.header_price);
			price.setTypeface(typeFace);
			price.setText(PersianText.shape("قیمت", fontName));

			// Rows are copied into a new list, so the adapter never holds the task's list. An
			// element that is not a MarketItem throws ClassCastException, which is caught below.
			List rows = new ArrayList<MarketItem>();
			for (Object item : goldItems)
				rows.add((MarketItem) item);

			adapter = new TickerAdapter(GoldActivity.this, rows);
			setListAdapter(adapter);		
			// Lets a long press on a row reach onCreateContextMenu.
			registerForContextMenu(getListView());
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		if (v.getId() == android.R.id.list) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			TextView titleFa = (TextView) info.targetView
					.findViewById(R.id.ticker_symbol);
			menu.setHeaderTitle(titleFa.getText());
			String[] menuItems = { PersianText.shape("ارسال به دوست...", fontName) };
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			TextView titleFa = (TextView) info.targetView
					.findViewById(R.id.ticker_symbol);
			TextView price = (TextView) info.targetView
					.findViewById(R.id.ticker_price);
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					(String) titleFa.getText());
			shareIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							String.format(
									"می\u200cدونستی قیمت %s الان %s شده؟!",
									(String) titleFa.getText(),
									(String) price.getText()));
			startActivity(Intent.createChooser(shareIntent, "ارسال به دوست"));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mnuAbout) {
			Intent intent = new Intent(GoldActivity.this, AboutActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuHelp) {
			Intent intent = new Intent(GoldActivity.this, HelpActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuMessages) {
			Intent intent = new Intent(GoldActivity.this,
					ServerMessageActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuPreferences) {
			Intent intent = new Intent(GoldActivity.this,
					PrefMainActivity.class);
			startActivityForResult(intent, 0);
			GoldActivity.this.finish();
		} else if (item.getItemId() == R.id.mnuShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String msg = "آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://share.example/app";
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			startActivityForResult(
					Intent.createChooser(shareIntent, "معرفی به دیگران"), 0);
		} else if (item.getItemId() == R.id.mnuFeedback) {
			Intent intent = new Intent(GoldActivity.this,
					FeedbackActivity.class);
			startActivityForResult(intent, 0);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.mnuHelp).setTitle(
				PersianText.shape("راهنما", fontName));
		menu.findItem(R.id.mnuFeedback).setTitle(
				PersianText.shape("بازخورد", fontName));
		menu.findItem(R.id.mnuAbout).setTitle(
				PersianText.shape("درباره", fontName));
		menu.findItem(R.id.mnuShare).setTitle(
				PersianText.shape("معرفی به دیگران", fontName));
		menu.findItem(R.id.mnuMessages).setTitle(
				PersianText.shape("پیام ها", fontName));
		menu.findItem(R.id.mnuPreferences).setTitle(
				PersianText.shape("تنظیمات", fontName));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		GoldActivity.this.finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
}

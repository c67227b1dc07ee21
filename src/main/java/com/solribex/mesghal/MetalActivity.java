/*
 * Shows the metal prices held by MesghalPriceTask.instance as a list, with a header row, an
 * update-time label, a refresh action and a share-by-text context menu. onCreate fills the list
 * once. It reads from the MESGHAL preferences when the activity is being recreated, and from the
 * shared task on a fresh start. onPricesUpdated later rebuilds the list from the task's metals
 * after a refresh. The other methods depend on the fontDisplay and adapter fields that onCreate
 * sets, and every visible label is passed through PersianText.shape with that font display mode.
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

public class MetalActivity extends ListActivity implements PricesUpdateListener {

	/**
	 * Assigned the newest activity in onCreate so other code can reach the running screen; nothing
	 * here clears it.
	 */
	public static Activity instance;
	
	/**
	 * Holds the list built by the last onPricesUpdated call; onCreate fills the adapter from its
	 * own local list instead.
	 */
	List items;
	private TickerAdapter adapter;
	/**
	 * Font display mode read from default preferences in onCreate, "fa_def" unless the user picked
	 * another; it is handed to every PersianText.shape call.
	 */
	String fontDisplay = "";
	
	
	/**
	 * Copies the task's current metals into a new list, swaps in a fresh TickerAdapter and
	 * rewrites the update label from the task's lastUpdated time. Any exception, such as a null
	 * task or metals list, is printed and ends the method early.
	 */
	@Override
    public final void onPricesUpdated(){
    	try {
		    items = new ArrayList<MarketItem>();
		    for (MarketItem m : MesghalPriceTask.instance.metals) {
		    	items.add(m);
			}
			
		    adapter.clear();
			adapter = new TickerAdapter(this, items);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			TextView updateText = (TextView) findViewById(R.id.txtUpdateCoinPager);
			updateText.setText(PersianText.shape("به\u200cروزرسانی: " + RelativeTimeFormatter.formatRelativeTime(MesghalPriceTask.instance.lastUpdated),
					fontDisplay));
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		}
    }
	
	/**
	 * Closes the screen with the slide-down animation pair instead of the default transition.
	 */
	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);    
	}

	/**
	 * Handles the single context-menu entry from onCreateContextMenu, whose id is 0. It reads the
	 * symbol and price text from the long-pressed row and opens a chooser for a plain-text
	 * ACTION_SEND with the symbol as subject. It returns true for every item, so the event is
	 * always reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		switch (item.getItemId()) {
		case 0:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			
			TextView symbolView = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
			// The cast needs the row's text to be a String instance; other CharSequence types
			// throw ClassCastException.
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
	 * Order matters: the font mode is read first because the labels below shape text with it, and
	 * the adapter is set before the list is registered for long-press menus.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coin);
		instance = this;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontDisplay = prefs.getString("font_display", "fa_def");
		
		List storedMetals = new ArrayList();
		Date storedUpdateDate = new Date();
		
		// With saved state, metals and the update time are decoded by ObjectCodec from the MESGHAL
		// preferences. Otherwise they are taken directly from the shared MesghalPriceTask. On
		// IOException, any value not yet assigned keeps its default: an empty list and the current
		// time.
		try {
			if (savedInstanceState != null) {
				SharedPreferences appPrefs = getSharedPreferences("MESGHAL", 0);
				
				String serializedMetals = appPrefs.getString("METAL", "");
				storedMetals = (List)ObjectCodec.deserialize(serializedMetals);
				String serializedUpdateDate = appPrefs.getString("LASTPROGRAMUPDATE", "");
				storedUpdateDate = (Date)ObjectCodec.deserialize(serializedUpdateDate);
			}
			else {
				storedUpdateDate = MesghalPriceTask.instance.lastUpdated;
				storedMetals = MesghalPriceTask.instance.metals;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		// Bind data to, and setup actions on, our layout's action bar.
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		
		// Set up the "home" activity action.
		actionBar.setHomeAction(new ActionBar.IntentAction(
				this,
				MesghalActivity.createIntent(this),
				R.drawable.ic_title_home_default));

		// Set the title.
		actionBar.setTitle("مثقال");

		// Loads the bundled font asset, used for the update label and both header cells.
		Typeface tf = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf");

		TextView updateText = (TextView) findViewById(R.id.txtUpdateCoinPager);
		updateText.setText(PersianText.shape("به روزرسانی: " + RelativeTimeFormatter.formatRelativeTime(storedUpdateDate),
				fontDisplay));
		updateText.setTypeface(tf);
		
		RelativeLayout headerRow = (RelativeLayout) findViewById(R.id.header_row);
		// Opaque light grey (alpha 0xff, RGB d6d6d6) behind the column headers.
		headerRow.setBackgroundColor(0xffd6d6d6);
		
		TextView headerText = (TextView) findViewById(R.id.header_title);
		headerText.setTypeface(tf);
		headerText.setText(PersianText.shape("فلز", fontDisplay));
		
		headerText = (TextView) findViewById(R.id.header_price);
		headerText.setTypeface(tf);
		headerText.setText(PersianText.shape("قیمت", fontDisplay));
		
		// Add a refresh action to the action bar.
		actionBar.addAction(new RefreshMetalAction(this));
		
	    List metalItems = new ArrayList<MarketItem>();
	    
    	// Copies each stored element with a cast. An element that is not a MarketItem throws
    	// ClassCastException, and a null storedMetals throws NullPointerException.
    	for (Object m : storedMetals) {
    		MarketItem mi = (MarketItem)m;
    		metalItems.add(mi);
		}

        adapter = new TickerAdapter(this, metalItems);
        setListAdapter(adapter);
        
        // Without this registration, long-pressing a row would never call onCreateContextMenu.
        registerForContextMenu(getListView());
	}

	/**
	 * Acts only for the list view. It titles the menu with the row's symbol and adds each label
	 * with item id and order equal to its index, so the sole entry gets id 0, the value
	 * onContextItemSelected matches.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    if (v.getId() == android.R.id.list) {
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	        TextView tv = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
	        menu.setHeaderTitle(tv.getText());
	        String[] menuItems = {PersianText.shape("ارسال به دوست...", fontDisplay)};
	        for (int i = 0; i<menuItems.length; i++) {
	          menu.add(0, i, i, menuItems[i]);
	        }
	      }
	}
	
	/**
	 * Inflates the shared main menu; its titles are replaced later in onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Starts the screen for the chosen entry with request code 0; the share entry opens a chooser
	 * with fixed text. The preferences entry also finishes this activity. Unmatched items do
	 * nothing, and true is returned in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mnuAbout) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivityForResult(intent, 0);
		}
		else if (item.getItemId() == R.id.mnuHelp) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivityForResult(intent, 0);
		}
		else if (item.getItemId() == R.id.mnuMessages) {
			Intent intent = new Intent(this, ServerMessageActivity.class);
			startActivityForResult(intent, 0);
		}
		else if (item.getItemId() == R.id.mnuPreferences) {
			Intent intent = new Intent(this, PrefMainActivity.class);
			startActivityForResult(intent, 0);
			finish();
		}
		else if (item.getItemId() == R.id.mnuShare){
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://download.example/app");
			startActivityForResult(Intent.createChooser(sendIntent, 
					"معرفی به دیگران"), 0);
		}
		else if (item.getItemId() == R.id.mnuFeedback) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivityForResult(intent, 0);
		}
		
		
		
		return true;
	}

	/**
	 * Runs before each display of the menu and replaces each title with its shaped form for the
	 * current fontDisplay; each findItem expects the id to exist in mainmenu.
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

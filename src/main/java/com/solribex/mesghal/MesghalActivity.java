/*
 * Main screen: an icon grid whose clicks go to MainMenuClickListener, plus an action bar with a
 * refresh action. onCreate creates a MesghalPriceTask, then fills the static
 * MesghalPriceTask.instance fields from strings in the private preferences file, decoded by
 * ObjectCodec. The full set of cached price lists is used only when the stored "APPVER" equals the
 * current app version and "COINM" is non-empty. Otherwise the task is executed if a network is
 * available, and if not a toast is shown. GoldActivity reads those same instance fields.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class MesghalActivity extends Activity implements PricesUpdateListener {
	String fontName;
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance in the task come forward, with the
	 * activities above it closed. GoldActivity uses this for its home action.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MesghalActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        SharedPreferences	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read here and again in onPrepareOptionsMenu.
        fontName = prefs.getString("font_display", "fa_def");                        
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("مثقال");        
        actionBar.addAction(new RefreshMesghalAction(this));    
              
        GridView gridview = (GridView) findViewById(R.id.gridview);        
        // A failing grid adapter is only printed; the click listener is still attached.
        try {
        	gridview.setAdapter(new IconGridAdapter(this)); 
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        gridview.setOnItemClickListener(new MainMenuClickListener(this));
        
        // Created before any cache check, but executed only in the network branch below.
        MesghalPriceTask mesghalPriceTask = new MesghalPriceTask(this, true);
        SharedPreferences preferences = getSharedPreferences("MESGHAL", Context.MODE_PRIVATE);
		try {
			// Messages and goods each load in their own try, so a failure in one does not stop the
			// other. Both are read again if the cached-price branch runs.
			MesghalPriceTask.instance.serverMessages = (List) ObjectCodec.deserialize(preferences.getString("SRVMSG", ""));
		} catch (IOException e) {			
			e.printStackTrace();
		} 
		try {
			MesghalPriceTask.instance.goods = (List) ObjectCodec.deserialize(preferences.getString("THING", ""));
		} catch (IOException e) {			
			e.printStackTrace();
		} 
		// Use the cached prices only when they were stored by this app version
		if (PersianText.getAppVersion(getApplicationContext()).equals(preferences.getString("APPVER", ""))
				&& !preferences.getString("COINM", "").equals("")) {
			// All lists load in one try block in this order. An IOException stops at that key, so
			// earlier fields keep the new values and later ones keep their previous values. For
			// example, a failure at "GOLD" leaves marketCoins and bankCoins updated but not gold
			// onward.
			try {
				MesghalPriceTask.instance.marketCoins = (List) ObjectCodec.deserialize(preferences.getString("COINM", ""));
				MesghalPriceTask.instance.bankCoins = (List) ObjectCodec.deserialize(preferences.getString("COINB", ""));
				MesghalPriceTask.instance.gold = (List) ObjectCodec.deserialize(preferences.getString("GOLD", ""));
				MesghalPriceTask.instance.marketCurrencies = (List) ObjectCodec.deserialize(preferences.getString("CURRENCYM", ""));
				MesghalPriceTask.instance.bankCurrencies = (List) ObjectCodec.deserialize(preferences.getString("CURRENCYB", ""));
				MesghalPriceTask.instance.ratios = (List) ObjectCodec.deserialize(preferences.getString("CURRENCYR", ""));
				MesghalPriceTask.instance.metals = (List) ObjectCodec.deserialize(preferences.getString("METAL", ""));
				MesghalPriceTask.instance.goods = (List) ObjectCodec.deserialize(preferences.getString("THING", ""));
				MesghalPriceTask.instance.serverMessages = (List) ObjectCodec.deserialize(preferences.getString("SRVMSG", ""));
				MesghalPriceTask.instance.lastUpdated = (Date) ObjectCodec.deserialize(preferences.getString("LASTPROGRAMUPDATE", ""));
			} catch (IOException e) {			
				e.printStackTrace();
			}                
		} else if (PersianText.isNetworkAvailable(this)) {
			// Reached when the cache is from another version or has no "COINM" and a network is
			// available. Any exception from execute is printed.
			try {             	          
				mesghalPriceTask.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// With no usable cache and no network, only messages and goods loaded above are
			// available.
			Toast.makeText(getApplicationContext(), PersianText.shape("اتصال به اینترنت برقرار نیست!", fontName), Toast.LENGTH_LONG).show();
		} 
    }
       
	@Override
	public final void onPricesUpdated() {
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.mnuAbout) {
			Intent intent = new Intent(MesghalActivity.this, AboutActivity.class);
			startActivityForResult(intent, 0);			
		} else if (item.getItemId() == R.id.mnuHelp) {
			Intent intent = new Intent(MesghalActivity.this, HelpActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuMessages) {
			Intent intent = new Intent(MesghalActivity.this, ServerMessageActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuPreferences) {
			Intent intent = new Intent(MesghalActivity.this, PrefMainActivity.class);
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == R.id.mnuShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			String msg = "آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://share.example/app";
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			startActivityForResult(Intent.createChooser(shareIntent, "معرفی به دیگران"), 0);
		} else	if (item.getItemId() == R.id.mnuFeedback) {
			Intent intent = new Intent(MesghalActivity.this, FeedbackActivity.class);
			startActivityForResult(intent, 0);
		} 		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SharedPreferences	prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fontName = prefs.getString("font_display", "fa_def");
		menu.findItem(R.id.mnuHelp).setTitle(PersianText.shape("راهنما", fontName));
		menu.findItem(R.id.mnuFeedback).setTitle(PersianText.shape("بازخورد", fontName));
		menu.findItem(R.id.mnuAbout).setTitle(PersianText.shape("درباره", fontName));
		menu.findItem(R.id.mnuShare).setTitle(PersianText.shape("معرفی به دیگران", fontName));
		menu.findItem(R.id.mnuMessages).setTitle(PersianText.shape("پیام ها", fontName));
		menu.findItem(R.id.mnuPreferences).setTitle(PersianText.shape("تنظیمات", fontName));
		return super.onPrepareOptionsMenu(menu);
	}

}

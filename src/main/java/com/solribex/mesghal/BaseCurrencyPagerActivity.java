/*
 * Base for the currency pager screens, with the same menu handling as the coin base. It declares
 * the pager, adapter and indicator fields that a subclass sets in onCreate. onCreateOptionsMenu
 * inflates the shared menu. onPrepareOptionsMenu rewrites the item titles before each display,
 * shaped with PersianText according to the "font_display" preference. onOptionsItemSelected starts
 * the activity matching the chosen id.
 */
package com.solribex.mesghal;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class BaseCurrencyPagerActivity extends FragmentActivity {

	ViewPager mPager;
	/**
	 * Typed as CurrencyPagerAdapter; the subclass supplies the concrete adapter.
	 */
	CurrencyPagerAdapter mPagerAdapter;

	/**
	 * Kept so a price refresh can update the titles along with the pages.
	 */
	com.viewpagerindicator.PageIndicator mIndicator;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId()==R.id.mnuAbout) {
			// All launches from this menu pass request code 0.
			startActivityForResult(new Intent(this,AboutActivity.class), 0);
		} else if (item.getItemId()==R.id.mnuHelp) {
			startActivityForResult(new Intent(this,HelpActivity.class), 0);
		} else if (item.getItemId()==R.id.mnuMessages) {
			startActivityForResult(new Intent(this,ServerMessageActivity.class), 0);
			
		} else if (item.getItemId()==R.id.mnuPreferences) {
			startActivityForResult(new Intent(this,PrefMainActivity.class), 0);
			// Finishing after starting preferences means back navigation from preferences skips
			// this screen.
			finish();
		} else if (item.getItemId()==R.id.mnuShare) {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://share.example/page";
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			// The text/plain body goes through a chooser, so the user picks the target app.
			startActivityForResult( Intent.createChooser(sharingIntent, "معرفی به دیگران") , 0);
		} else if (item.getItemId()==R.id.mnuFeedback) {
			Intent feedback = new Intent(this,FeedbackActivity.class);
			startActivityForResult(feedback, 0);
		} 
		// Any selected id, matched or not, is reported as consumed.
		return true;
	}
	
	/** Prepare the Screen's standard options menu to be displayed. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		/** user preference */
		String fontDisplay = PreferenceManager.getDefaultSharedPreferences(this).getString("font_display", "fa_def");
		
		// Assumes every item id is in mainmenu; a missing id makes findItem return null and this
		// call throw.
		menu.findItem(R.id.mnuHelp).setTitle(PersianText.shape("راهنما", fontDisplay));
		menu.findItem(R.id.mnuFeedback).setTitle(PersianText.shape("بازخورد", fontDisplay));
		menu.findItem(R.id.mnuAbout).setTitle(PersianText.shape("درباره", fontDisplay));
		menu.findItem(R.id.mnuShare).setTitle(PersianText.shape("معرفی به دیگران", fontDisplay));
		menu.findItem(R.id.mnuMessages).setTitle(PersianText.shape("پیام ها", fontDisplay));
		menu.findItem(R.id.mnuPreferences).setTitle(PersianText.shape("تنطیمات", fontDisplay));
		
	    // Titles are set first, then the superclass decides whether the menu is shown.
	    return super.onPrepareOptionsMenu(menu);
	}
}

/*
 * Shows currency prices in a ViewPager with a title indicator, and keeps the latest instance in a
 * static field. onCreate sets the inherited pager, adapter and indicator fields and adds a refresh
 * action. onPricesUpdated refreshes the adapter, then the indicator, then the pager. onCreate runs
 * the same refresh when it gets saved state.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.markupartist.android.widget.ActionBar;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * Currency activity
 */
public class CurrencyActivity extends BaseCurrencyPagerActivity implements PricesUpdateListener {
	
	/**
	 * Set on each onCreate to the newest instance.
	 */
	public static Activity activity;
	
	/**
	 * Read from preferences in onCreate, falling back to "fa_def".
	 */
	String fontDisplay;

	@Override
	public final void onPricesUpdated() {
		// The adapter is notified first, so the indicator redraws from current titles.
		mPagerAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		mPager.invalidate();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// The push-down animations replace the default exit transition; this only works if called
		// right after finish.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Assigned before the layout is set, so the field already points here while the rest of
		// setup runs.
		activity = this;
		setContentView(R.layout.pager);

		fontDisplay = PreferenceManager.getDefaultSharedPreferences(this).getString("font_display", "fa_def");

		mPagerAdapter = new CurrencyPagerTitleAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);

		//Bind the title indicator to the pager
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator = titleIndicator;
		// Binding needs the adapter already on the pager, which the steps above ensure.
		titleIndicator.setViewPager(mPager);
		
		final float density = getResources().getDisplayMetrics().density;
		
		titleIndicator.setBackgroundColor(0x18FF0000);
		titleIndicator.setFooterColor(0xFFAA2222);
		// Multiplied by density for pixel sizes; for example, density 1.5 gives a 1.5 px line and
		// a 4.5 px underline.
		titleIndicator.setFooterLineHeight(1 * density);
		titleIndicator.setFooterIndicatorHeight(3 * density);
		titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		titleIndicator.setTextColor(0xAA000000);
		
		titleIndicator.setSelectedColor(0xFF000000);
		titleIndicator.setSelectedBold(true);	
		
		ActionBar actionBar	= (ActionBar) findViewById(R.id.actionbar);
		Intent startHomeActivity				= MesghalActivity.createIntent(this);
		actionBar.setHomeAction(new ActionBar.IntentAction(this,startHomeActivity,
				R.drawable.ic_title_home_default));
		actionBar.setTitle("مثقال");
		// The refresh action is passed this activity.
		actionBar.addAction(new CurrencyRefreshAction(this));

        // The same refresh as onPricesUpdated runs only when the activity is re-created from saved
        // state; it is skipped on a fresh start.
        if (state != null) {
			mPagerAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			mPager.invalidate();
        }

	}

}

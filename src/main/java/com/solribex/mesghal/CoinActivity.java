/*
 * Shows coin prices in a ViewPager with a title indicator above it. onCreate fills the inherited
 * pager, adapter and indicator fields and adds a refresh action to the action bar. onPricesUpdated
 * redraws using those three fields, so it relies on onCreate having run first.
 */
package com.solribex.mesghal;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.markupartist.android.widget.ActionBar;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * Coin activity
 */
public class CoinActivity extends BaseCoinPagerActivity implements PricesUpdateListener {

	ActionBar actionBar;

	/**
	 * Overwritten in onCreate with the stored preference, or "fa_def" if none is stored.
	 */
	String fontDisplay		= "";  

	@Override
	public final void onPricesUpdated() {
		// The adapter is refreshed before the indicator, so the indicator reads titles from the
		// updated data.
		mPagerAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		mPager.invalidate();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the exit uses the push-down animations instead of the
		// default.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.pager);

		fontDisplay = PreferenceManager.getDefaultSharedPreferences(this).getString("font_display", "fa_def");

		mPagerAdapter = new CoinPagerTitleAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);

		//Bind the title indicator to the pager
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator = titleIndicator;
		// The indicator takes its page count and titles from the pager's adapter, so the adapter
		// must be set first.
		titleIndicator.setViewPager(mPager);

		final float density = getResources().getDisplayMetrics().density;
		
		titleIndicator.setBackgroundColor(0x18FF0000);
		titleIndicator.setFooterColor(0xFFAA2222);
		// Sizes are multiplied by density to turn dp into pixels; at density 2.0 the line is 2 px
		// and the underline 6 px.
		titleIndicator.setFooterLineHeight(1 * density);
		titleIndicator.setFooterIndicatorHeight(3 * density);
		titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		titleIndicator.setTextColor(0xAA000000);
		
		titleIndicator.setSelectedColor(0xFF000000);
		titleIndicator.setSelectedBold(true);

		actionBar	= (ActionBar) findViewById(R.id.actionbar);
		Intent startHomeActivity				= MesghalActivity.createIntent(this);
		actionBar.setHomeAction(new ActionBar.IntentAction(this, startHomeActivity,
				R.drawable.ic_title_home_default));

		actionBar.setTitle("مثقال");
		
		// The refresh action receives this activity as its argument.
		actionBar.addAction(new CoinRefreshAction(this));
	}
}

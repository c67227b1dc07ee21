/*
 * Adds indicator labels to CoinPagerAdapter, read from the same titles array so each label matches
 * its page's list.
 */
package com.solribex.mesghal;

import com.viewpagerindicator.TitleProvider;

final class CoinPagerTitleAdapter extends CoinPagerAdapter implements TitleProvider
{
	public CoinPagerTitleAdapter(android.support.v4.app.FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public final String getTitle(int position)
	{
		return CoinPagerAdapter.titles[position % CoinPagerAdapter.titles.length];
	}
}

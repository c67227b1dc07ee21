/*
 * Supplies the pager indicator's label for each page from CurrencyPagerAdapter.titles, so labels
 * match the titles passed to the fragments.
 */
package com.solribex.mesghal;

import com.viewpagerindicator.TitleProvider;

final class CurrencyPagerTitleAdapter extends CurrencyPagerAdapter implements TitleProvider
{
	public CurrencyPagerTitleAdapter(android.support.v4.app.FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public final String getTitle(int position)
	{
		return CurrencyPagerAdapter.titles[position % CurrencyPagerAdapter.titles.length];
	}
}

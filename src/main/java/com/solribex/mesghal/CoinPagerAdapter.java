/*
 * Feeds the coin pager one CoinListFragment per entry in titles and passes each fragment its title
 * so it knows which list to show. The page count is fixed at the two titles.
 */
package com.solribex.mesghal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class CoinPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	protected static final String[] titles = new String[] { "نرخ بازار", "نرخ بانک" };
	private int count = titles.length;

	public CoinPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public final Fragment getItem(int position)
	{
		// The modulo keeps the index inside titles; with two titles, position 3 gives index 1.
		return CoinListFragment.newInstance(titles[position % titles.length]);
	}

	@Override
	public final int getCount()
	{
		return count;
	}

	@Override
	// forces the pager to rebuild its pages when the data changes
	public final int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}

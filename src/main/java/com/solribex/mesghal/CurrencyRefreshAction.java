/*
 * Refresh button in CurrencyActivity's action bar: when a network is available it starts a new
 * MesghalPriceTask for the activity, otherwise it shows a short toast shaped with the activity's
 * font setting.
 */
package com.solribex.mesghal;

import android.view.View;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar.AbstractAction;

final class CurrencyRefreshAction extends AbstractAction
{
	final CurrencyActivity activity;

	public CurrencyRefreshAction(CurrencyActivity context)
	{
		super(R.drawable.ic_menu_refresh);
		this.activity = context;
	}

	@Override
	public final void performAction(View view)
	{
		// Any exception from the network check, the task start or the toast is printed and not
		// rethrown, so the press simply has no effect.
		try
		{
			if (PersianText.isNetworkAvailable(activity))
			{
				new MesghalPriceTask(activity, true).execute();
			}
			else
			{
				Toast.makeText(activity.getBaseContext(), PersianText.shape("اتصال به اینترنت برقرار نیست!", activity.fontDisplay), Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Shows one page of coin prices as a list, picking the market or bank coin list from
 * MesghalPriceTask.instance by the title it was created with. newInstance stores the title in the
 * arguments and onCreate reads it back. onCreateView fills the header with the last update time
 * and column labels, and onActivityCreated builds the TickerAdapter and registers the list for
 * context menus. A long press builds a one-item menu in onCreateContextMenu, and choosing that
 * item in onContextItemSelected sends the row's symbol and price as plain text through a share
 * chooser.
 */
package com.solribex.mesghal;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class CoinListFragment extends android.support.v4.app.ListFragment
{
	/**
	 * Page title read from the arguments in onCreate, or empty when there are none;
	 * onActivityCreated uses it to pick which coin list to show.
	 */
	String title;

	/**
	 * Keeps the title in the arguments bundle rather than in a field so the framework hands it
	 * back when it recreates the fragment; onCreate reads it under the same "title" key.
	 */
	static CoinListFragment newInstance(String str)
	{
		CoinListFragment f = new CoinListFragment();
		Bundle args = new Bundle();
		args.putString("title", str);
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.coin_pager, container, false);

		// On a restore the header is left unfilled and getActivity().finish() is called. Only a fresh
		// creation reads MesghalPriceTask.instance, which must already be set.
		if (savedInstanceState != null)
		{
			getActivity().finish();
		}
		else
		{
			// Font setting passed to PersianText.shape, falling back to fa_def when the preference
			// has never been set.
			String font = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("font_display", "fa_def");

			Typeface ft = Typeface.createFromAsset(getActivity().getAssets(), "BKoodkBd.ttf");
			TextView header = (TextView) v.findViewById(R.id.txtUpdateCoinPager);
			header.setText(PersianText.shape("به روزرسانی: " + RelativeTimeFormatter.formatRelativeTime(MesghalPriceTask.instance.lastUpdated), font));
			header.setTypeface(ft);

			RelativeLayout headerRowLayout = (RelativeLayout) v.findViewById(R.id.header_row);
			// The high byte 0xff is full alpha, so the header row gets an opaque light gray
			// background.
			headerRowLayout.setBackgroundColor(0xffd6d6d6);

			TextView title = (TextView) v.findViewById(R.id.header_title);
			title.setTypeface(ft);
			title.setText(PersianText.shape("سکه", font));

			TextView price = (TextView) v.findViewById(R.id.header_price);
			price.setTypeface(ft);
			price.setText(PersianText.shape("قیمت", font));
		}
		return v;
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id)
	{
		Log.i("FragmentList", "Item clicked: " + id);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item)
	{
		// The menu info carries the long-pressed row view, so the symbol and price are read from
		// that row's text views rather than from the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId())
		{
			// Id 0 is the share entry added in onCreateContextMenu, where item ids are the array
			// indexes.
			case (0):
			{
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");

				TextView tvTitle = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
				TextView tvPrice = (TextView) info.targetView.findViewById(R.id.ticker_price);

				String itemTitle = (String) tvTitle.getText();
				String itemPrice = (String) tvPrice.getText();

				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, itemTitle);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format("می‌دونستی قیمت %s الان %s شده؟!", itemTitle, itemPrice));

				this.startActivity(Intent.createChooser(intent, "ارسال به دوست"));
				break;
			}
			default:
				break;
		}
		// Returns true for every id, so the event counts as handled here even for ids that have no
		// case.
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		title = args != null ? args.getString("title") : "";
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		List<MarketItem> entries = new ArrayList<MarketItem>();

		// Only the first two titles of CoinPagerAdapter.titles match; any other title leaves
		// entries empty and the page shows no rows.
		if ("نرخ بازار".equals(this.title))
		{
			// Items are added to a new list, so entries is a separate list from marketCoins even
			// though the items themselves are shared.
			for (MarketItem i : MesghalPriceTask.instance.marketCoins)
			{
				entries.add(i);
			}
		}
		else if ("نرخ بانک".equals(this.title))
		{
			for (MarketItem i : MesghalPriceTask.instance.bankCoins)
			{
				entries.add(i);
			}
		}

		TickerAdapter adapter = new TickerAdapter(getActivity(), entries);
		this.setListAdapter(adapter);
		// Registering this fragment makes a long press on a row call onCreateContextMenu below.
		getListView().setOnCreateContextMenuListener(this);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Only the list view gets the menu; any other view registered with this fragment gets
		// nothing.
		if (v.getId() == android.R.id.list)
		{
			String font = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("font_display", "fa_def");

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			TextView tv = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
			menu.setHeaderTitle(tv.getText());

			String[] menuItems = { PersianText.shape("ارسال به دوست...", font) };
			for (int i = 0; i < menuItems.length; i++)
			{
				// The array index serves as both item id and order, so the single entry gets id 0,
				// the case handled in onContextItemSelected.
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
}

/*
 * Shows one page of currency prices (market rates, bank rates or currency ratios), chosen by the
 * title the page was created with. On a fresh creation, both the header time and the three lists
 * come from MesghalPriceTask.instance. On a restore, they are read back through ObjectCodec from
 * the MESGHAL shared preferences under the LASTPROGRAMUPDATE, CURRENCYM, CURRENCYB and CURRENCYR
 * keys. onCreate must run before onCreateView, which reads the title to label the price column.
 * Long-pressing a row offers a share entry that sends the row's symbol and price as plain text.
 */
package com.solribex.mesghal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CurrencyListFragment extends android.support.v4.app.ListFragment
{
	/**
	 * Set in onCreate from the arguments, or empty when there are none; onCreateView and
	 * onActivityCreated both branch on it.
	 */
	String title;

	static CurrencyListFragment newInstance(String str)
	{
		CurrencyListFragment f = new CurrencyListFragment();
		Bundle args = new Bundle();
		args.putString("title", str);
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The current time is the fallback, kept when decoding the stored date throws IOException.
		Date lastUpdated = new Date();
		if (savedInstanceState != null)
		{
			try
			{
				// Only IOException is caught here, so any other failure from decoding or from the
				// cast to Date still propagates.
				lastUpdated = (Date) ObjectCodec.deserialize(inflater.getContext().getSharedPreferences("MESGHAL", Context.MODE_PRIVATE).getString("LASTPROGRAMUPDATE", ""));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A fresh creation takes the time of the last fetch from the shared task instance,
			// which must already be set.
			lastUpdated = MesghalPriceTask.instance.lastUpdated;
		}

		String font = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("font_display", "fa_def");
		View v = inflater.inflate(R.layout.coin_pager, container, false);

		Typeface ft = Typeface.createFromAsset(getActivity().getAssets(), "BKoodkBd.ttf");
		TextView header = (TextView) v.findViewById(R.id.txtUpdateCoinPager);
		String updatedInfo = "به روزرسانی: " + RelativeTimeFormatter.formatRelativeTime(lastUpdated);
		header.setText(PersianText.shape(updatedInfo, font));
		header.setTypeface(ft);

		RelativeLayout headerRowLayout = (RelativeLayout) v.findViewById(R.id.header_row);
		headerRowLayout.setBackgroundColor(0xffd6d6d6);
		TextView title = (TextView) v.findViewById(R.id.header_title);
		title.setTypeface(ft);
		title.setText(PersianText.shape("ارز", font));
		TextView price = (TextView) v.findViewById(R.id.header_price);
		price.setTypeface(ft);

		// Matches the third title of CurrencyPagerAdapter.titles by substring; ratio pages get a
		// single-word price label, and the market and bank pages get a two-part label.
		if (this.title.contains("سبت ارزها"))
		{
			price.setText(PersianText.shape("ارز", font));
		}
		else
		{
			price.setText(PersianText.shape("خرید   فروش", font));
		}

		return v;
	}

	/**
	 * Row taps do nothing; sharing is reached only through the long-press menu.
	 */
	@Override
	public final void onListItemClick(ListView l, View v, int position, long id)
	{
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item)
	{
		// The menu info carries the long-pressed row view, so the symbol and price come from that
		// row's text views.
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
		// Returns true for every id, so the event counts as handled even for ids that have no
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

		// getActivity().finish() is called on a restore, yet the list below is still built from the stored
		// data.
		if (savedInstanceState != null)
		{
			getActivity().finish();
		}

		// All three lists start empty, so a list whose decode is never reached still iterates
		// without rows.
		List<MarketItem> marketCurrencies = new ArrayList<MarketItem>();
		List<MarketItem> bankCurrencies = new ArrayList<MarketItem>();
		List<MarketItem> ratios = new ArrayList<MarketItem>();
		if (savedInstanceState != null)
		{
			try
			{
				SharedPreferences localData = getActivity().getSharedPreferences("MESGHAL", Context.MODE_PRIVATE);
				// The keys are read in order, so an IOException on one key leaves that list and
				// every list after it empty.
				marketCurrencies = (List<MarketItem>) ObjectCodec.deserialize(localData.getString("CURRENCYM", ""));
				bankCurrencies = (List<MarketItem>) ObjectCodec.deserialize(localData.getString("CURRENCYB", ""));
				ratios = (List<MarketItem>) ObjectCodec.deserialize(localData.getString("CURRENCYR", ""));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A fresh creation uses the task's lists directly; the entries built below are still a
			// new list holding the same items.
			marketCurrencies = MesghalPriceTask.instance.marketCurrencies;
			bankCurrencies = MesghalPriceTask.instance.bankCurrencies;
			ratios = MesghalPriceTask.instance.ratios;
		}

		List<MarketItem> entries = new ArrayList<MarketItem>();

		// The first two titles need an exact match and the third a substring match; a title that
		// matches none of them leaves entries empty.
		if ("نرخ بازار".equals(this.title))
		{
			for (MarketItem i : marketCurrencies)
			{
				entries.add(i);
			}
		}
		else if ("نرخ بانک".equals(this.title))
		{
			for (MarketItem i : bankCurrencies)
			{
				entries.add(i);
			}
		}
		else if (this.title.contains("سبت ارزها"))
		{
			for (MarketItem i : ratios)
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
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			String font = pref.getString("font_display", "fa_def");

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			TextView tv = (TextView) info.targetView.findViewById(R.id.ticker_symbol);
			menu.setHeaderTitle(tv.getText());

			String[] menuItems = { PersianText.shape("ارسال به دوست...", font) };
			for (int i = 0; i < menuItems.length; i++)
			{
				// The array index serves as both item id and order, so the single entry gets id 0,
				// the case onContextItemSelected handles.
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
}

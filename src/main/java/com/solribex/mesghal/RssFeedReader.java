/*
 * Downloads an RSS document from a fixed URL and turns its item elements into MarketItem entries
 * through SAX listeners attached to a RootElement tree. A single MarketItem is shared by the
 * listeners for title, description, pubDate and category text, and ItemEndListener receives it
 * with the result list at each closing item tag. Connection and parse failures are rethrown as
 * RuntimeException.
 */
package com.solribex.mesghal;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class RssFeedReader {
	static String baseUrl = "http://feed.example/app";
	private final URL url;

	
	protected RssFeedReader() {
		try {
			// Appends a versioned path and query to baseUrl; a malformed result makes construction
			// fail with RuntimeException.
			url = new URL(baseUrl + "/v1.4.1/?r=cb");
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream openStream() {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public List loadItems() {
		final MarketItem currentItem = new MarketItem();
		RootElement root = new RootElement("rss");
		final List<MarketItem> items = new ArrayList<MarketItem>();
		Element channel = root.getChild("channel");
		Element item = channel.getChild("item");
		item.setEndElementListener(new ItemEndListener(this, items, currentItem));

		item.getChild("title").setEndTextElementListener(new TitleListener(this, currentItem));

		item.getChild("link").setEndTextElementListener(new IgnoredTextListener(this));
		item.getChild("description").setEndTextElementListener(new PriceListener(this, currentItem));
		item.getChild("pubDate").setEndTextElementListener(new DateListener(this, currentItem));
		item.getChild("category").setEndTextElementListener(new LabelListener(this, currentItem));

		try {
			// Parsing runs synchronously on the calling thread, so loadItems blocks until the
			// whole feed is read.
			Xml.parse(this.openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return items;
	}
}

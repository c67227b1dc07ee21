/*
 * Lists the server messages held by MesghalPriceTask.instance under an action bar with a home
 * action and a shaped title. The list is copied once in onCreate. A null messages list gives an
 * empty screen, and because onPricesUpdated does nothing, new messages show only when the screen
 * is created again.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class ServerMessageActivity extends ListActivity implements PricesUpdateListener {

	/**
	 * Assigned the newest activity in onCreate; nothing here clears it.
	 */
	public static Activity instance;
	private ServerMessageAdapter adapter;
	
	@Override
    public final void onPricesUpdated() {
    	
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.server_message);
		instance = this;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String fontDisplay = prefs.getString("font_display", "fa_def");
		
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.setHomeAction(new ActionBar.IntentAction(
				this,
				MesghalActivity.createIntent(this),
				R.drawable.ic_title_home_default));
		actionBar.setTitle(PersianText.shape("پیام ها", fontDisplay));
		
	    List items = new ArrayList<ServerMessage>();
	    // A null message list is allowed, but MesghalPriceTask.instance itself must already be
	    // set.
	    if (MesghalPriceTask.instance.serverMessages != null) {
	    	for (ServerMessage m : MesghalPriceTask.instance.serverMessages) {
	    		items.add(m);
			}
	    }
	    
        adapter = new ServerMessageAdapter(this, items);
        setListAdapter(adapter);
	}


}

package com.solribex.mesghal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

/**
 * About screen with a home action, a share action and six text lines drawn in a bundled asset
 * font.
 */
public class AboutActivity extends Activity {
	/**
	 * Static reference to the most recently created instance; assigned in onCreate and never
	 * cleared in this class.
	 */
	public static Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		activity = this;

		/** user preference */
		String fontDisplay = PreferenceManager.getDefaultSharedPreferences(this).getString("font_display", "fa_def");


		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		Intent startHomeActivity = MesghalActivity.createIntent(this);
		actionBar.setHomeAction(new ActionBar.IntentAction(this,startHomeActivity,
				R.drawable.ic_title_home_default));

		actionBar.setTitle("\u0645\u062b\u0642\u0627\u0644");

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent
		.putExtra(
				android.content.Intent.EXTRA_TEXT, "\u0622\u062e\u0631\u06cc\u0646 \u0642\u06cc\u0645\u062a\u200c\u0647\u0627\u06cc \u0637\u0644\u0627 \u0648 \u0627\u0631\u0632 \u0628\u0631 \u0631\u0648\u06cc \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 http://share.example/app");
		// Reassigning this local does not change the intent already handed to the home action; it
		// now holds the share chooser.
		startHomeActivity = Intent.createChooser(sharingIntent, "\u0645\u0639\u0631\u0641\u06cc \u0628\u0647 \u062f\u06cc\u06af\u0631\u0627\u0646");
		actionBar.addAction(new ActionBar.IntentAction(this,startHomeActivity,
				R.drawable.ic_title_share_default));

		// The font is loaded from assets on every creation; this call fails if the asset file is
		// missing.
		Typeface tf = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf"); 
		TextView tv_tran = (TextView) findViewById(R.id.about_textview0);
		tv_tran.setTypeface(tf);
		// Only this first line appends the app version, and the version is added after formatting.
		tv_tran.setText(PersianText.shape("\u0645\u062b\u0642\u0627\u0644 - \u0646\u06af\u0627\u0631\u0634 ", fontDisplay) +PersianText.getAppVersion(getBaseContext()));
		tv_tran = (TextView) findViewById(R.id.about_textview1);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("\u0637\u0631\u0627\u062d \u0648 \u0628\u0631\u0646\u0627\u0645\u0647\u200c \u0646\u0648\u06cc\u0633", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview2);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("\u06a9\u0627\u0645\u0631\u0627\u0646 \u0627\u062d\u0645\u062f\u06cc", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview3);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("\u06af\u0631\u0627\u0641\u06cc\u0633\u062a", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview4);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("\u0628\u0647\u0631\u0627\u0645 \u0646\u0648\u0631\u06cc", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview5);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("\u06a9\u0644\u06cc\u0647 \u062d\u0642\u0648\u0642 \u0627\u06cc\u0646 \u0646\u0631\u0645\u200c \u0627\u0641\u0632\u0627\u0631 \u0628\u0631\u0627\u06cc \u062e\u0627\u0644\u0642\u06cc\u0646 \u0645\u062d\u0641\u0648\u0638 \u0645\u06cc \u0628\u0627\u0634\u062f.", fontDisplay));
	}
}

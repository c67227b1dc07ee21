/*
 * Builds the about screen. onCreate inflates the layout, keeps the new instance in a static field
 * and reads the "font_display" preference, falling back to "fa_def". It then sets up the action
 * bar with a home action and a share action. Last, it fills six text views using one asset font,
 * passing each text through PersianText.shape with that preference.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

public class AboutActivity extends Activity {
	/**
	 * Reassigned on each onCreate, so it points at the most recently created instance.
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
		// The home button launches whatever intent MesghalActivity.createIntent builds for this
		// context.
		Intent startHomeActivity = MesghalActivity.createIntent(this);
		actionBar.setHomeAction(new ActionBar.IntentAction(this,startHomeActivity,
				R.drawable.ic_title_home_default));

		actionBar.setTitle("مثقال");

		// A plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app on
		// each share.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent
		.putExtra(
				android.content.Intent.EXTRA_TEXT, "آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://share.example/app");
		Intent shareChooser = Intent.createChooser(sharingIntent, "معرفی به دیگران");
		actionBar.addAction(new ActionBar.IntentAction(this,shareChooser,
				R.drawable.ic_title_share_default));

		// Loaded from assets on each creation and shared by all six text views below.
		Typeface tf = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf"); 
		TextView textView = (TextView) findViewById(R.id.about_textview0);
		textView.setTypeface(tf);
		// Only the label is shaped; the version string from getAppVersion is appended after
		// shaping, unchanged.
		textView.setText(PersianText.shape("مثقال - نگارش ", fontDisplay) +PersianText.getAppVersion(getBaseContext()));
		textView = (TextView) findViewById(R.id.about_textview1);
		textView.setTypeface(tf);
		textView.setText(PersianText.shape("طراح و برنامه\u200c نویس", fontDisplay));

		textView = (TextView) findViewById(R.id.about_textview2);
		textView.setTypeface(tf);
		textView.setText(PersianText.shape("کامران احمدی", fontDisplay));

		textView = (TextView) findViewById(R.id.about_textview3);
		textView.setTypeface(tf);
		textView.setText(PersianText.shape("گرافیست", fontDisplay));

		textView = (TextView) findViewById(R.id.about_textview4);
		textView.setTypeface(tf);
		textView.setText(PersianText.shape("بهرام نوری", fontDisplay));

		textView = (TextView) findViewById(R.id.about_textview5);
		textView.setTypeface(tf);
		textView.setText(PersianText.shape("کلیه حقوق این نرم\u200c افزار برای خالقین محفوظ می باشد.", fontDisplay));
	}
}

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

		actionBar.setTitle("مثقال");

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent
		.putExtra(
				android.content.Intent.EXTRA_TEXT, "آخرین قیمت\u200cهای طلا و ارز بر روی گوشی شما http://share.example/app");
		Intent shareChooser = Intent.createChooser(sharingIntent, "معرفی به دیگران");
		actionBar.addAction(new ActionBar.IntentAction(this,shareChooser,
				R.drawable.ic_title_share_default));

		// The font is loaded from assets on every creation; this call fails if the asset file is
		// missing.
		Typeface tf = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf"); 
		TextView tv_tran = (TextView) findViewById(R.id.about_textview0);
		tv_tran.setTypeface(tf);
		// Only this first line appends the app version, and the version is added after formatting.
		tv_tran.setText(PersianText.shape("مثقال - نگارش ", fontDisplay) +PersianText.getAppVersion(getBaseContext()));
		tv_tran = (TextView) findViewById(R.id.about_textview1);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("طراح و برنامه\u200c نویس", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview2);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("کامران احمدی", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview3);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("گرافیست", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview4);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("بهرام نوری", fontDisplay));

		tv_tran = (TextView) findViewById(R.id.about_textview5);
		tv_tran.setTypeface(tf);
		tv_tran.setText(PersianText.shape("کلیه حقوق این نرم\u200c افزار برای خالقین محفوظ می باشد.", fontDisplay));
	}
}

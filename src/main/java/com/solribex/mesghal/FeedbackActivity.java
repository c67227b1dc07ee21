/*
 * Builds the feedback screen from its layout, shaping each shown string by the saved font_display
 * setting and giving the text box and button the bundled typeface. On a click the text is trimmed.
 * Empty text only shows a toast. Otherwise a plain-text send intent, with the selected kind as
 * subject and the text as body, goes out through a chooser.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Feedback screen: a kind, a text and a send button that hands both to a chooser.
 */
public class FeedbackActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Read once at creation, and the click listener uses this captured value, so a later
		// change to the setting shows only when the screen is created again.
		final String fontDisplay = PreferenceManager.getDefaultSharedPreferences(this).getString("font_display", "fa_def");
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf");

		String[] kinds = { PersianText.shape("پیشنهاد", fontDisplay), PersianText.shape("گزارش اشکال", fontDisplay),
				PersianText.shape("پرسش", fontDisplay) };
		final Spinner kind = (Spinner) findViewById(R.id.feedback_kind);
		kind.setAdapter(new TypefaceArrayAdapter(this, this, kinds));

		final EditText text = (EditText) findViewById(R.id.feedback_text);
		text.setTypeface(typeFace);

		Button send = (Button) findViewById(R.id.feedback_send);
		send.setTypeface(typeFace);
		send.setText(PersianText.shape("ارسال", fontDisplay));
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String body = text.getText().toString().trim();
				if (body.length() == 0) {
					Toast.makeText(getBaseContext(), PersianText.shape("لطفا متن بازخورد را بنویسید.", fontDisplay), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The spinner holds the shaped strings, so the subject is the kind exactly as
				// displayed; under fa_def that is the plain word.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, (String) kind.getSelectedItem());
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
				startActivity(Intent.createChooser(sendIntent, PersianText.shape("بازخورد", fontDisplay)));
			}
		});
	}
}

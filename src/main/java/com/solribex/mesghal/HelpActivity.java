/*
 * Shows three fixed help lines in a window almost as wide as the display. The title and the texts
 * are shaped with the "font_display" preference, and the texts are drawn in the bundled typeface.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class HelpActivity extends Activity {
    /**
     * Set to the most recently created instance; nothing here clears it.
     */
    public static Activity helpActivity;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help); 
       
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window width is the display width in pixels minus 10, for example 480 becomes 470. It
        // takes effect when setAttributes runs after the layout is set.
        params.width =getResources().getDisplayMetrics().widthPixels-10;                 
        getWindow().setAttributes(params);
        helpActivity = this; 
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String fontName = prefs.getString("font_display", "fa_def");
        setTitle(PersianText.shape("راهنما", fontName)); 
        // The same helpText variable is reused for all three views. Each view gets this typeface
        // before its text.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BKoodkBd.ttf");
        TextView helpText = (TextView) findViewById(R.id.about_textview1);
        helpText.setTypeface(typeFace);
        helpText.setText(PersianText.shape("برای دریافت آخرین اطلاعات نیاز به اینترنت WiFiیا GPRS دارید.", fontName));
        helpText = (TextView) findViewById(R.id.about_textview2);
        helpText.setTypeface(typeFace);
        helpText.setText(PersianText.shape("نرخ های بخش سکه و ارز به تومان و بخش فلزات و کالاهای اساسی به دلار می باشد.", fontName));
        helpText = (TextView) findViewById(R.id.about_textview3);
        helpText.setTypeface(typeFace);
        helpText.setText(PersianText.shape("در صورت بروز هر گونه ایراد در برنامه از بخش منو : بازخورد، با ما در تماس باشید.", fontName));
    }
}

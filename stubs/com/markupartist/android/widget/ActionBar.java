// Stand-in for the markupartist ActionBar widget, which no registry serves: a bar of a home
// button, a title and action buttons, with the members the app calls.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
    private final LinearLayout home;
    private final TextView title;
    private final LinearLayout actions;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF224466);
        setGravity(Gravity.CENTER_VERTICAL);
        home = new LinearLayout(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setPadding(12, 0, 12, 0);
        actions = new LinearLayout(context);
        addView(home);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actions);
    }

    /** Sets the home action, shown first. */
    public void setHomeAction(AbstractAction action) {
        home.removeAllViews();
        home.addView(button(action));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** Adds an action button at the end of the bar. */
    public void addAction(AbstractAction action) {
        actions.addView(button(action));
    }

    private View button(final AbstractAction action) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(action.drawable);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
        return button;
    }

    /** An action button: an icon drawable and performAction, run when the button is tapped. */
    public abstract static class AbstractAction {
        final int drawable;

        public AbstractAction(int drawable) {
            this.drawable = drawable;
        }

        public abstract void performAction(View view);
    }

    /** An action whose tap starts its intent. */
    public static class IntentAction extends AbstractAction {
        private final Context context;
        private final Intent intent;

        public IntentAction(Context context, Intent intent, int drawable) {
            super(drawable);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void performAction(View view) {
            context.startActivity(intent);
        }
    }
}

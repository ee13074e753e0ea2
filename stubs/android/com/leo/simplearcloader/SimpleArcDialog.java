package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for SimpleArcLoader's dialog: a spinner and the configured text. */
public class SimpleArcDialog extends Dialog {
    private final TextView text;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        text.setText(configuration.text);
    }
}

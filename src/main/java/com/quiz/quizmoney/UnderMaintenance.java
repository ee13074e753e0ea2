/*
 * Screen that tints the status bar and offers one button that closes it.
 */
package com.quiz.quizmoney;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class UnderMaintenance extends AppCompatActivity {
    Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        try {
            // The status bar tint needs API 21; on older devices, or if anything here throws, it
            // is skipped and the screen still opens.
            if (Build.VERSION.SDK_INT >= 21) {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(getResources().getColor(R.color.maintenance_background));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitButton = (Button) findViewById(R.id.btnExit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this activity, so whatever activity lies below it in the back
                // stack shows again.
                finish();
            }
        });
    }
}

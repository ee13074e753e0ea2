/*
 * Serves as the status section's home screen. The back image closes it, and the wallet and
 * referral entries both go through one helper that involves AdManager before starting their
 * screen. The interstitial is set up in onCreate and torn down in onDestroy, so it is tied to the
 * life of this activity.
 */
package com.norteno.whatsapp.status.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteno.whatsapp.status.R;

/**
 * Home of the status section: opens the wallet and the referral screen, and lets AdManager show
 * its interstitial as the screens are opened.
 */
public class MainActivity extends AppCompatActivity {

    ImageView imgBack;
    TextView txtMyWallet, txtReferEarn;

    /**
     * Raises AdManager's count and asks for the interstitial before starting the screen, so both
     * entries share the same ad handling; whether an ad actually shows is decided inside
     * AdManager.
     */
    private void open(Class<?> screen) {
        AdManager.increaseCount(MainActivity.this);
        AdManager.showInterstial(MainActivity.this);
        startActivity(new Intent(MainActivity.this, screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_main);
        AdManager.setUpInterstial(this);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtMyWallet = (TextView) findViewById(R.id.txtMyWallet);
        txtMyWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MyWallet.class);
            }
        });

        txtReferEarn = (TextView) findViewById(R.id.txtReferEarn);
        txtReferEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Refer_Earn.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ad is torn down before the activity's own teardown runs.
        AdManager.destroyFacebook();
        super.onDestroy();
    }
}

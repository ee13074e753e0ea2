package com.norteno.whatsapp.status.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norteno.whatsapp.status.manager.PrefManager;
import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.Login;
import com.quiz.quizmoney.model.UserProfile;

/**
 * Signs the status section in with the account the app is signed in with, then returns. With
 * nobody signed in it opens the app's Login.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfile user = getSharedPreferences("famous", MODE_PRIVATE).getBoolean("isLogin", false) ? Const.loadUser(this) : null;
        if (user == null) {
            startActivity(new Intent(LoginActivity.this, Login.class));
        } else {
            PrefManager prf = new PrefManager(getApplicationContext());
            prf.setString("ID_USER", user.getUserId());
            prf.setString("LOGGED", "TRUE");
        }
        finish();
    }
}

package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

/**
 * Stand-in for the Facebook and Google sign-in screens: the account is what the user types
 * (name and e-mail); its id is derived from them, so the same person gets the same id again.
 */
public class SignInScreen extends Activity {

    public static Intent intent(Context context, String provider) {
        return new Intent(context, SignInScreen.class).putExtra("provider", provider);
    }

    static String accountId(String provider, String name, String email) {
        UUID uuid = UUID.nameUUIDFromBytes((provider + "|" + name.trim() + "|" + email.trim().toLowerCase()).getBytes());
        return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String provider = getIntent().getStringExtra("provider");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Sign in with " + provider);
        title.setTextSize(20);
        layout.addView(title);
        final EditText name = new EditText(this);
        name.setHint("Name");
        layout.addView(name);
        final EditText email = new EditText(this);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = name.getText().toString().trim(), e = email.getText().toString().trim();
                if (n.isEmpty() || e.isEmpty()) {
                    Toast.makeText(SignInScreen.this, "Enter your name and e-mail", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("id", accountId(provider, n, e))
                        .putExtra("name", n).putExtra("email", e));
                finish();
            }
        });
        layout.addView(signIn);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}

/*
 * Stand-in for the Google account picker of Google sign-in (play-services-auth). It signs in one
 * local account: the e-mail given by the setting -Dstub.signin.email, or else the one typed on this
 * screen. The account gets an id token (an unsigned JWT whose payload holds iss, aud, sub and email,
 * so a server can read the e-mail from it) and a fresh server auth code, and is remembered for
 * GoogleSignIn.getLastSignedInAccount. Leaving the screen with Back cancels the sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class SignInActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "client_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("stub.signin.email");
        if (email != null && !email.isEmpty()) {
            signIn(email);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText emailView = new EditText(this);
        emailView.setHint("E-mail");
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button button = new Button(this);
        button.setText("Sign in");
        button.setOnClickListener(v -> signIn(emailView.getText().toString().trim()));
        layout.addView(emailView);
        layout.addView(button);
        setContentView(layout);
    }

    private void signIn(String email) {
        String id = String.valueOf(Math.abs((long) email.toLowerCase(Locale.ROOT).hashCode()));
        JSONObject payload = new JSONObject();
        try {
            payload.put("iss", "accounts.google.com").put("aud", getIntent().getStringExtra(EXTRA_CLIENT_ID))
                    .put("sub", id).put("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString()) + ".";
        String serverAuthCode = "4/" + UUID.randomUUID();
        GoogleSignIn.prefs(this).edit().putString("id", id).putString("email", email)
                .putString("id_token", idToken).putString("server_auth_code", serverAuthCode).apply();
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("email", email)
                .putExtra("id_token", idToken).putExtra("server_auth_code", serverAuthCode));
        finish();
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

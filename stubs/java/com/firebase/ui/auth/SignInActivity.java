// Stand-in for Firebase UI Auth's sign-in screens, not the real SDK: a plain screen where the user
// picks one of the offered providers and types a name, an e-mail and a photo address. OK signs
// that user in to FirebaseAuth; back answers RESULT_CANCELED with no response.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;

public class SignInActivity extends Activity {

    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.providers";
    static final String EXTRA_THEME = "com.firebase.ui.auth.theme";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.logo";

    private RadioGroup providerGroup;
    private EditText nameInput;
    private EditText emailInput;
    private EditText photoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        int padding = dp(16);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(dp(140), dp(140));
            logoParams.gravity = Gravity.CENTER_HORIZONTAL;
            form.addView(logoView, logoParams);
        }

        TextView title = new TextView(this);
        title.setText("Sign in with");
        form.addView(title);

        providerGroup = new RadioGroup(this);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        if (providers != null) {
            for (String provider : providers) {
                RadioButton button = new RadioButton(this);
                button.setId(View.generateViewId());
                button.setTag(provider);
                button.setText(providerName(provider));
                providerGroup.addView(button);
                if (providerGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    providerGroup.check(button.getId());
                }
            }
        }
        form.addView(providerGroup);

        nameInput = addInput(form, "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailInput = addInput(form, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        photoInput = addInput(form, "Photo address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        form.addView(okButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        setContentView(scrollView);
    }

    private EditText addInput(LinearLayout form, String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine(true);
        form.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return input;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String providerName(String provider) {
        if (GoogleAuthProvider.PROVIDER_ID.equals(provider)) {
            return "Google";
        }
        if (FacebookAuthProvider.PROVIDER_ID.equals(provider)) {
            return "Facebook";
        }
        return "Phone";
    }

    private void signIn() {
        View checked = providerGroup.findViewById(providerGroup.getCheckedRadioButtonId());
        if (checked == null) {
            return;
        }
        String provider = (String) checked.getTag();
        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String photo = photoInput.getText().toString().trim();

        // Google answers a name, an e-mail and a photo; Facebook a name and a photo, the e-mail
        // only when the account has one; phone answers none of them.
        boolean google = GoogleAuthProvider.PROVIDER_ID.equals(provider);
        boolean facebook = FacebookAuthProvider.PROVIDER_ID.equals(provider);
        boolean missing = false;
        if ((google || facebook) && TextUtils.isEmpty(name)) {
            nameInput.setError("Required");
            missing = true;
        }
        if (google && TextUtils.isEmpty(email)) {
            emailInput.setError("Required");
            missing = true;
        }
        if ((google || facebook) && TextUtils.isEmpty(photo)) {
            photoInput.setError("Required");
            missing = true;
        }
        if (missing) {
            return;
        }

        if (!isNetworkConnected()) {
            finishWithError(ErrorCodes.NO_NETWORK);
            return;
        }
        try {
            // Unlike Firebase UI, which signs in with a credential the provider issues only after
            // the user proves the account (a Google or Facebook login, or an SMS code for phone),
            // this stub builds the user straight from the typed fields, so nothing is checked
            // against any provider, and the phone choice needs no number or code at all.
            FirebaseAuth.getInstance().signIn(new FirebaseUser(provider, name, email, photo));
        } catch (RuntimeException e) {
            finishWithError(ErrorCodes.UNKNOWN_ERROR);
            return;
        }

        Intent data = new Intent();
        data.putExtra(IdpResponse.EXTRA_PROVIDER, provider);
        if (!TextUtils.isEmpty(email)) {
            data.putExtra(IdpResponse.EXTRA_EMAIL, email);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void finishWithError(int errorCode) {
        setResult(RESULT_CANCELED, new Intent().putExtra(IdpResponse.EXTRA_ERROR, errorCode));
        finish();
    }
}

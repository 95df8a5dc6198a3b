/*
 * Checks that both fields are filled, then posts the username and password as form parameters to
 * the login address. The JSON reply decides the outcome: status "1" stores the user's id and name
 * and closes the screen, and any other status shows the reply's message in a toast. Each attempt
 * builds its own request queue, and whichever callback answers stops it.
 */
package com.belnolix.tuneliveradio.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in at the radio API server. On success the user's id and name go into "MyPref", where
 * MainActivity reads them back in onResume.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Read again by the click listener on every tap, so the values sent are the ones shown at that
     * moment.
     */
    EditText user_name, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        Button login = findViewById(R.id.login_button);
        login.setOnClickListener(v -> {
            // An empty field is marked on the field itself and nothing is sent.
            if (user_name.getText().toString().trim().isEmpty()) {
                user_name.setError(getString(R.string.required));
            } else if (password.getText().toString().isEmpty()) {
                password.setError(getString(R.string.required));
            } else {
                CallApiLogin(user_name.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void CallApiLogin(String name, String pass) {
        DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
        // This queue is local to the call; the success and error callbacks both stop it once the
        // one request has answered.
        RequestQueue requestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
        requestQueue.start();
        // A queue built this way delivers its callbacks on the main thread, so the toast and
        // finish below run there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.login_Url, response -> {
            requestQueue.stop();
            try {
                JSONObject jsonRootObject = new JSONObject(response);
                // A reply without "status" makes getString throw, which lands in the catch: only a
                // stack trace is printed and the screen stays open.
                if (jsonRootObject.getString("status").equalsIgnoreCase("1")) {
                    // MainActivity reads this file.
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                    editor.putString("id", jsonRootObject.getString("id"));
                    editor.putString("name", jsonRootObject.getString("name"));
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // MainActivity already sees the values when it resumes.
                    editor.apply();
                    finish();
                } else {
                    // optString yields an empty string when the reply has no message, giving an
                    // empty toast.
                    Toast.makeText(this, jsonRootObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            requestQueue.stop();
            Toast.makeText(this, String.valueOf(error), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                params.put("password", pass);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}

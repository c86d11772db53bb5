/*
 * Checks both fields locally, then posts email and pwd as a form to the login endpoint. A JSON
 * answer stores islogin, uid, email, pwd and nickname in XmlDB. It then refreshes the menu's user
 * name and closes with RESULT_OK, the result FavFragment waits for. An HTTP 401 marks the password
 * field. Any other failure shows the timeout toast and leaves the screen open for another try.
 */
package com.tellania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tellania.R;
import com.tellania.fragment.MenuFragment;
import com.lanlavel.framework.net.callback.JsonCallback;
import com.lanlavel.framework.net.exception.ServerNotReturn200Execption;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.util.XmlDB;

import org.json.JSONObject;

/**
 * Email and password login. Success stores the session under the keys that logout removes and
 * returns RESULT_OK.
 */
public class LoginActivity extends Activity {
	/**
	 * Held as fields so the request callback can set errors on them after the answer arrives.
	 */
	EditText emailEdt, pwdEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		emailEdt = (EditText) findViewById(R.id.email);
		pwdEdt = (EditText) findViewById(R.id.password);
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
	}

	/**
	 * An empty field shows an error on it and sends nothing.
	 */
	void attemptLogin() {
		final String email = emailEdt.getText().toString();
		final String pwd = pwdEdt.getText().toString();
		// Email is checked first, so when both fields are empty only the email error shows.
		if (TextUtils.isEmpty(email)) {
			emailEdt.setError(getString(R.string.error_field_required));
			emailEdt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			pwdEdt.setError(getString(R.string.error_field_required));
			pwdEdt.requestFocus();
			return;
		}
		Request loginRequest = new Request("http://restapi.shop.example/api/Login");
		loginRequest.setHttpType("post");
		loginRequest.addPostParam("email", email);
		loginRequest.addPostParam("pwd", pwd);
		loginRequest.setCallback(new JsonCallback<JSONObject>() {
			@Override
			public void callback(JSONObject user) {
				// uid and nickname are read with optString, so a missing key is stored as an empty
				// string.
				XmlDB.saveKey("islogin", true);
				XmlDB.saveKey("uid", user.optString("uid"));
				XmlDB.saveKey("email", email);
				XmlDB.saveKey("pwd", pwd);
				XmlDB.saveKey("nickname", user.optString("nickname"));
				// The menu is refreshed before finish, so it already shows the new name when this
				// screen closes.
				MenuFragment.refreshUsername();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onHasAnyException(Throwable e) {
				// Only a 401 status counts as a wrong password; every other error, including other
				// HTTP codes, gets the toast.
				if (e instanceof ServerNotReturn200Execption
						&& ((ServerNotReturn200Execption) e).httpcode == 401) {
					pwdEdt.setError(getString(R.string.error_incorrect_password));
					pwdEdt.requestFocus();
				} else {
					Toast.makeText(LoginActivity.this, "网络超时，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		loginRequest.execute(this);
	}
}

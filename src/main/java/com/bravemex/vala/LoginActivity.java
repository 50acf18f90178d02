/*
 * Reads a user name and password, checks them on a background task with App's login call, and on
 * success hands the profile to App and restarts the app. Otherwise it shows a message on the same
 * screen. The text fields are found once in onCreate and read on each click.
 */
package com.bravemex.vala;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravemex.vala.object.Profile;
import com.bravemex.vala.util.App;

/**
 * Sign in with a user name and password. The server's answer becomes the profile that App keeps,
 * and the app restarts so that the menu loads that user's lists.
 */
public class LoginActivity extends Activity {
	private EditText userName = null;
	private EditText password = null;
	private TextView message = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.login_user);
		password = (EditText) findViewById(R.id.login_password);
		message = (TextView) findViewById(R.id.login_message);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is taken as typed, so spaces in or around a
				// password are sent.
				String name = userName.getText().toString().trim();
				String secret = password.getText().toString();
				if (name.length() == 0 || secret.length() == 0) {
					message.setText(R.string.enter_both);
				} else {
					new SignInTask().execute(name, secret);
				}
			}
		});
	}

	private class SignInTask extends AsyncTask<String, Void, Profile> {

		@Override
		protected Profile doInBackground(String... params) {
			return App.getInstance().login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Profile profile) {
			// A null profile covers both a refused sign-in and a failed call, because App's login
			// gives null for each.
			if (profile == null) {
				message.setText(R.string.signin_refused);
				return;
			}
			App.getInstance().setProfile(profile);
			App.getInstance().restart(LoginActivity.this);
		}
	}
}

package com.bravemex.vala;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravemex.vala.util.App;

/**
 * Asks for a protected venue's password and checks it with the server. A right one is remembered
 * by App and the screen finishes with RESULT_OK; a wrong or empty one is answered on the screen.
 */
public class ProtectedVenueVerification extends Activity {
	private TextView error = null;
	private EditText password = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		error = (TextView) findViewById(R.id.verify_error);
		password = (EditText) findViewById(R.id.verify_password);
		showDetails((TextView) findViewById(R.id.verify_name),
				(TextView) findViewById(R.id.verify_creator),
				(TextView) findViewById(R.id.verify_message));
		findViewById(R.id.verify_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String entered = password.getText().toString();
				if (entered.length() == 0) {
					error.setText(R.string.enter_password);
				} else {
					new VerifyTask().execute(entered);
				}
			}
		});
	}

	protected void showDetails(TextView name, TextView creator, TextView message) {
		name.setText(getIntent().getStringExtra("venueName"));
		creator.setText(getString(R.string.created_by, getIntent().getStringExtra("creatorName")));
	}

	/** Asks the server; runs off the UI thread. */
	protected boolean verify(String password) {
		return App.getInstance().verifyVenuePassword(getIntent().getStringExtra("venueId"), password);
	}

	private class VerifyTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return verify(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean right) {
			if (right) {
				setResult(RESULT_OK);
				finish();
			} else {
				error.setText(R.string.wrong_password);
			}
		}
	}
}

/*
 * Reuses the venue screen's layout, button and background check. It changes only which intent
 * extras are shown and which server call checks the password.
 */
package com.bravemex.vala;

import android.widget.TextView;

import com.bravemex.vala.util.App;

/** Asks for a protected channel's password, showing the creator's message, as the venue one does. */
public class ProtectedChannelVerification extends ProtectedVenueVerification {

	@Override
	protected void showDetails(TextView name, TextView creator, TextView message) {
		name.setText(getIntent().getStringExtra("channelName"));
		creator.setText(getString(R.string.created_by, getIntent().getStringExtra("channelcreator")));
		String custom = getIntent().getStringExtra("customMessage");
		// The creator's message replaces the layout's text only when the extra is present and not
		// empty.
		if (custom != null && custom.length() > 0) {
			message.setText(custom);
		}
	}

	@Override
	protected boolean verify(String password) {
		return App.getInstance().verifyChannelPassword(getIntent().getStringExtra("channelId"), password);
	}
}

/*
 * Looks up the channel whose id came in the intent, within the channel list sent with it, and
 * shows that channel's name and venue name.
 */
package com.bravemex.vala;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravemex.vala.object.Channel;

import java.util.List;

/** A channel's conversations: shows the channel it was opened for, its name and its venue. */
public class ReadConversationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		int channelId = getIntent().getIntExtra("channelId", 0);
		@SuppressWarnings("unchecked")
		List<Channel> channels = (List<Channel>) getIntent().getSerializableExtra("Channels");
		for (Channel channel : channels) {
			// Each match overwrites the views, so a duplicate id leaves the last one shown; with
			// no match the views keep the layout's text.
			if (channel.getChannelId() == channelId) {
				((TextView) findViewById(R.id.detail_title)).setText(channel.getName());
				((TextView) findViewById(R.id.detail_text)).setText(channel.getVenueName());
			}
		}
	}
}

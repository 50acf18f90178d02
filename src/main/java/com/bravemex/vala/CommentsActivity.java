package com.bravemex.vala;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravemex.vala.object.Conversation;

/** A conversation's comments: shows the conversation it was opened for, its channel and text. */
public class CommentsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		Conversation conversation = (Conversation) getIntent().getSerializableExtra("conversation");
		((TextView) findViewById(R.id.detail_title)).setText(conversation.getObjChannel().getName());
		((TextView) findViewById(R.id.detail_text)).setText(conversation.getDescription());
	}
}

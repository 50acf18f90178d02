package com.bravemex.vala;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.bravemex.vala.util.App;
import com.bravemex.vala.util.FullImageLoader;

/**
 * The launcher. It loads the current profile's lists, counts and settings into MyApplication,
 * then opens the home screen. Opened with a "key" (a venue's splash media), it shows that picture
 * while it loads.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		String key = getIntent().getStringExtra("key");
		if (key != null) {
			new FullImageLoader(this, false, 1).DisplayImage(key,
					(ImageView) findViewById(R.id.splash_image), "Full");
		}
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			App app = App.getInstance();
			int userId = app.getProfile().getUserId();
			MyApplication.favoriteVenues = app.getFavorites();
			MyApplication.recentVenues = app.getRecentVenue(userId);
			MyApplication.myOwnChannels = app.getMyOwnChannels(userId);
			MyApplication.subscribedChannels = app.getSubscribedChannels(userId);
			MyApplication.notificationHistory = app.getNotificationHistory(userId, 0);
			app.getTotalFollowChannelNewMessageCounts(userId);
			MyApplication.objUserInfo = app.getUserInfo(userId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			startActivity(new Intent(SplashScreen.this, NewHomeActivity.class));
			finish();
		}
	}
}

/*
 * Adapts a navigation drawer list to an expandable list view. Each entry in the list is either a
 * DrawerCategory header or a DrawerItem, and a DrawerItem's children are Venue, Notifications or
 * Channel objects depending on the group's position. Group positions are compared against
 * DrawerBaseActivity constants. When a group's first child carries the name or message "None",
 * that group is treated as empty and gets a placeholder row. Network work runs on background
 * threads, and its results return either through runOnUiThread plus notifyDataSetChanged or as a
 * Message with what=1 sent through the constructor's Messenger. The progress dialog field is
 * shared between showProgressDialog and closeProgressDialog.
 */
package com.bravemex.vala.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.vala.MyApplication;
import com.bravemex.vala.R;
import com.bravemex.vala.base.DrawerBaseActivity;
import com.bravemex.vala.object.Channel;
import com.bravemex.vala.object.DrawerCategory;
import com.bravemex.vala.object.DrawerItem;
import com.bravemex.vala.object.Notifications;
import com.bravemex.vala.object.Venue;
import com.bravemex.vala.util.App;
import com.bravemex.vala.util.FullImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MenuAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference, not copied, and the index into this list is the group position. The
	 * list's order must therefore match the DrawerBaseActivity position constants that every view
	 * method tests.
	 */
	private List<Object> mItems;
	private Activity mContext=null;
	private LayoutInflater inflater=null;
	private FullImageLoader objImageLoader=null;
	/**
	 * Gets a Message with what=1 after a channel access request is accepted or denied, once the
	 * notification history has been refetched.
	 */
	private Messenger messanger=null;
	/**
	 * Holds only the most recently shown dialog, and that is the one closeProgressDialog
	 * dismisses.
	 */
	private ProgressDialog progressDialog;
	public MenuAdapter(List<Object> tmpList,Activity context,Messenger objMessenger) {
		this.mItems = tmpList;
		this.mContext = context;
		inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		objImageLoader=new FullImageLoader(mContext,false,2);
		messanger=objMessenger;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the group is a DrawerItem; a DrawerCategory group at this position would throw
		// ClassCastException.
		return ((DrawerItem)mItems.get(groupPosition)).getChildItem().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the child position within its group, so they are unique only inside one group.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Stays null if an exception is caught before inflation, and null is then what the list
		// receives. convertView is never reused, so every call inflates a fresh row.
		View view = null;
		try {
			
			// The four venue groups hold Venue children and the notifications group holds
			// Notifications; every other group is cast to Channel. getGroupView and getVenueChild
			// repeat these groups.
			if( (groupPosition == DrawerBaseActivity.FAVORITE) || (groupPosition == DrawerBaseActivity.RECENTLY_VISITED)
					|| (groupPosition == DrawerBaseActivity.NEARBY) || (groupPosition == DrawerBaseActivity.POPULAR)) {
				return getVenueChild(groupPosition,childPosition,	 isLastChild, convertView,parent);
				}
			if( groupPosition == DrawerBaseActivity.NOTIFICATION) {
				return getNotificationChild(groupPosition,childPosition,	 isLastChild, convertView,parent);
				}
			// every other group lists channels
			String chName = ((Channel) ((DrawerItem) mItems.get(groupPosition))
					.getChildItem().get(0)).getName();
			// The first child acts as a sentinel: a Channel named "None" marks the group as empty,
			// so a message row is shown instead of channel rows.
			if (!chName.equals("None")) {
				
				List<Object> mChannelList = ((DrawerItem) mItems.get(groupPosition))
						.getChildItem();
				view = inflater.inflate(
						R.layout.drawer_channel_row, null);
				TextView venueName = (TextView) view
						.findViewById(R.id.dr_venue);
				ImageView venueImage = (ImageView) view
						.findViewById(R.id.dr_venueImage);
	
				if (mChannelList != null && mChannelList.size() > 0) {
					Channel mChannel = (Channel) mChannelList
							.get(childPosition);
					// A "None" channel at a later position leaves the inflated row with its layout
					// defaults and no tags.
					if (!mChannel.getName().equals("None")) {
						venueName.setText(mChannel.getName());
						if ((mChannel.getChannelBgHome()) != null) {
							objImageLoader.DisplayImage(mChannel
									.getChannelBgHome().getKeyname(), venueImage,
									"Thumb");
						} else {
							venueImage
									.setImageResource(R.drawable.thumb_channel);
						}
						// Venue Name Bellow the El9 name
						TextView venue = ((TextView) view
								.findViewById(R.id.explore_venue_name));
						venue.setVisibility(View.VISIBLE);
						venue.setText(mChannel.getVenueName());

						
						//---------Red Dot Status Of Channel 
						if(mChannel.getFollowNotificationCount() != 0)
						{
							// Rows are always freshly inflated, so the dot only ever needs
							// switching on; it never has to be hidden again for channels without
							// notifications.
							ImageView dot = (ImageView) view.findViewById(R.id.redDot);
							dot.setVisibility(View.VISIBLE);
						}
						
						//------- Lock status of channel
						if(mChannel.isPasswordProtected() || mChannel.isPrivateChannel())
						{
							ImageView lock = (ImageView) view.findViewById(R.id.lock_item);
							lock.setVisibility(View.VISIBLE);
						}

						// The position tag tells row kinds apart in this adapter: CHANNELS, VENUES,
						// NOTIFICATION, and 0 for a placeholder.
						view.setTag(R.string.position, DrawerBaseActivity.CHANNELS);
						// The keyed tag and the plain tag are separate slots on the view, so the
						// row carries both its kind and its Channel.
						view.setTag(mChannel);
					}
				}
			} else {
				view = inflater.inflate(R.layout.empty_slider, null);
				TextView msg1 = (TextView) view.findViewById(R.id.msg1);
				TextView msg2 = (TextView) view.findViewById(R.id.msg2);

				// Empty groups other than these two keep the message text from the empty_slider
				// layout.
				if (groupPosition == DrawerBaseActivity.MY_OWN) {
					msg1.setText(R.string.udontownanychnl);
					msg2.setText(R.string.creatcommunityucare);
				} else if (groupPosition == DrawerBaseActivity.SUBSCRIBED) {
					msg1.setText(R.string.nochnlsub);
					msg2.setText(R.string.subanychnl);
				} 
				view.setTag(R.string.position, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	
	}

	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A DrawerCategory group, a DrawerItem with a null child list, and a position that throws
		// all report 0 children.
		int count=0;
		try{
			Object obj =mItems.get(groupPosition);
			if (obj instanceof DrawerItem) {
				DrawerItem objDrawerItem=(DrawerItem)obj;
				if(objDrawerItem.getChildItem()!=null){
					count=objDrawerItem.getChildItem().size();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return count;
		

	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return mItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		int size=0;
		try{
			// A null mItems throws here, is caught, and yields 0 groups.
			size=mItems.size();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v;
		final Object item = getGroup(groupPosition);

		// The category layout's root view is itself a TextView, so it is cast and filled directly.
		if (item instanceof DrawerCategory) {
			v = inflater
					.inflate(R.layout.menu_row_category, parent, false);
			((TextView) v).setText(((DrawerCategory) item).getmTitle());
		} else {
				// Every non-category group is cast to DrawerItem, so mItems must hold only these
				// two types.
				v = inflater.inflate(R.layout.menu_row_item,
						parent, false);

				TextView tv = (TextView) v.findViewById(R.id.title);
				tv.setText(((DrawerItem) item).getmTitle());

				ImageView iconimg = (ImageView) v.findViewById(R.id.iconimg);
				// The invite row's icon comes from a bitmap; all other items use a resource id.
				if (groupPosition == DrawerBaseActivity.INVITE_FRIEND) {
					iconimg.setImageBitmap(((DrawerItem) item).getmIconDrw());
				}else{
					iconimg.setImageResource(((DrawerItem) item).getmIconRes());
				}
				
				
				// The count badge keeps the layout's default visibility unless one of the branches
				// below finds a count above zero.
				TextView notification =(TextView)v.findViewById(R.id.notif_num);
			
				// expandable groups show an arrow
				if ((groupPosition==DrawerBaseActivity.MY_OWN)
						 || groupPosition==DrawerBaseActivity.SUBSCRIBED
							|| groupPosition == DrawerBaseActivity.FAVORITE
							|| groupPosition == DrawerBaseActivity.RECENTLY_VISITED
							|| groupPosition == DrawerBaseActivity.NEARBY
							|| groupPosition == DrawerBaseActivity.POPULAR)
				{
					// Counts come from static fields read at bind time, so a badge changes only
					// when the group view is rebuilt, for example after notifyDataSetChanged.
					if(groupPosition==DrawerBaseActivity.MY_OWN && MyApplication.MY_CHANNEL_COUNT >0){
						notification.setVisibility(View.VISIBLE);
						notification.setText(""+MyApplication.MY_CHANNEL_COUNT);
						
					}else if(groupPosition==DrawerBaseActivity.SUBSCRIBED && MyApplication.MY_SUBSCRIPTION_COUNT >0){
						notification.setVisibility(View.VISIBLE);
						notification.setText(""+MyApplication.MY_SUBSCRIPTION_COUNT);
					}
					ImageView arrow = (ImageView)v.findViewById(R.id.drawer_arrow);
					arrow.setVisibility(View.VISIBLE);
					// arrow_v marks an expanded group and arrow_h a collapsed one. The image is
					// set on every bind because rows are re-inflated.
					if(isExpanded){
						arrow.setImageResource(R.drawable.arrow_v);
					}else {
						arrow.setImageResource(R.drawable.arrow_h);
					}
					
				}else if(groupPosition==DrawerBaseActivity.MY_POST && DrawerBaseActivity.TOTAL_NEW_POST_MESSAGE_COUNT>0)
				{
					notification.setVisibility(View.VISIBLE);
					notification.setText(""+DrawerBaseActivity.TOTAL_NEW_POST_MESSAGE_COUNT);
				}else if(groupPosition==DrawerBaseActivity.INBOX && DrawerBaseActivity.TOTAL_NEW_INBOX_MESSAGE_COUNT>0)
				{
					notification.setVisibility(View.VISIBLE);
					notification.setText(""+DrawerBaseActivity.TOTAL_NEW_INBOX_MESSAGE_COUNT);
					
				
				}else if(groupPosition==DrawerBaseActivity.SIGNIN)
				{
					// A profile that is not automatic offers sign-out; an automatic profile offers
					// register or sign-in.
					if(!App.getInstance().getProfile().isAuto())
					{
						tv.setText(R.string.signout);
					}
					else tv.setText(R.string.registersignin);
					
					
				} else if (groupPosition==DrawerBaseActivity.NOTIFICATION) {
					ImageView refresh = (ImageView)v.findViewById(R.id.refresh_icon);
					refresh.setVisibility(View.VISIBLE);
					refresh.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A timestamp of 0 makes the fetch replace the whole shared history
							// instead of appending to it.
							getNotificationHistory(0L);
						}
					});
				}
		}
		return v;
	}
	
	
	 /**
	  * Fetches notifications off the UI thread. With timestamp 0 the fetched Vector replaces
	  * MyApplication.notificationHistory; with any other value it is appended. Either way, the UI
	  * thread then copies the history into the NOTIFICATION DrawerItem of DrawerBaseActivity.items
	  * and redraws. A null or empty result, or a missing profile, changes nothing and triggers no
	  * redraw.
	  */
	 private void getNotificationHistory(final long timestamp) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Vector<Notifications> temp = null;
					if(App.getInstance().getProfile()!=null)
					 temp=App.getInstance().getNotificationHistory(App.getInstance().getProfile().getUserId(),timestamp);
					if(timestamp!=0){
						if(temp!=null && temp.size()>0){
							for (int indx=0;indx<temp.size();indx++) {
								MyApplication.notificationHistory.add(temp.get(indx));
							}
							mContext.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Copying into a new ArrayList gives the drawer its own list,
									// apart from the shared Vector that later background fetches
									// modify.
									if(MyApplication.notificationHistory!=null && 
											MyApplication.notificationHistory.size()>0){
										((DrawerItem)DrawerBaseActivity.items.get(DrawerBaseActivity.NOTIFICATION)).setChildItem((new ArrayList<Object>(MyApplication.notificationHistory)));							
									}
									notifyDataSetChanged();
								}
							});
						}
					}else{
						if(temp!=null && temp.size()>0){
							MyApplication.notificationHistory=new Vector<Notifications>(temp);
							mContext.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(MyApplication.notificationHistory!=null && 
											MyApplication.notificationHistory.size()>0){
										((DrawerItem)DrawerBaseActivity.items.get(DrawerBaseActivity.NOTIFICATION)).setChildItem((new ArrayList<Object>(MyApplication.notificationHistory)));							
									}
									notifyDataSetChanged();
								}
							});
						}
					}
					
				}
			}).start();
		}
	

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they stay stable only while the group and child order does
		// not change.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
	private View getNotificationChild(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		View rowView=null;
		try {
			// A first notification whose message is "None" marks the group as empty, just as the
			// "None" channel and venue names do.
			if(((Notifications)((DrawerItem)mItems.get(groupPosition)).getChildItem().get(0)).getNotification_Message().equals("None"))
			{
				rowView=inflater.inflate(R.layout.empty_slider, null);
				TextView msg1=(TextView)rowView.findViewById(R.id.msg1);
	    		TextView msg2=(TextView)rowView.findViewById(R.id.msg2);
	    		msg1.setText("You don't have any notifications, yet");
	    		msg2.setText("");
	    		rowView.setTag(R.string.position, 0);
	    		
			}else{
			List<Object> mNotificationList=((DrawerItem)mItems.get(groupPosition)).getChildItem();
			rowView=inflater.inflate(R.layout.notification_row, null);
		
			TextView notification_message=(TextView)rowView.findViewById(R.id.notification_message);
			TextView notification_time=(TextView)rowView.findViewById(R.id.notification_time);
			
			if(mNotificationList!=null && mNotificationList.size()>0 ){
				
				final Notifications objNotifications=(Notifications)mNotificationList.get(childPosition);
				notification_message.setText(objNotifications.getNotification_Message());
				
				Calendar c =Calendar.getInstance();
				DateFormat dateFormat = new SimpleDateFormat("MMM dd");
				
				// Age is split by whole-unit division and the largest non-zero unit wins. For
				// example, 5000 s gives m=83, h=1, d=0, so the row shows "1h ago". 200000 s gives
				// d=2, so the row shows the calendar date two days before now in "MMM dd" form. 45
				// s shows "45s ago".
				int ages = objNotifications.getAgeInSec();
				int s = ages;
				int m = ages / 60;
				int h = ages / 3600;
				int d = ages / 86400;
				
				String t;
				
				if (d != 0) {
					// The date is computed from the current time minus whole days, not from the
					// notification's exact timestamp, so the day shown can be one off near
					// midnight.
					c.add(Calendar.DATE, -(d) );
					Date dateBefore = c.getTime();
					t = dateFormat.format(dateBefore);
					notification_time.setText(t);
				} else if (h != 0) {
					t = h + "h";
					notification_time.setText(t + " ago");
				} else if (m != 0) {
					t = m + "m";
					notification_time.setText(t + " ago");
				} else {
					t = s + "s";
					notification_time.setText(t + " ago");
				}

				
				
				// Only channel access requests get the accept/reject bar. All other notification
				// types show just the message and the time.
				if (objNotifications.getNotifyType().equals("myinbox_ch_req")) {
					LinearLayout optionBar=(LinearLayout)rowView.findViewById(R.id.accept_reject_bar);
					optionBar.setVisibility(View.VISIBLE);
					TextView accept=(TextView)rowView.findViewById(R.id.accept_noti);
					accept.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog is shown on the UI thread before the network call and
							// closed through runOnUiThread whether or not the request succeeded.
							showProgressDialog();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
									
										boolean isDone=App.getInstance().acceptChannelAccessRequest(App.getInstance().getProfile().getUserId(),
												objNotifications.getChannelRequestId());
										if(isDone){
											// On success the full history is refetched (timestamp
											// 0) into the shared static before the what=1 message
											// is sent, so whoever handles the message sees the
											// updated list.
											MyApplication.notificationHistory=App.getInstance().getNotificationHistory(App.getInstance().getProfile().getUserId(),0L);
											Message msg = new Message();
											msg.what=1;
											messanger.send(msg);
										}
										mContext.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												closeProgressDialog();
											}
										});
										
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}).start();
							
						}
					});
					TextView reject=(TextView)rowView.findViewById(R.id.reject_noti);
					reject.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showProgressDialog();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										boolean isDone=App.getInstance().denyChannelAccessRequest(App.getInstance().getProfile().getUserId(),
												objNotifications.getChannelRequestId());
										if(isDone){
											// Mirrors the accept path: on success, refetch the
											// full history, then signal through the Messenger.
											MyApplication.notificationHistory=App.getInstance().getNotificationHistory(App.getInstance().getProfile().getUserId(),0L);
											Message msg = new Message();
											msg.what=1;
											messanger.send(msg);
										}
										mContext.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												closeProgressDialog();
											}
										});
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}).start();
							
						}
					});
					// Listeners are attached first; disabling the buttons afterwards keeps them
					// from firing for these statuses.
					if(objNotifications.getChannelAccessStatus()==2 || objNotifications.getChannelAccessStatus()==3 ){
						accept.setEnabled(false);
						reject.setEnabled(false);
					}
				} 
		
				// Notification rows carry their own kind tag plus the Notifications object, in the
				// same two tag slots used by channel and venue rows.
				rowView.setTag(R.string.position, DrawerBaseActivity.NOTIFICATION);
				rowView.setTag(objNotifications);
		
		}
	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	
	
	/** GET CHILD VIEW FOR Searching And NERBY VENUES **/ 
	private View getVenueChild(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		try {
			
			// getChildView calls this only for these four groups; any other group would leave the
			// view null.
			if ((groupPosition == DrawerBaseActivity.FAVORITE) || (groupPosition == DrawerBaseActivity.RECENTLY_VISITED)
					|| (groupPosition == DrawerBaseActivity.NEARBY) || (groupPosition == DrawerBaseActivity.POPULAR) 
					){
				// A first Venue named "None" marks the group as empty.
				String VenueName = ((Venue) ((DrawerItem) mItems
						.get(groupPosition)).getChildItem().get(0)).getName();
				
				if (!VenueName.equals("None")) {
					 
					List<Object> mVenueList = ((DrawerItem) mItems
							.get(groupPosition)).getChildItem();
					view = inflater.inflate(R.layout.drawer_child_row, null);
					TextView venueName = (TextView) view
							.findViewById(R.id.dr_venue);
					ImageView venueImage = (ImageView) view
							.findViewById(R.id.dr_venueImage);
				
					if (mVenueList != null && mVenueList.size() > 0) {
						Venue mVenue = (Venue) mVenueList.get(childPosition);
								
						venueName.setText(mVenue.getName());
						if ((mVenue.getWelcomeScreen()) != null) {
							objImageLoader.DisplayImage(mVenue
									.getWelcomeScreen().getKeyname(), venueImage,
									"Thumb");
						} else {
							venueImage
									.setImageResource(R.drawable.default_venue);
						}
						
						//------- Lock status of venue
						if(mVenue.getIsPasswordProtected())
						{
							ImageView lock = (ImageView) view.findViewById(R.id.lock_item);
							lock.setVisibility(View.VISIBLE);
						}
						
						view.setTag(R.string.position, DrawerBaseActivity.VENUES);
						view.setTag(mVenue);

				} 
				
				} else {
					view = inflater.inflate(R.layout.empty_slider, null);
					TextView msg1 = (TextView) view.findViewById(R.id.msg1);
					TextView msg2 = (TextView) view.findViewById(R.id.msg2);

					// Only the nearby group gets its own text; other empty venue groups keep the
					// layout's default messages.
					if(groupPosition == DrawerBaseActivity.NEARBY) {
						msg1.setText("Unable to find Nearby venues,");
						msg2.setText("may be your location is off");
					}
					 
					// Tag 0 marks a placeholder row, which has no model object attached.
					view.setTag(R.string.position, 0);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
	public void showProgressDialog() {
		try {
			// The arguments request an indeterminate, cancelable dialog, but the next line turns
			// cancelable off, so the back key cannot dismiss it. This must run on the UI thread;
			// it is called from click handlers.
			progressDialog = ProgressDialog.show(mContext, "", "Loading. Please wait...", true, true);
			progressDialog.setCancelable(false);
			progressDialog
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					// The first Search key press is consumed so it goes no further; repeats and
					// all other keys return false and get the default handling.
					if ((keyCode ==  KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0) {
						// Don't start anything, we're already on it
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void closeProgressDialog() {
		try {
			// Does nothing if no dialog has been shown yet. Any exception from dismiss is printed
			// and ignored.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}

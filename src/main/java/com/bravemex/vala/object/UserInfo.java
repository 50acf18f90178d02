package com.bravemex.vala.object;

/** The signed-in user's settings. */
public class UserInfo {
	private final boolean messageNotfApp;

	public UserInfo(boolean messageNotfApp) {
		this.messageNotfApp = messageNotfApp;
	}

	/** Whether the user wants in-app counts of new messages on their posts. */
	public boolean isMessageNotfApp() {
		return messageNotfApp;
	}
}

package com.bravemex.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and its sliding menu, which lies over the content's left side when
 * open. The drawer state is STATE_OPEN (8) or STATE_CLOSED (0); it survives recreation through
 * onSaveDrawerState and onRestoreDrawerState.
 */
public class MenuDrawerManager {
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPEN = 8;
	private static final String KEY_STATE = "drawerState";

	private final Activity activity;
	private final FrameLayout drawer;
	private final FrameLayout content;
	private final FrameLayout menuHolder;
	private View menuView = null;
	private int state = STATE_CLOSED;

	/** @param dragMode how the menu may be dragged; it opens and closes only by call here */
	public MenuDrawerManager(Activity activity, int dragMode) {
		this.activity = activity;
		drawer = new FrameLayout(activity);
		content = new FrameLayout(activity);
		menuHolder = new FrameLayout(activity);
		drawer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int menuWidth = activity.getResources().getDisplayMetrics().widthPixels * 5 / 6;
		drawer.addView(menuHolder, new FrameLayout.LayoutParams(menuWidth,
				ViewGroup.LayoutParams.MATCH_PARENT));
		menuHolder.setVisibility(View.GONE);
	}

	/** Shows the layout as the screen's content, inside the drawer. */
	public void setContentView(int layoutResId) {
		content.removeAllViews();
		activity.getLayoutInflater().inflate(layoutResId, content, true);
		activity.setContentView(drawer);
	}

	public void setMenuView(View view) {
		menuHolder.removeAllViews();
		menuHolder.addView(view);
		menuView = view;
	}

	public void toggleMenu() {
		setState(state == STATE_OPEN ? STATE_CLOSED : STATE_OPEN);
	}

	public void closeMenu() {
		setState(STATE_CLOSED);
	}

	public int getDrawerState() {
		return state;
	}

	/** The view that holds both the content and the menu. */
	public ViewGroup getMenuDrawer() {
		return drawer;
	}

	public View getMenuView() {
		return menuView;
	}

	public Parcelable onSaveDrawerState() {
		Bundle saved = new Bundle();
		saved.putInt(KEY_STATE, state);
		return saved;
	}

	public void onRestoreDrawerState(Parcelable saved) {
		if (saved instanceof Bundle) {
			setState(((Bundle) saved).getInt(KEY_STATE, STATE_CLOSED));
		}
	}

	private void setState(int newState) {
		state = newState;
		menuHolder.setVisibility(state == STATE_OPEN ? View.VISIBLE : View.GONE);
	}
}

/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served by
 * any registry here). A small working replacement written from the app's calls only: a menu view lies
 * behind the content; showMenu/toggle slide the content aside to reveal it and showContent slides it
 * back; a tap on the content beside the open menu or a drag closes it. Only the members the app calls,
 * plus setContent/setMenu/showMenu for the SlidingFragmentActivity stand-in.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies at the left edge and the content slides to the right. */
	public static final int LEFT = 0;

	/** A horizontal drag starting near the content's edge opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;

	/** A horizontal drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;

	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private boolean menuShowing;

	private float downX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		applyState();
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** This stand-in has the left menu only. */
	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("Only SlidingMenu.LEFT is supported");
		}
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of the content still visible while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyState();
	}

	/** How dark the menu starts (0 to 1) when it slides in. */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * The library's showMenu slides the content across and darkens the menu with a black overlay
	 * that lightens as it opens; here the content jumps to its place at once and the menu's own
	 * alpha rises from 1 - fadeDegree to 1, so whatever lies beneath the menu shows through
	 * instead of black.
	 */
	public void showMenu() {
		if (!menuShowing) {
			menuShowing = true;
			applyState();
			behind.setAlpha(1f - fadeDegree);
			behind.animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		}
	}

	public void showContent() {
		if (menuShowing) {
			menuShowing = false;
			applyState();
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	// The menu takes the width less the offset; while it shows, the content moves aside by that width.
	private void applyState() {
		behind.setPadding(0, 0, behindOffset, 0);
		above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		behind.animate().cancel();
		behind.setAlpha(1f);
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		above.setTranslationX(menuShowing ? Math.max(0, w - behindOffset) : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies along the content's left edge, over the menu.
		if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int edge = Math.round(above.getX());
			shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			dragging = false;
			// A touch on the content beside the open menu closes the menu.
			return menuShowing && isOnContent(downX);
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && isDragStarted(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			return menuShowing ? isOnContent(downX) : canOpenFrom(downX);
		case MotionEvent.ACTION_MOVE:
			isDragStarted(event);
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging || (menuShowing && isOnContent(event.getX()))) {
				toggle();
			}
			dragging = false;
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	// A drag towards the menu side opens it, a drag back closes it.
	private boolean isDragStarted(MotionEvent event) {
		// Unlike the library, the content never follows the finger during a drag; once past the
		// touch slop, the drag only toggles the menu when the finger lifts.
		float dx = event.getX() - downX;
		if (!dragging && ((!menuShowing && dx > touchSlop && canOpenFrom(downX))
				|| (menuShowing && dx < -touchSlop))) {
			dragging = true;
		}
		return dragging;
	}

	private boolean isOnContent(float x) {
		float left = above.getX();
		return x >= left && x < left + above.getWidth();
	}

	private boolean canOpenFrom(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			return x < 48 * getResources().getDisplayMetrics().density;
		}
		return false;
	}
}

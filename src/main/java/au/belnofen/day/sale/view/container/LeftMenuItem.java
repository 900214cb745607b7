/*
 * Lists the side-menu entries, each pairing an icon, a title string and the analytics event sent
 * when it is logged. Declaration order sets the row order, because the container passes values()
 * to the adapter.
 */
package au.belnofen.day.sale.view.container;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;

public enum LeftMenuItem {
	CATEGORIES(R.drawable.home, R.string.home_left_menu_item, AnalyticsEvent.LEFT_MENU_HOME), 
	FEEDBACK(R.drawable.feedback_general_feedback, R.string.feedback_left_menu_item, AnalyticsEvent.LEFT_MENU_FEEDBACK), 
	ABOUT(R.drawable.details, R.string.about_left_menu_item, AnalyticsEvent.LEFT_MENU_ABOUT);

	private int iconRes;
	private int titleRes;
	private AnalyticsEvent logEvent;

	private LeftMenuItem(int iconRes, int titleRes, AnalyticsEvent event) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		logEvent = event;
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final int getTitleRes() {
		return titleRes;
	}
	
	/**
	 * Sends this entry's event through the shared logger instance.
	 */
	public final void logSelection() {
		AnalyticsLogger.getInstance().logEvent(logEvent);
	}
}

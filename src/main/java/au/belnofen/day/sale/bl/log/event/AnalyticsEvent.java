package au.belnofen.day.sale.bl.log.event;

/**
 * Events to be logged
 */
public enum AnalyticsEvent {

	//
	// Misc events
	//
	DOWN_FOR_MAINTENANCE,

	//
	// Main feedback page
	//
	MAIN_FEEDBACK_CLICK_LOVE_APP,
	MAIN_FEEDBACK_LEAVE_FEEDBACK_CLICK,

	//
	// Feedback page
	//
	FEEDBACK_LOVE_APP_RATE_AT_STORE_CLICK,
	FEEDBACK_LOVE_APP_FACEBOOK_CLICK,
	FEEDBACK_LOVE_APP_TWITTER_CLICK,
	FEEDBACK_LOVE_APP_EMAIL_CLICK,
	FEEDBACK_REPORT_BUG_CLICK,
	FEEDBACK_FEATURE_REQUEST_CLICK,
	FEEDBACK_GENERAL_CLICK,
	FEEDBACK_PLUS_ONE_CLICK,

	//
	// Page events
	//
	PAGE_VIEW,
	PAGE_VIEW_NAME,
	PAGE_LEAVE,

	//
	// Generic event params
	//
	EVENT_DATE,

	//
	// App events
	//
	APP_INIT,

	//
	// Lifecycle events
	//
	USER_CREATED,
	USER_CREATION_FAILED,
	USER_CREATION_FAILED_FINAL,
	USER_LOCATION_CHANGED,
	USER_LOCATION_LATITUDE,
	/**
	 * A constant's name() becomes the logged key, as EVENT_DATE.name() does in AnalyticsLogger.
	 * Keep this spelling, because renaming a constant changes the recorded text.
	 */
	USER_LOCATION_LONGTITUDE,
	USER_LOCATION_DISABLED,

	//
	// Left menu
	//
	LEFT_MENU_HOME,
	LEFT_MENU_FEEDBACK,
	LEFT_MENU_ABOUT,

	//
	// About Page Events
	//
	ABOUT_PAGE_VISIT_SITE,
	ABOUT_PAGE_CONTACT_US,
	ABOUT_PAGE_FACEBOOK,
	ABOUT_PAGE_TOS,
	ABOUT_PAGE_ATTRIBUTION,
	ABOUT_PAGE_ICONS_PROVIDED_BY,
	ABOUT_PAGE_VIEW_MOVIE,

	//
	// Home Page Events
	//
	DEAL_CATEGORY_CLICKED,
	DEAL_CATEGORY_ID,
	DEAL_CLICKED,
	DEAL_ID,

	//
	// WebBrowser for Deal
	//
	WEBBROWSER_SHARE_FACEBOOK,
	WEBBROWSER_SHARE_TWITTER,
	WEBBROWSER_SHARE_SEND_BY_MAIL
}

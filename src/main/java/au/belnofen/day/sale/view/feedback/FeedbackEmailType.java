package au.belnofen.day.sale.view.feedback;

import au.belnofen.day.sale.R;

/**
 * The different types of feedback email possible
 *
 */
public enum FeedbackEmailType {
	/**
	 * Each constant holds the string resource id that the feedback screens pass to
	 * sendSupportEmail.
	 */
	REPORT_BUG(R.string.feedback_send_email_report_bug_header),
	REQUEST_FEATURE(R.string.feedback_send_email_request_feature_header),
	GENERAL_FEEDBACK(R.string.feedback_send_email_general_feedback),
	CONTACT_US(R.string.contact_us),
	LOVE_MAIL(R.string.feedback_send_email_love_feedback);
	
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private int textRes;

	/**
	 * Constructor
	 * 
	 * @param textRes the header text
	 */
	private FeedbackEmailType(int textRes) {
		this.textRes = textRes;
	}

	/**
	 * Get the text
	 * 
	 * @return the string resource id of the text
	 */
	public final int getTextRes() {
		return textRes;
	}
}

package com.normezo.sdk;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import org.junit.Test;

/** Job 17 from the app's start: the pages' choices and the app's custom events reach the NormeZo stand-in. */
public class ReportTest extends ReportScreens {

	@Test
	public void choicesAndCustomEventsAreReported() throws Exception {
		start();
		pickMenuItem(app, LeftMenuItem.ABOUT);
		choose(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT, R.id.normeZoOption2Btn); // leave feedback
		reported("REQUEST_FOR_RATE_EVENT FEEDBACK"); // before "rate" below stores the type's positive result
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		choose(NormeZoEventTypes.FEEDBACK_EVENT, R.id.normeZoOption2Btn); // bad feedback
		reported("FEEDBACK_EVENT POSITIVE NEGATIVE");
		tap(R.id.feedbackMainLoveAppLayout);
		tap(R.id.feedbackLoveFacebookLayout);
		tap(R.id.feedbackLoveTwitterLayout);
		tap(R.id.feedbackLoveGooglePlayLayout);
		toDeals();
		choose(NormeZoEventTypes.SHARE_APP_TO_VK_EVENT, R.id.normeZoOption2BtnLayout); // remind me later
		reported("SHARE_APP_TO_VK_EVENT POSTPONED", "NEGATIVE_FEEDBACK", "SHARE_APP_TO_FACEBOOK", "SHARE_APP_TO_TWITTER",
				"REPORT_INTERNAL_RATE_EVENT");
	}
}

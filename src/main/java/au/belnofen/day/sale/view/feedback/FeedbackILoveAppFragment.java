/*
 * Shows the love-the-app screen with four tappable rows and sets the container title. Each tap is
 * logged to AnalyticsLogger before anything else runs. The Facebook and Twitter rows also report a
 * NormeZo share event and share a message built from the package name through UiUtils. The store
 * row opens the market page, and the mail row passes the love-mail header resource to
 * sendSupportEmail.
 */
package au.belnofen.day.sale.view.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.util.UiUtils;

import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoCustomEvent.NormeZoCustomEventType;

/**
 * The screen for the love app option
 *
 */
public class FeedbackILoveAppFragment extends FeedbackBaseFragment implements OnClickListener {

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		// The view is inflated without attaching it to the container and is returned for the
		// caller to place; all four rows share this fragment as their click listener and are told
		// apart by id in onClick.
		View view = inflater.inflate(R.layout.feedback_love_app_layout, container, false);
		view.findViewById(R.id.feedbackLoveFacebookLayout).setOnClickListener(this);
		view.findViewById(R.id.feedbackLoveGooglePlayLayout).setOnClickListener(this);
		view.findViewById(R.id.feedbackLoveTwitterLayout).setOnClickListener(this);
		view.findViewById(R.id.feedbackLoveMailLayout).setOnClickListener(this);
		((PRContainer)getActivity()).setTitleRes(R.string.feedback_love_app_layout_header);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Any id not listed below falls through the switch and does nothing.
		switch(v.getId()) {
			case R.id.feedbackLoveFacebookLayout: {
				// The click is logged before the NormeZo report and the share, so it is counted
				// even if a later call throws.
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_LOVE_APP_FACEBOOK_CLICK);
				NormeZo.reportCustomEvent(NormeZoCustomEventType.SHARE_APP_TO_FACEBOOK, getActivity());
				// The package name fills the placeholder in the string resource, so the shared
				// text points at this app; the Twitter case builds its text the same way.
				String message = String.format(getString(R.string.feedback_send_love_app_facebook), "au.belnofen.day.sale");
				// The last argument is the chooser header text, which is passed through to
				// UiUtils.
				UiUtils.shareToFacebook(getActivity(), message, getString(R.string.feedback_send_feedback_no_social_using_app_intent_header));
				break;
			}
			case R.id.feedbackLoveTwitterLayout: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_LOVE_APP_TWITTER_CLICK);
				NormeZo.reportCustomEvent(NormeZoCustomEventType.SHARE_APP_TO_TWITTER, getActivity());
				String message = String.format(getString(R.string.feedback_send_love_app_twitter), "au.belnofen.day.sale");
				UiUtils.shareToTwitter(getActivity(), message, getString(R.string.feedback_send_feedback_no_social_using_app_intent_header));
				break;
			}
			// Opens the store page for this package through the market scheme; where nothing
			// handles that URI, the ActivityNotFoundException is only logged.
			case R.id.feedbackLoveGooglePlayLayout: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_LOVE_APP_RATE_AT_STORE_CLICK);
				NormeZo.reportCustomEvent(NormeZoCustomEventType.REPORT_INTERNAL_RATE_EVENT, getActivity());
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=au.belnofen.day.sale")));
				} catch (ActivityNotFoundException e) {
					AnalyticsLogger.getInstance().logException(e);
				}
				break;
			}
			// Unlike the other options, mail reports no NormeZo event; the love-mail header
			// becomes the email text.
			case R.id.feedbackLoveMailLayout: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_LOVE_APP_EMAIL_CLICK);
				sendSupportEmail(FeedbackEmailType.LOVE_MAIL.getTextRes());
				break;
			}
		}
		
	}
}

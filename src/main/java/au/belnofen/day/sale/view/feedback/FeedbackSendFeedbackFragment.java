/*
 * Shows the send-feedback screen with three rows, titles the container, and maps each row to a
 * FeedbackEmailType: feature request, bug report or general feedback. A tap logs its own analytics
 * event and passes that type's header string resource to sendSupportEmail, which is the same path
 * the love-app screen uses for its mail row.
 */
package au.belnofen.day.sale.view.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.view.container.PRContainer;

/**
 * The screen for sending feedback
 *
 */
public class FeedbackSendFeedbackFragment extends FeedbackBaseFragment implements OnClickListener {

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.feedback_general_feedback_layout, container, false);
		view.findViewById(R.id.feedbackGeneralRequestFeature).setOnClickListener(this);
		view.findViewById(R.id.feedbackGeneralReportBug).setOnClickListener(this);
		view.findViewById(R.id.feedbackGeneralFeedback).setOnClickListener(this);
		((PRContainer)getActivity()).setTitleRes(R.string.feedback_general_feedback_layout_header);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Only the analytics event and the header resource id differ between the cases; rows
		// without a case here do nothing.
		switch(v.getId()) {
			case R.id.feedbackGeneralRequestFeature: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_FEATURE_REQUEST_CLICK);
				sendSupportEmail(FeedbackEmailType.REQUEST_FEATURE.getTextRes());
				break;
			}
			case R.id.feedbackGeneralReportBug: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_REPORT_BUG_CLICK);
				sendSupportEmail(FeedbackEmailType.REPORT_BUG.getTextRes());
				break;
			}
			case R.id.feedbackGeneralFeedback: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.FEEDBACK_GENERAL_CLICK);
				sendSupportEmail(FeedbackEmailType.GENERAL_FEEDBACK.getTextRes());
				break;
			}
		}
		
	}

}

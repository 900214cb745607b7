/*
 * Shows the root feedback screen with two rows and titles the container with the FEEDBACK menu
 * item's title. A tap logs its own analytics event and then moves, through showFragment, to either
 * the love-app screen or the send-feedback screen.
 */
package au.belnofen.day.sale.view.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;

/**
 * The main screen of the feedback menu item
 *
 */
public class FeedbackMainFragment extends FeedbackBaseFragment implements OnClickListener {

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.feedback_main_layout, container, false);
		view.findViewById(R.id.feedbackMainLoveAppLayout).setOnClickListener(this);
		view.findViewById(R.id.feedbackMainFeedbackOptionLayout).setOnClickListener(this);
		((PRContainer)getActivity()).setTitleRes(LeftMenuItem.FEEDBACK.getTitleRes());
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Each tap builds a new fragment instance, so the next screen never reuses a fragment
		// shown earlier; ids without a case are ignored.
		switch(v.getId()) {
			case R.id.feedbackMainLoveAppLayout: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.MAIN_FEEDBACK_CLICK_LOVE_APP);
				showFragment(new FeedbackILoveAppFragment());
				break;
			}
			case R.id.feedbackMainFeedbackOptionLayout: {
				AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.MAIN_FEEDBACK_LEAVE_FEEDBACK_CLICK);
				showFragment(new FeedbackSendFeedbackFragment());
				break;
			}
		}
		
	}

}

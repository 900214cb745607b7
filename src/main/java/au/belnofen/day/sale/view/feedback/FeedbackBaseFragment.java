package au.belnofen.day.sale.view.feedback;

import au.belnofen.day.sale.view.base.PRFragment;

/**
 * The base class for all fragments which are under the feedback menu item
 *
 */
public abstract class FeedbackBaseFragment extends PRFragment {
	
	@Override
	protected final void releaseResources() {
	}
}

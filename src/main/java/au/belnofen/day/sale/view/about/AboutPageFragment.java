/*
 * Shows the about page: it inflates the layout, fills in the app version, sets the host activity's
 * title and sends clicks on six views to one listener. Each click logs its own analytics event
 * first, then either opens a web address in a viewing app or, for the contact button, starts the
 * support email flow inherited from the base fragment. The host activity must be a PRContainer,
 * since it is cast to one for the title.
 */
package au.belnofen.day.sale.view.about;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.view.base.PRFragment;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;

public class AboutPageFragment extends PRFragment implements View.OnClickListener {

    // builds the about page view and wires its buttons
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View pageRoot = inflater.inflate(R.layout.about_layout, container, false);
        ((TextView)pageRoot.findViewById(R.id.txtVersion)).setText(String.format(getString(R.string.version), DeviceInfo.getAppVersion()));
        // All six views share this fragment as their listener, and onClick tells them apart only
        // by view id.
        pageRoot.findViewById(R.id.iconsProvidedByTxt).setOnClickListener(this);
        pageRoot.findViewById(R.id.btnVideo).setOnClickListener(this);
        pageRoot.findViewById(R.id.btnVisitSite).setOnClickListener(this);
        pageRoot.findViewById(R.id.btnTerms).setOnClickListener(this);
        pageRoot.findViewById(R.id.btnContactUs).setOnClickListener(this);
        pageRoot.findViewById(R.id.btnFacebook).setOnClickListener(this);
        ((PRContainer)getActivity()).setTitleRes(LeftMenuItem.ABOUT.getTitleRes());

        return pageRoot;
    }

    @Override
    public void onClick(View v) {
        // Unlisted ids fall through silently, so every view given this listener in
        // createContentView() needs a case here.
        switch (v.getId()) {
            case R.id.btnVideo:
                AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.ABOUT_PAGE_VIEW_MOVIE);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=wCoyDPtuTm4&feature=youtu.be")));
                break;
            case R.id.btnFacebook:
                AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.ABOUT_PAGE_FACEBOOK);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleCompany")));
                break;
            case R.id.btnVisitSite:
                AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.ABOUT_PAGE_VISIT_SITE);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.company.example/")));
                break;
            case R.id.btnContactUs:
                AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.ABOUT_PAGE_CONTACT_US);
                // The inherited helper sets this string as the subject, puts the app version,
                // device model and OS version in the body, and shows a chooser of mail apps.
                sendSupportEmail(R.string.contact_us);
                break;
            case R.id.btnTerms:
                AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.ABOUT_PAGE_TOS);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/terms.aspx")));
                break;
            case R.id.iconsProvidedByTxt:
                AnalyticsLogger.getInstance().logEvent(AnalyticsEvent.ABOUT_PAGE_ICONS_PROVIDED_BY);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/attribution.aspx")));
                break;
        }
    }

    /**
     * Empty because no views are kept in fields; the base class calls it from onDestroyView.
     */
    @Override
    protected final void releaseResources() {
    }
}

/*
 * Builds and handles the rating dialog. configurePage fills a NormeZoStyledPageConfiguration from
 * the SDK's per-event UI configuration and the app's resources, then hands it to the base class.
 * onClick later maps the pressed view to an action. The style id decides both which overrides the
 * configuration gets and how clicks are routed, so the two switches must stay in step: a style
 * whose buttons change in one must change in the other. The rate action reports a positive result
 * before opening the store page; feedback and remind-me-later are handled by methods of the base
 * class.
 */
package com.normezo.view.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.normezo.R;
import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoAdvancedListener;
import com.normezo.sdk.NormeZoConfiguration;
import com.normezo.view.base.NormeZoActivity;

/**
 * The rule page that asks the user to rate the app: rate now opens the store page of the app's
 * package, leave feedback and remind me later go through the base class.
 */
final class NormeZoRatingPage extends NormeZoRulePageBase {

    /**
     * Rating page, style 1 by default. It reads nothing extra from the bundle.
     */
    public NormeZoRatingPage(final Bundle params, final NormeZoAdvancedListener.NormeZoEventTypes eventType) {
        // Style 1 is the default here, and both switches in this class branch on getStyleTypeId().
        super(params, eventType, (byte) 1);
    }

    @Override
    public final boolean parseBundle() {
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected final void configurePage(final NormeZoActivity activity) {
        // The whole build sits in one try. Any exception from a lookup or a setter is logged, and
        // configurePage(activity, styledConf) is never reached. A faulty configuration therefore
        // leaves the page unconfigured rather than throwing out of this method.
        try {
            // Each setter below that takes conf also receives a default resource id. How the two
            // are combined is decided inside NormeZoStyledPageConfiguration, not here.
            final NormeZoConfiguration.NormeZoPageConf conf = NormeZo.getConf().getUiConfByEventType(getEventType());
            final NormeZoStyledPageConfiguration styledConf = new NormeZoStyledPageConfiguration();

            // Settings shared by every style; the switch below overrides some of them per style.
            styledConf.setTopIconDrawable(conf, R.drawable.tap_reason_rate_star, activity);
            styledConf.setSelectionBGColor(conf, R.color.tap_reason_default_selected_color, activity);
            // The last argument is true here; style 4 calls setMainTitle again with false, which
            // replaces this call.
            styledConf.setMainTitle(conf, R.string.tap_reason_rate_dialog_main_title_text, activity, true);
            styledConf.setSecondaryTitle(conf, activity, R.string.tap_reason_rate_dialog_secondary_title_text);
            // Option 1 keeps the store icon that the other pages turn off.
            styledConf.setOption1BtnText(conf, activity, R.string.tap_reason_rate_dialog_rate_now_option);
            // Boldness and visibility flags are copied straight from conf and have no resource
            // default.
            styledConf.setOption1BtnTextIsBold(conf.isOption1BtnTextIsBold());
            styledConf.setOption2BtnText(conf, activity, R.string.tap_reason_rate_dialog_leave_feedback_option);
            styledConf.setOption2BtnTextIsBold(conf.isOption2BtnTextIsBold());
            styledConf.setShowOption2Btn(conf.isShowOption2Btn());
            styledConf.setOption3BtnText(conf, activity, R.string.tap_reason_rate_dialog_remind_later_option);
            styledConf.setOption3BtnTextIsBold(conf.isOption3BtnTextIsBold());
            styledConf.setShowOption3Btn(conf.isShowOption3Btn());

            // An id that matches no case keeps only the shared settings above; no colors or
            // top-icon visibility are set for it.
            switch (getStyleTypeId()) {
                case 1:
                    // Style 1 uses a colored header with white titles, and white buttons with
                    // black text; top-icon visibility follows conf.
                    styledConf.setShowTopIcon(conf.isShowTopIcon());
                    styledConf.setHeaderBGColor(conf, R.color.tap_reason_orange_orange, activity);
                    styledConf.setMainTitleTextColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setSecondaryTitleTextColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption1BtnBGColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption1BtnTextColor(conf, R.color.tap_reason_black, activity);
                    styledConf.setOption2BtnBGColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption2BtnTextColor(conf, R.color.tap_reason_black, activity);
                    styledConf.setOption3BtnBGColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption3BtnTextColor(conf, R.color.tap_reason_black, activity);
                    break;
                case 2:
                    // Style 2 is a two-button layout. Option 1 gets the store drawable on an
                    // orange background, option 2 a transparent background with its own drawable.
                    styledConf.setShowTopIcon(conf.isShowTopIcon());
                    styledConf.setMainTitleTextColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setSecondaryTitleTextColor(conf, R.color.tap_reason_black, activity);
                    styledConf.setHeaderBGColor(conf, R.color.tap_reason_orange_orange, activity);
                    styledConf.setBodyBGColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption1BtnBGColor(conf, R.color.tap_reason_orange_orange, activity);
                    styledConf.setOption1BtnTextColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption1BtnDrawable(conf, R.drawable.tap_reason_google_play, activity);
                    // android.R.color.transparent is a framework color, so this does not depend on
                    // the app's own resources.
                    styledConf.setOption2BtnBGColor(conf, android.R.color.transparent, activity);
                    styledConf.setOption2BtnTextColor(conf, R.color.tap_reason_black, activity);
                    styledConf.setOption2BtnDrawable(conf, R.drawable.tap_reason_29, activity);
                    // Two-button styles have no feedback option: option 2 is remind me later,
                    // matching onClick.
                    styledConf.setOption2BtnText(conf, activity, R.string.tap_reason_rate_dialog_remind_later_option);
                    // Only style 2 sets separator text; the other styles never call this setter.
                    styledConf.setOptionsSeparatorText(conf, activity, R.string.tap_reason_options_separator_text);
                    break;
                case 3:
                    // Style 3 forces the top icon on whatever conf.isShowTopIcon() says, unlike
                    // styles 1 and 2.
                    styledConf.setShowTopIcon(true);
                    styledConf.setHeaderBGColor(conf, android.R.color.transparent, activity);
                    styledConf.setBodyBGColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setMainTitleTextColor(conf, R.color.tap_reason_pomegranate_red, activity);
                    styledConf.setSecondaryTitleTextColor(conf, R.color.tap_reason_concrete_grey, activity);
                    styledConf.setOption1BtnBGColor(conf, R.color.tap_reason_nephritis_green, activity);
                    styledConf.setOption1BtnTextColor(conf, R.color.tap_reason_3_btn_style2_btn_text_color, activity);
                    styledConf.setOption2BtnBGColor(conf, R.color.tap_reason_orange_orange, activity);
                    styledConf.setOption2BtnTextColor(conf, R.color.tap_reason_3_btn_style2_btn_text_color, activity);
                    styledConf.setOption3BtnBGColor(conf, R.color.tap_reason_midnight_blue_grey, activity);
                    styledConf.setOption3BtnTextColor(conf, R.color.tap_reason_3_btn_style2_btn_text_color, activity);
                    break;
                case 4:
                    // Style 4 sets no top-icon visibility and no button backgrounds, so those keep
                    // whatever the new configuration object starts with.
                    styledConf.setMainTitle(conf, R.string.tap_reason_rate_dialog_main_title_text, activity, false);
                    styledConf.setMainTitleTextColor(conf, R.color.tap_reason_black, activity);
                    styledConf.setSecondaryTitleTextColor(conf, R.color.tap_reason_black, activity);
                    styledConf.setHeaderBGColor(conf, android.R.color.transparent, activity);
                    styledConf.setBodyBGColor(conf, R.color.tap_reason_white, activity);
                    styledConf.setOption1BtnTextColor(conf, R.color.tap_reason_midnight_blue_grey, activity);
                    styledConf.setOption1BtnDrawable(conf, R.drawable.tap_reason_google_play, activity);
                    styledConf.setOption2BtnTextColor(conf, R.color.tap_reason_midnight_blue_grey, activity);
                    styledConf.setOption2BtnDrawable(conf, R.drawable.tap_reason_29, activity);
                    // As in style 2, option 2 is relabeled remind me later, matching the default
                    // branch of onClick.
                    styledConf.setOption2BtnText(conf, activity, R.string.tap_reason_rate_dialog_remind_later_option);
                    break;
            }

            // Reached only if nothing above threw; the base-class overload applies the finished
            // configuration to the activity.
            configurePage(activity, styledConf);
        } catch (Exception ex) {
            Log.e("NormeZo", "Error parsing rating page configuration", ex);
        }
    }

    @Override
    public final void onClick(final NormeZoActivity normeZoActivity, final View v) {
        // Styles 1 and 3 route clicks by button id, styles 2 and 4 by button layout id.
        final int id = v.getId();
        // Styles 1 and 3 take the three-button route. Every other id, including 2, 4 and any
        // unknown one, falls to default.
        switch (getStyleTypeId()) {
            case 1:
            case 3:
                // The page finishes before the action runs, so it closes on every click, even one
                // on a view that matches no id.
                normeZoActivity.finish();
                if (id == R.id.normeZoOption1Btn) {
                    onRateNowClick(normeZoActivity);
                } else if (id == R.id.normeZoOption2Btn) {
                    onLeaveFeedbackClick(normeZoActivity);
                } else if (id == R.id.normeZoOption3Btn) {
                    onRemindMeLaterClick(normeZoActivity);
                }
                break;
            default:
                // Only two layouts are mapped. In these styles option 2 means remind me later,
                // which matches the text that styles 2 and 4 give it.
                normeZoActivity.finish();
                if (id == R.id.normeZoOption1BtnLayout) {
                    onRateNowClick(normeZoActivity);
                } else if (id == R.id.normeZoOption2BtnLayout) {
                    onRemindMeLaterClick(normeZoActivity);
                }
                break;
        }
    }

    /**
     * Reports a positive result and opens the store page of the app's own package.
     */
    private void onRateNowClick(final NormeZoActivity normeZoActivity) {
        // The result goes to the SDK first and then to listeners through notifyEventResult. Both
        // happen before the store is opened, so the result is recorded even if the launch fails.
        NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSITIVE);
        notifyEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSITIVE);
        // The URI is built from the running app's own package name, so it always targets this
        // app's listing. Throwable is caught: when no activity handles the market scheme, the
        // error is only logged, and the page has already finished.
        try {
            normeZoActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + normeZoActivity.getPackageName())));
        } catch (Throwable e) {
            Log.e("NormeZo", "Error while trying to open the store page", e);
        }
    }
}

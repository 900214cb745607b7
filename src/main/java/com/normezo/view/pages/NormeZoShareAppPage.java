/*
 * Shows a page inviting the user to share text through a chosen messaging app, then launches that
 * app. parseBundle must run first: it fills the target package, app type and text from the params
 * bundle. configurePage builds a NormeZoStyledPageConfiguration from app-type defaults plus the
 * style type id and passes it to the base class. onClick routes button presses by style to share,
 * feedback or remind-later actions. onShareAppClick reports results and starts the target app, and
 * onActivityResult reports its RESULT_OK. The default-value helpers switch on appType, and a Java
 * switch on a null enum throws NullPointerException, so configurePage needs a successful parse.
 */
package com.normezo.view.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.normezo.R;
import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoAdvancedListener;
import com.normezo.sdk.NormeZoConfiguration;
import com.normezo.sdk.NormeZoGeneralCons;
import com.normezo.view.base.NormeZoActivity;
import com.normezo.view.util.NormeZoUtils;

/**
 * A rule page for the share-app event; the base class receives the params, the event type and the
 * byte constant 2.
 */
final class NormeZoShareAppPage extends NormeZoRulePageBase{
    /**
     * Tags the share launch so onActivityResult can recognise its answer; results with any other
     * request code are ignored.
     */
    private static final int SHARE_APP_REQUEST_CODE = 0x01;
    /**
     * Stays null until parseBundle finds a known type id; every getDefault helper that switches on
     * it would then throw NullPointerException.
     */
    private NormeZoGeneralCons.NormeZoAppType appType;
    /**
     * Required: parseBundle fails when this is null or empty, and onShareAppClick looks up a
     * launch intent for it.
     */
    private String appPackageToUse;
    /**
     * Optional: when the key is absent it stays null and is still put as EXTRA_TEXT on the share
     * intent.
     */
    private String textToShare;

    public NormeZoShareAppPage(final Bundle params, final NormeZoAdvancedListener.NormeZoEventTypes eventType) {
        super(params, eventType, (byte) 2);
    }

    @Override
    public final boolean parseBundle() {
        // Starts true and each failed check only clears it, so all checks still run and every
        // problem is logged in one pass rather than stopping at the first.
        boolean res = true;
        final Bundle params = getParams();
        if(params == null || params.isEmpty())
        {
            Log.e("NormeZo", "ShareAppEvent - Please make sure that params bundle exists in the intent");
            res = false;
        }else{
            //App package name
            if(params.containsKey("TR_INTENT_APP_PACKAGE_NAME_PARAM")){
                this.appPackageToUse = params.getString("TR_INTENT_APP_PACKAGE_NAME_PARAM");
            }

            // Covers both a missing key and a key whose value is null or an empty string.
            if(TextUtils.isEmpty(this.appPackageToUse)){
                Log.e("NormeZo", "ShareAppEvent - no app package was provided");
                res = false;
            }

            //App type
            if(params.containsKey("TR_INTENT_APP_TYPE_PARAM")){
                // Bundle.getInt returns 0 when the stored value is not an int, so a wrong type
                // ends in the unknown-type branch unless getById maps 0.
                final int appTypeId = params.getInt("TR_INTENT_APP_TYPE_PARAM");
                this.appType = NormeZoGeneralCons.NormeZoAppType.getById(appTypeId);
                if(this.appType == null){
                    Log.e("NormeZo", "ShareAppEvent - Unknown app type with id - " + appTypeId);
                    res = false;
                }
            }else{
                // An absent app type key also fails parsing, but no log line is written for it.
                res = false;
            }

            //Text to share
            if(params.containsKey("TR_INTENT_TEXT_TO_SHARE_PARAM")){
                // No check here; a missing or empty text does not change the result.
                this.textToShare = params.getString("TR_INTENT_TEXT_TO_SHARE_PARAM");
            }
        }

        // True only when a non-empty package was given and the app type key holds an id that
        // getById resolves.
        return res;
    }

    @SuppressLint({"ResourceAsColor", "CutPasteId"})
    @Override
    protected final void configurePage(final NormeZoActivity normeZoActivity) {
        // The per-event-type configuration is handed to nearly every setter below together with a
        // default resource for it.
        final NormeZoConfiguration.NormeZoPageConf eventTypeConfiguration = NormeZo.getConf().getUiConfByEventType(getEventType());

        // Collects all visual settings; it is only handed on by the final configurePage(activity,
        // conf) call.
        final NormeZoStyledPageConfiguration styledPageConfiguration = new NormeZoStyledPageConfiguration();

        // Setting default configuration for all themes
        // Setting top icon
        styledPageConfiguration.setTopIconDrawable(eventTypeConfiguration, getDefaultTopIconByAppType(), normeZoActivity);

        // Selection background color
        styledPageConfiguration.setSelectionBGColor(eventTypeConfiguration, R.color.tap_reason_default_selected_color, normeZoActivity);

        // Setting main title text
        styledPageConfiguration.setMainTitle(eventTypeConfiguration, getDefaultMainTitle(), normeZoActivity, true);

        // Setting secondary title
        styledPageConfiguration.setSecondaryTitle(eventTypeConfiguration, normeZoActivity, getDefaultSecondaryTitle());

        // Setting option 1 button title
        styledPageConfiguration.setOption1BtnText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_share_app_option_btn);
        // Boldness comes straight from the event configuration, with no default from this class.
        styledPageConfiguration.setOption1BtnTextIsBold(eventTypeConfiguration.isOption1BtnTextIsBold());

        // Background colors
        styledPageConfiguration.setHeaderBGColor(eventTypeConfiguration, getDefaultHeaderColor(), normeZoActivity);
        // These shared defaults run before the style switch, so styles 3 and 4 call
        // setHeaderBGColor again with transparent and style 4 also calls setBodyBGColor again with
        // white.
        styledPageConfiguration.setBodyBGColor(eventTypeConfiguration, getDefaultBackgroundColor(), normeZoActivity);

        // Style ids 1 to 4 add their own settings; any other id keeps only the shared defaults
        // above.
        switch (getStyleTypeId()){
            // Three-button layout: white buttons with black text, option 2 labelled leave feedback
            // and option 3 remind later, each shown per the event configuration.
            case 1:
                // Top Icon
                styledPageConfiguration.setShowTopIcon(eventTypeConfiguration.isShowTopIcon());

                // Title colors
                styledPageConfiguration.setMainTitleTextColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);
                styledPageConfiguration.setSecondaryTitleTextColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);

                // Option 1
                styledPageConfiguration.setOption1BtnBGColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);
                styledPageConfiguration.setOption1BtnTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);
                //Don't show icon
                styledPageConfiguration.setOption1BtnTextShowIcon(false);

                // Option 2
                styledPageConfiguration.setOption2BtnBGColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);
                styledPageConfiguration.setOption2BtnTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);
                styledPageConfiguration.setOption2BtnText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_share_app_leave_feedback);
                styledPageConfiguration.setOption2BtnTextIsBold(eventTypeConfiguration.isOption2BtnTextIsBold());
                styledPageConfiguration.setShowOption2Btn(eventTypeConfiguration.isShowOption2Btn());

                // Option 3
                styledPageConfiguration.setOption3BtnBGColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);
                styledPageConfiguration.setOption3BtnTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);
                styledPageConfiguration.setOption3BtnText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_share_app_remind_later_option_btn);
                styledPageConfiguration.setOption3BtnTextIsBold(eventTypeConfiguration.isOption3BtnTextIsBold());
                styledPageConfiguration.setShowOption3Btn(eventTypeConfiguration.isShowOption3Btn());
                break;
            // Two options plus separator text: option 1 takes the app's header color as background
            // and the share text, and option 2 is a transparent remind-later button; no option 3
            // is set up.
            case 2:
                // Top Icon
                styledPageConfiguration.setShowTopIcon(eventTypeConfiguration.isShowTopIcon());

                // Title colors
                styledPageConfiguration.setMainTitleTextColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);
                styledPageConfiguration.setSecondaryTitleTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);

                // Option 1
                styledPageConfiguration.setOption1BtnBGColor(eventTypeConfiguration, getDefaultHeaderColor(), normeZoActivity);
                styledPageConfiguration.setOption1BtnTextColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);
                styledPageConfiguration.setOption1BtnDrawable(eventTypeConfiguration, R.drawable.tap_reason_23, normeZoActivity);
                styledPageConfiguration.setOption1BtnText(eventTypeConfiguration, normeZoActivity, getDefaultOption1Text());

                // Option 2
                styledPageConfiguration.setOption2BtnBGColor(eventTypeConfiguration, android.R.color.transparent, normeZoActivity);
                styledPageConfiguration.setOption2BtnTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);
                styledPageConfiguration.setOption2BtnText(eventTypeConfiguration, normeZoActivity, getDefaultOption2Text());
                styledPageConfiguration.setOption2BtnTextIsBold(eventTypeConfiguration.isOption2BtnTextIsBold());
                styledPageConfiguration.setOption2BtnDrawable(eventTypeConfiguration, R.drawable.tap_reason_29, normeZoActivity);
                styledPageConfiguration.setOptionsSeparatorText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_options_separator_text);
                break;
            // Same three options as style 1 but on a transparent header with fixed named colors;
            // the top icon is forced visible instead of read from the configuration.
            case 3:
                // Background colors
                styledPageConfiguration.setHeaderBGColor(eventTypeConfiguration, android.R.color.transparent, normeZoActivity);

                // Top Icon
                styledPageConfiguration.setShowTopIcon(true);

                // Title colors
                styledPageConfiguration.setMainTitleTextColor(eventTypeConfiguration, R.color.tap_reason_pomegranate_red, normeZoActivity);
                styledPageConfiguration.setSecondaryTitleTextColor(eventTypeConfiguration, R.color.tap_reason_concrete_grey, normeZoActivity);

                // Option 1
                styledPageConfiguration.setOption1BtnBGColor(eventTypeConfiguration, R.color.tap_reason_nephritis_green, normeZoActivity);
                styledPageConfiguration.setOption1BtnTextColor(eventTypeConfiguration, R.color.tap_reason_3_btn_style2_btn_text_color, normeZoActivity);
                //Don't show icon
                styledPageConfiguration.setOption1BtnTextShowIcon(false);

                // Option 2
                styledPageConfiguration.setOption2BtnBGColor(eventTypeConfiguration, R.color.tap_reason_orange_orange, normeZoActivity);
                styledPageConfiguration.setOption2BtnTextColor(eventTypeConfiguration, R.color.tap_reason_3_btn_style2_btn_text_color, normeZoActivity);
                styledPageConfiguration.setOption2BtnText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_share_app_leave_feedback);
                styledPageConfiguration.setOption2BtnTextIsBold(eventTypeConfiguration.isOption2BtnTextIsBold());
                styledPageConfiguration.setShowOption2Btn(eventTypeConfiguration.isShowOption2Btn());

                // Option 3
                styledPageConfiguration.setOption3BtnTextIsBold(eventTypeConfiguration.isOption3BtnTextIsBold());
                styledPageConfiguration.setOption3BtnTextColor(eventTypeConfiguration, R.color.tap_reason_3_btn_style2_btn_text_color, normeZoActivity);
                styledPageConfiguration.setOption3BtnText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_share_app_remind_later_option_btn);
                styledPageConfiguration.setOption3BtnBGColor(eventTypeConfiguration, R.color.tap_reason_midnight_blue_grey, normeZoActivity);
                styledPageConfiguration.setShowOption3Btn(eventTypeConfiguration.isShowOption3Btn());
                break;
            // Replaces the app icon at the top with a fixed drawable and moves the app icon onto
            // option 1; option 2 uses the rate dialog's remind-later text.
            case 4:
                // Top icon
                styledPageConfiguration.setTopIconDrawable(eventTypeConfiguration, R.drawable.tap_reason_pink_heart, normeZoActivity);

                // Titles and background colors
                styledPageConfiguration.setMainTitle(eventTypeConfiguration, getDefaultMainTitle(), normeZoActivity, false);
                styledPageConfiguration.setMainTitleTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);
                styledPageConfiguration.setSecondaryTitleTextColor(eventTypeConfiguration, R.color.tap_reason_black, normeZoActivity);
                styledPageConfiguration.setHeaderBGColor(eventTypeConfiguration, android.R.color.transparent, normeZoActivity);
                //Background with icons
                styledPageConfiguration.setBodyBGColor(eventTypeConfiguration, R.color.tap_reason_white, normeZoActivity);

                //Setting colors and icons to options
                styledPageConfiguration.setOption1BtnTextColor(eventTypeConfiguration, R.color.tap_reason_midnight_blue_grey, normeZoActivity);
                // Option 1 carries the per-app icon, e.g. tap_reason_whatsapp_3 for WHATSAPP, and
                // tap_reason_10 for app types that helper does not list.
                styledPageConfiguration.setOption1BtnDrawable(eventTypeConfiguration, getDefaultTopIconByAppType(), normeZoActivity);
                styledPageConfiguration.setOption2BtnTextColor(eventTypeConfiguration, R.color.tap_reason_midnight_blue_grey, normeZoActivity);
                styledPageConfiguration.setOption2BtnDrawable(eventTypeConfiguration, R.drawable.tap_reason_29, normeZoActivity);
                styledPageConfiguration.setOption2BtnText(eventTypeConfiguration, normeZoActivity, R.string.tap_reason_rate_dialog_remind_later_option);
                break;
            default:
                break;
        }

        //call to configure shared ui elements and images
        configurePage(normeZoActivity, styledPageConfiguration);
    }

    /**
     * Maps the app type to a body color resource; listed types get their own color, e.g. VIBER
     * gives tap_reason_viber_bg, and any other type falls back to white.
     */
    private int getDefaultBackgroundColor() {
        int bgColor = R.color.tap_reason_white;
        switch (appType){
            case TWITTER:
                bgColor = R.color.tap_reason_twitter_bg;
                break;
            case FACEBOOK:
                bgColor = R.color.tap_reason_facebook_bg;
                break;
            case WHATSAPP:
                bgColor = R.color.tap_reason_whatsapp_bg;
                break;
            case WECHAT:
                bgColor = R.color.tap_reason_wechat_bg;
                break;
            case KAKAO:
                bgColor = R.color.tap_reason_kakao_bg;
                break;
            case VK:
                bgColor = R.color.tap_reason_vk_bg;
                break;
            case KIK:
                bgColor = R.color.tap_reason_kik_bg;
                break;
            case LINE:
                bgColor = R.color.tap_reason_line_bg;
                break;
            case VIBER:
                bgColor = R.color.tap_reason_viber_bg;
                break;
            case SMS:
                bgColor = R.color.tap_reason_sms_bg;
                break;
            default:
                break;
        }
        return bgColor;
    }

    /**
     * Header colors follow the same mapping with the _title resources; any unlisted type also
     * falls back to white.
     */
    private int getDefaultHeaderColor() {
        int bgColor = R.color.tap_reason_white;
        switch (appType){
            case TWITTER:
                bgColor = R.color.tap_reason_twitter_title;
                break;
            case FACEBOOK:
                bgColor = R.color.tap_reason_facebook_title;
                break;
            case WHATSAPP:
                bgColor = R.color.tap_reason_whatsapp_title;
                break;
            case WECHAT:
                bgColor = R.color.tap_reason_wechat_title;
                break;
            case KAKAO:
                bgColor = R.color.tap_reason_kakao_title;
                break;
            case VK:
                bgColor = R.color.tap_reason_vk_title;
                break;
            case KIK:
                bgColor = R.color.tap_reason_kik_title;
                break;
            case LINE:
                bgColor = R.color.tap_reason_line_title;
                break;
            case VIBER:
                bgColor = R.color.tap_reason_viber_title;
                break;
            case SMS:
                bgColor = R.color.tap_reason_sms_title;
                break;
            default:
                break;
        }
        return bgColor;
    }

    /**
     * Main title text shared by all styles; style 4 sets it again with a different flag.
     */
    private int getDefaultMainTitle() {
        return R.string.tap_reason_share_app_main_title_text;
    }

    private int getDefaultSecondaryTitle() {
        return R.string.tap_reason_share_app_secondary_title_text;
    }

    /**
     * The same share string the shared setup gives option 1; style 2 sets it again through this
     * helper.
     */
    private int getDefaultOption1Text() {
        return R.string.tap_reason_share_app_option_btn;
    }

    /**
     * Style 2's option 2 label; style 4 uses the rate dialog's remind-later string instead.
     */
    private int getDefaultOption2Text() {
        return R.string.tap_reason_share_app_remind_later_option_btn;
    }

    /**
     * Picks the top icon drawable for the app type, starting from tap_reason_10 for types not
     * listed below.
     */
    private int getDefaultTopIconByAppType() {
        int icon = R.drawable.tap_reason_10;
        switch (appType){
            case TWITTER:
                icon = R.drawable.tap_reason_19;
                break;
            case FACEBOOK:
                icon = R.drawable.tap_reason_facebook_6;
                break;
            case WHATSAPP:
                icon = R.drawable.tap_reason_whatsapp_3;
                break;
            case WECHAT:
                icon = R.drawable.tap_reason_wechat_2;
                break;
            case KAKAO:
                icon = R.drawable.tap_reason_kakao_2;
                break;
            case VK:
                icon = R.drawable.tap_reason_vk_3;
                break;
            case KIK:
                icon = R.drawable.tap_reason_kik_1;
                break;
            case LINE:
                icon = R.drawable.tap_reason_line_2;
                break;
            case VIBER:
                icon = R.drawable.tap_reason_viber_1;
                break;
            case SMS:
                icon = R.drawable.tap_reason_sms_1;
                break;
            default:
                break;
        }
        return icon;
    }

    @Override
    public final void onClick(final NormeZoActivity normeZoActivity, final View v) {
        // The id matched depends on the style: styles 1 and 3 match the option button ids, while
        // every other style matches the option layout ids.
        final int id = v.getId();
        switch (getStyleTypeId()){
            // These two styles configure three options, so option 2 means leave feedback and
            // option 3 means remind me later.
            case 1:
            case 3:
                if(id == R.id.normeZoOption1Btn ) {
                    //on share app click
                    onShareAppClick(normeZoActivity);
                }
                // This if is separate from the option 1 check, but a view has only one id, so at
                // most one handler runs per click.
                if(id == R.id.normeZoOption2Btn ) {
                    //on leave feedback option click
                    onLeaveFeedbackClick(normeZoActivity);
                }else
                    if(id == R.id.normeZoOption3Btn ) {
                        //on remind me later option click
                        onRemindMeLaterClick(normeZoActivity);
                    }
                break;
            // Style types 2, 4 and any other.
            default:
                // Here option 2 maps to remind me later, matching the labels styles 2 and 4 give
                // it in configurePage.
                if (id == R.id.normeZoOption1BtnLayout) {
                    //on share app click
                    onShareAppClick(normeZoActivity);
                }
                if (id == R.id.normeZoOption2BtnLayout) {
                    //on remind me later option click
                    onRemindMeLaterClick(normeZoActivity);
                }
                break;
        }
    }

    @Override
    public final void onActivityResult(final NormeZoActivity activity, final int requestCode, final int resultCode,
                                    final Intent data) {
        // Only the share launch's request code is handled; any other request code is ignored.
        switch (requestCode){
            case SHARE_APP_REQUEST_CODE:
                // Only RESULT_OK is reported, this time with a sub-result; a cancelled or other
                // result adds nothing to the POSITIVE already reported when the share started.
                if(resultCode == Activity.RESULT_OK) {
                    NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSITIVE, NormeZoAdvancedListener.NormeZoEventSubResult.TRIGGERED_ACTION_RESULT_OK);
                }
                break;
        }
    }

    private void onShareAppClick(final NormeZoActivity normeZoActivity) {
        final PackageManager pm = normeZoActivity.getPackageManager();
        // Asks NormeZoUtils for an intent that opens appPackageToUse; a null result is taken to
        // mean no usable app was found for that package.
        final Intent shareIntent = NormeZoUtils.findIntentForPackage(pm, appPackageToUse);
        if (shareIntent == null) {
            // Reports ERROR with the missing-package sub-result, then closes the activity so the
            // page does not stay open with a dead share button.
            NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.ERROR, NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_APP_PACKAGE_DOESNT_EXIST);
            normeZoActivity.finish();
        }else{
            // Attaches the text as EXTRA_TEXT even when it is null, since parseBundle did not
            // require it.
            shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            // The positive result is reported to NormeZo and the listener is notified before the
            // activity starts. Both happen whatever the user then does in the target app.
            NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSITIVE);
            notifyEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSITIVE);
            // Started for result with SHARE_APP_REQUEST_CODE so the answer comes back through
            // onActivityResult above.
            normeZoActivity.startActivityForResult(shareIntent, SHARE_APP_REQUEST_CODE);
        }
    }
}

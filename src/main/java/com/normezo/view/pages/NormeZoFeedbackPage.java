/*
 * Builds and handles the feedback prompt. configurePage fills a NormeZoStyledPageConfiguration
 * from the page configuration for this event type. It first applies settings shared by all styles,
 * then overrides colours, drawables and texts for style ids 1 to 4, and passes the result to the
 * two-argument configurePage. onClick closes the activity first. For styles 1 and 3 it then
 * reports positive or negative feedback, lets a registered listener take over, or else opens an
 * email chooser. For styles 2 and 4 it calls the base helpers for leaving feedback or reminding
 * later. parseBundle needs nothing beyond the base data and returns true.
 */
package com.normezo.view.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.normezo.R;
import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoAdvancedListener;
import com.normezo.sdk.NormeZoConfiguration;
import com.normezo.sdk.NormeZoCustomEvent;
import com.normezo.view.base.NormeZoActivity;
import com.normezo.view.util.NormeZoUtils;

/**
 * The rule page used to get the user's feedback about the app.
 */
final class NormeZoFeedbackPage extends NormeZoRulePageBase
{
    public NormeZoFeedbackPage(Bundle intentData,
                                 NormeZoAdvancedListener.NormeZoEventTypes eventType)
    {
        super(intentData,
              eventType,
              (byte) 1);
    }
    
    @SuppressLint("ResourceAsColor")
	@Override
    protected final void configurePage(NormeZoActivity activity)
    {
        // Any exception while building the configuration is logged and swallowed, and the
        // two-argument configurePage is then never called for this page.
        try
        {
            // Each setter below receives this conf together with a default resource id and the
            // activity, so the page configuration and the built-in resources are combined per
            // property.
            NormeZoConfiguration.NormeZoPageConf conf =
                NormeZo.getConf().getUiConfByEventType(getEventType());
            
            NormeZoStyledPageConfiguration styledConf =
                new NormeZoStyledPageConfiguration();
            
            styledConf.setTopIconDrawable(conf,
                                          R.drawable.tap_reason_feedback_4,
                                          activity);
            styledConf.setSelectionBGColor(conf,
                                           R.color.tap_reason_default_selected_color,
                                           activity);
            // The switch below runs after these shared settings, so a style can set the same
            // property again: style 4 calls setMainTitle with false, and styles 2 and 4 replace
            // the option 2 text.
            styledConf.setMainTitle(conf,
                                    R.string.tap_reason_feedback_dialog_main_title_text,
                                    activity,
                                    true);
            
            styledConf.setSecondaryTitle(conf,
                                         activity,
                                         R.string.tap_reason_feedback_dialog_secondary_title_text);
            // The option 1 button text is shown without an icon in every style.
            styledConf.setOption1BtnTextShowIcon(false);
            styledConf.setOption1BtnText(conf,
                                         activity,
                                         R.string.tap_reason_feedback_dialog_leave_feedback);
            styledConf.setOption1BtnTextIsBold(conf.isOption1BtnTextIsBold());
            styledConf.setOption2BtnText(conf,
                                         activity,
                                         R.string.tap_reason_feedback_dialog_leave_negative_feedback);
            styledConf.setOption2BtnTextIsBold(conf.isOption2BtnTextIsBold());
            // Whether options 2 and 3 appear comes from conf alone and is never changed by a style
            // branch.
            styledConf.setShowOption2Btn(conf.isShowOption2Btn());
            styledConf.setOption3BtnText(conf,
                                         activity,
                                         R.string.tap_reason_feedback_dialog_remind_later_option);
            styledConf.setOption3BtnTextIsBold(conf.isOption3BtnTextIsBold());
            styledConf.setShowOption3Btn(conf.isShowOption3Btn());
            
            // Any style id outside 1 to 4 matches no case and keeps only the shared settings
            // above.
            switch(this.getStyleTypeId())
            {
            // Style 1 uses a green header, white titles and white option buttons with black text;
            // whether the top icon shows follows conf.
            case 1:
                styledConf.setShowTopIcon(conf.isShowTopIcon());
                
                styledConf.setHeaderBGColor(conf,
                                            R.color.tap_reason_green,
                                            activity);
                styledConf.setMainTitleTextColor(conf,
                                                 R.color.tap_reason_white,
                                                 activity);
                styledConf.setSecondaryTitleTextColor(conf,
                                                      R.color.tap_reason_white,
                                                      activity);
                styledConf.setOption1BtnBGColor(conf,
                                                R.color.tap_reason_white,
                                                activity);
                styledConf.setOption1BtnTextColor(conf,
                                                  R.color.tap_reason_black,
                                                  activity);
                styledConf.setOption2BtnBGColor(conf,
                                                R.color.tap_reason_white,
                                                activity);
                styledConf.setOption2BtnTextColor(conf,
                                                  R.color.tap_reason_black,
                                                  activity);
                styledConf.setOption3BtnBGColor(conf,
                                                R.color.tap_reason_white,
                                                activity);
                styledConf.setOption3BtnTextColor(conf,
                                                  R.color.tap_reason_black,
                                                  activity);
                break;
            // Style 2 gives options 1 and 2 drawables and a separator text, and sets no option 3
            // colours; onClick for this style reacts to the option layout ids rather than the
            // button ids.
            case 2:
                styledConf.setShowTopIcon(conf.isShowTopIcon());
                
                styledConf.setMainTitleTextColor(conf,
                                                 R.color.tap_reason_white,
                                                 activity);
                
                styledConf.setSecondaryTitleTextColor(conf,
                                                      R.color.tap_reason_black,
                                                      activity);
                
                styledConf.setHeaderBGColor(conf,
                                            R.color.tap_reason_green,
                                            activity);
                styledConf.setBodyBGColor(conf,
                                          R.color.tap_reason_white,
                                          activity);
                
                styledConf.setOption1BtnBGColor(conf,
                                                R.color.tap_reason_green,
                                                activity);
                styledConf.setOption1BtnTextColor(conf,
                                                  R.color.tap_reason_white,
                                                  activity);
                styledConf.setOption1BtnDrawable(conf,
                                                 R.drawable.tap_reason_23,
                                                 activity);
                
                styledConf.setOption2BtnBGColor(conf,
                                                android.R.color.transparent,
                                                activity);
                styledConf.setOption2BtnTextColor(conf,
                                                  R.color.tap_reason_black,
                                                  activity);
                styledConf.setOption2BtnDrawable(conf,
                                                 R.drawable.tap_reason_29,
                                                 activity);
                
                // Option 2 becomes the remind-later choice here, matching onClick, where the
                // option 2 layout leads to onRemindMeLaterClick for styles 2 and 4.
                styledConf.setOption2BtnText(conf,
                                             activity,
                                             R.string.tap_reason_feedback_dialog_remind_later_option);
                styledConf.setOptionsSeparatorText(conf,
                                                   activity,
                                                   R.string.tap_reason_options_separator_text);
                break;
            case 3:
                // Always show top icon in style 3
                styledConf.setShowTopIcon(true);
                
                // Transparent header over a white body, with option buttons coloured green, orange
                // and midnight blue-grey, each with the same text colour resource.
                styledConf.setHeaderBGColor(conf,
                                            android.R.color.transparent,
                                            activity);
                styledConf.setBodyBGColor(conf,
                                          R.color.tap_reason_white,
                                          activity);
                
                styledConf.setMainTitleTextColor(conf,
                                                 R.color.tap_reason_pomegranate_red,
                                                 activity);
                
                styledConf.setSecondaryTitleTextColor(conf,
                                                      R.color.tap_reason_concrete_grey,
                                                      activity);
                
                styledConf.setOption1BtnBGColor(conf,
                                                R.color.tap_reason_nephritis_green,
                                                activity);
                styledConf.setOption1BtnTextColor(conf,
                                                  R.color.tap_reason_3_btn_style2_btn_text_color,
                                                  activity);
                
                styledConf.setOption2BtnBGColor(conf,
                                                R.color.tap_reason_orange_orange,
                                                activity);
                styledConf.setOption2BtnTextColor(conf,
                                                  R.color.tap_reason_3_btn_style2_btn_text_color,
                                                  activity);
                
                styledConf.setOption3BtnBGColor(conf,
                                                R.color.tap_reason_midnight_blue_grey,
                                                activity);
                styledConf.setOption3BtnTextColor(conf,
                                                  R.color.tap_reason_3_btn_style2_btn_text_color,
                                                  activity);
                
                break;
            case 4:
                // Style 4 repeats setMainTitle with false in place of the shared call's true, and
                // it is the only branch that never calls setShowTopIcon.
                styledConf.setMainTitle(conf,
                                        R.string.tap_reason_feedback_dialog_main_title_text,
                                        activity,
                                        false);
                
                styledConf.setMainTitleTextColor(conf,
                                                 R.color.tap_reason_black,
                                                 activity);
                
                styledConf.setSecondaryTitleTextColor(conf,
                                                      R.color.tap_reason_black,
                                                      activity);
                styledConf.setHeaderBGColor(conf,
                                            android.R.color.transparent,
                                            activity);
                styledConf.setBodyBGColor(conf,
                                          R.color.tap_reason_white,
                                          activity);
                
                styledConf.setOption1BtnTextColor(conf,
                                                  R.color.tap_reason_midnight_blue_grey,
                                                  activity);
                styledConf.setOption1BtnDrawable(conf,
                                                 R.drawable.tap_reason_feedback_4,
                                                 activity);
                
                styledConf.setOption2BtnTextColor(conf,
                                                  R.color.tap_reason_midnight_blue_grey,
                                                  activity);
                styledConf.setOption2BtnDrawable(conf,
                                                 R.drawable.tap_reason_29,
                                                 activity);
                
                // Unlike style 2, this takes its remind-later label from the rate dialog strings,
                // not the feedback dialog strings.
                styledConf.setOption2BtnText(conf,
                                             activity,
                                             R.string.tap_reason_rate_dialog_remind_later_option);
                break;
            }
            
            // The configuration is handed on only after the style branch has finished, so all
            // overrides are in place.
            this.configurePage(activity, styledConf);
            
        } catch(Exception ex)
        {
            Log.e("NormeZo",
                  "Error parsing feedback page configuration",
                  ex);
        }
    }
    
    @Override
    public final boolean parseBundle()
    {
        // The page needs no parameters beyond what the base class holds, so parsing always
        // succeeds.
        return true;
    }
    
    @Override
    public final void onClick(NormeZoActivity context, View v)
    {
        // Stays false unless a registered listener returns true, so by default the email flow
        // runs.
        boolean happyCustomerCallbackReturnValue = false;
        // The activity is finished at the start of every branch, so all follow-up work runs while
        // it is already closing.
        switch(this.getStyleTypeId())
        {
        case 1:
        case 3:
            // Close the activity right away.
            context.finish();
            
            // Both feedback buttons report an overall POSITIVE result; only the sub-result tells
            // option 1 (positive) from option 2 (negative).
            if(v.getId() == R.id.normeZoOption1Btn ||
                v.getId() == R.id.normeZoOption2Btn)
            {
                try
                {
                    // Notify that the event was closed in a positive manner.
                    notifyEventResult(NormeZoAdvancedListener.NormeZoEventTypes.FEEDBACK_EVENT,
                                      NormeZoAdvancedListener.NormeZoEventResult.POSITIVE);
                    
                    if(v.getId() == R.id.normeZoOption1Btn)
                    {
                        // Good feedback
                        NormeZo.reportEventResult(NormeZoAdvancedListener.NormeZoEventTypes.FEEDBACK_EVENT,
                                                    NormeZoAdvancedListener.NormeZoEventResult.POSITIVE,
                                                    NormeZoAdvancedListener.NormeZoEventSubResult.POSITIVE);
                        
                        // Log custom event
                        NormeZo.reportCustomEvent(NormeZoCustomEvent.NormeZoCustomEventType.POSITIVE_FEEDBACK, context);
                    } else if(v.getId() == R.id.normeZoOption2Btn)
                    {
                        // Bad feedback
                        NormeZo.reportEventResult(NormeZoAdvancedListener.NormeZoEventTypes.FEEDBACK_EVENT,
                                                    NormeZoAdvancedListener.NormeZoEventResult.POSITIVE,
                                                    NormeZoAdvancedListener.NormeZoEventSubResult.NEGATIVE);
                        
                        // Log custom event
                        NormeZo.reportCustomEvent(NormeZoCustomEvent.NormeZoCustomEventType.NEGATIVE_FEEDBACK, context);
                        
                    }
                    
                    /*
                     * Passes the result to the registered listener (if such
                     * exists).
                     */
                    if(NormeZo.getConf().getOnEventResultListener() != null)
                    {
                        // The listener is asked only when one is configured; returning true tells
                        // this page that the host app has taken over the feedback.
                        happyCustomerCallbackReturnValue =
                            NormeZo.getConf().
                                                 getOnEventResultListener().
                                                                           onNormeZoUserFeedback(NormeZoAdvancedListener.NormeZoEventTypes.FEEDBACK_EVENT);
                    }
                    
                    // If the return value of the callback method was true - do
                    // nothing more, if it was false, continue with the default
                    // flow.
                    if(happyCustomerCallbackReturnValue == false)
                    {
                        // Stays null only if neither button id matched, which the enclosing check
                        // rules out.
                        String emailText = null;
                        
                        if(v.getId() == R.id.normeZoOption1Btn)
                        {
                            emailText =
                                context.getString(R.string.tap_reason_feedback_send_email_general_feedback,
                                                  NormeZo.getConf().getAppName());
                        } else if(v.getId() == R.id.normeZoOption2Btn)
                        {
                            emailText =
                                context.getString(R.string.tap_reason_feedback_send_email_negative_feedback,
                                                  NormeZo.getConf().getAppName());
                        }
                        
                        // A chooser is started rather than the email intent itself, so the user
                        // picks which app sends the message.
                        Intent emailIntent =
                            NormeZoUtils.generateEmailIntent(emailText);
                        context.startActivity(Intent.createChooser(emailIntent,
                                                                   context.getString(R.string.tap_reason_feedback_send_mail_using_app)));
                    }
                } catch(Throwable e)
                {
                    // Catches any failure in reporting, the listener call or starting the chooser;
                    // the activity has already been finished, so the user only sees it close.
                    Log.e("NormeZo",
                          "Error while trying to get feedback from user",
                          e);
                }
            } else if(v.getId() == R.id.normeZoOption3Btn)
            {
                // On remind me later click
                this.onRemindMeLaterClick(context);
            }
            break;
        case 2:
        case 4:
            // Close the activity right away.
            context.finish();
            
            // Only the option layouts react in these styles; any other view just closes the
            // activity, and there is no option 3 branch here.
            if(v.getId() == R.id.normeZoOption1BtnLayout)
            {
                this.onLeaveFeedbackClick(context);
            } else if(v.getId() == R.id.normeZoOption2BtnLayout)
            {
                this.onRemindMeLaterClick(context);
            }
            
            break;
        }
    }
}

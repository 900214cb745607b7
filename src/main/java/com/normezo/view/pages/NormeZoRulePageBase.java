/*
 * Builds and drives a dialog-style rule page shown inside a NormeZoActivity, reporting each
 * outcome both to NormeZo and to the host's event-result listener. The static factory picks a
 * concrete page from the event type, and the constructor fixes a style id, which configuration can
 * replace. onCreate reports DISPLAYED, inflates one of four layouts chosen by that style id and
 * attaches the caller's click listener. Each onResume then runs the subclass's configurePage; the
 * two-argument configurePage fills views looked up by id, so it only works after the layout for
 * the same style id is set. Back, remind-later and feedback actions end in reportEventResult plus
 * notifyEventResult, in differing orders.
 */
package com.normezo.view.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normezo.R;
import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoAdvancedListener;
import com.normezo.sdk.NormeZoConfiguration;
import com.normezo.sdk.NormeZoNetworkImageView;
import com.normezo.view.base.NormeZoActivity;
import com.normezo.view.util.NormeZoUtils;

/**
 * Abstract class for rule UI.
 */
public abstract class NormeZoRulePageBase {

    /**
     * Runs on every onResume, so anything set here is reapplied each time the activity comes back
     * to the foreground.
     */
    protected abstract void configurePage(NormeZoActivity normeZoActivity);
    /**
     * Subclasses react to a tapped view here; which views can arrive depends on the listener the
     * caller wires up in onCreate.
     */
    public abstract void onClick(NormeZoActivity normeZoActivity, View view);
    public abstract boolean parseBundle();
    /**
     * The Bundle the page was built with, handed to subclasses through getParams.
     */
    private Bundle params;
    /**
     * Fixed for the page's lifetime; every result this class reports is tagged with it.
     */
    private NormeZoAdvancedListener.NormeZoEventTypes eventType;
    /**
     * Selects layout and view setup: only 1 to 4 are handled, and any other value leaves the
     * activity with no content view and no views configured.
     */
    private byte styleTypeId;


    /**
     * The style id passed in by the subclass is only a default. The configured page entry for this
     * event type wins when present and its template id is not -1. Example: a subclass passes 1 and
     * the configuration returns 3, so the page uses the style-3 layout; if the configuration
     * returns -1 or there is no entry, 1 stays.
     */
    protected NormeZoRulePageBase(Bundle params, NormeZoAdvancedListener.NormeZoEventTypes eventType, byte styleTypeId){
        this.params = params;
        this.eventType = eventType;
        this.styleTypeId = styleTypeId;

        // This works only because eventType is assigned above: getEventType reads the field, so
        // moving this lookup earlier would query configuration with null.
        NormeZoConfiguration.NormeZoPageConf pc = NormeZo.getConf().getUiConfByEventType(getEventType());
        if(pc!=null && pc.getUITemplateId() !=-1)
        {
            this.styleTypeId = pc.getUITemplateId();
        }

    }

    /**
     * Maps an event type to its page class. Types not listed return null, so callers must check
     * the result. Because this is a switch on an enum, a null eventType throws
     * NullPointerException rather than returning null.
     */
    public static NormeZoRulePageBase createPageByEventType(NormeZoAdvancedListener.NormeZoEventTypes eventType, Bundle params){
        NormeZoRulePageBase page = null;
        switch (eventType){
            // Rating and feedback each get their own page class; the event type is still passed so
            // results are reported under it.
            case REQUEST_FOR_RATE_EVENT:
                page = new NormeZoRatingPage(params, eventType);
                break;
            case FEEDBACK_EVENT:
                page = new NormeZoFeedbackPage(params, eventType);
                break;
            // All ten share targets fall through to a single page class, which receives the exact
            // eventType to tell the target apart.
            case SHARE_APP_TO_TWITTER_EVENT:
            case SHARE_APP_TO_FACEBOOK_EVENT:
            case SHARE_APP_TO_WHATSAPP_EVENT:
            case SHARE_APP_TO_WECHAT_EVENT:
            case SHARE_APP_TO_KAKAO_EVENT:
            case SHARE_APP_TO_VK_EVENT:
            case SHARE_APP_TO_KIK_EVENT:
            case SHARE_APP_TO_LINE_EVENT:
            case SHARE_APP_TO_VIBER_EVENT:
            case SHARE_APP_TO_SMS_EVENT:
                page = new NormeZoShareAppPage(params, eventType);
                break;
        }
        // Still null when no case matched.
        return page;
    }

    /**
     * Forwards a result to the host listener if one is configured. Any Throwable, including one
     * thrown by the host's own code, is logged and swallowed, so a failing listener cannot break
     * the dialog flow.
     */
    protected void notifyEventResult(NormeZoAdvancedListener.NormeZoEventTypes type, NormeZoAdvancedListener.NormeZoEventResult res){
        try {
            if (NormeZo.getConf().getOnEventResultListener() != null) {
                NormeZo.getConf().getOnEventResultListener().onNormeZoEventResult(type, res);
            }
        }catch (Throwable tr){
            Log.e("NormeZo", "Error notifying about event result", tr);
        }
    }


    protected Bundle getParams() {
        return params;
    }

    protected NormeZoAdvancedListener.NormeZoEventTypes getEventType() {
        return eventType;
    }


    /**
     * Counts the page as DISPLAYED before any layout is inflated, so the report is made even if
     * inflation or listener wiring later fails. The host listener is not notified of this result
     * here.
     */
    public void onCreate(NormeZoActivity normeZoActivity, View.OnClickListener clickListener) {
        NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.DISPLAYED);
        //set page layout
        registerListenersForPageStyle(normeZoActivity, clickListener);

    }

    /**
     * Runs after onCreate and again after every pause, so configuration is reapplied to the
     * existing views rather than to a newly inflated layout.
     */
    public void onResume(NormeZoActivity normeZoActivity) {
        //configure relevant UI:
        configurePage(normeZoActivity);
    }

    /**
     * Empty by default; pages that start other activities for a result override it.
     */
    public void onActivityResult(NormeZoActivity normeZoActivity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Only the back key is reported, first to NormeZo and then to the host listener. Finishing
     * the activity is left to the caller.
     */
    public void onKeyDown(NormeZoActivity normeZoActivity, int keyCode, KeyEvent event) {
        // Any other key is ignored: nothing is reported and the event is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NormeZo.reportEventResult(eventType, NormeZoAdvancedListener.NormeZoEventResult.DISMISSED_BY_BACK_BUTTON);
            notifyEventResult(eventType, NormeZoAdvancedListener.NormeZoEventResult.DISMISSED_BY_BACK_BUTTON);
        }
    }

    /**
     * Read by both registerListenersForPageStyle and the two-argument configurePage; they must see
     * the same value, or configurePage looks up views that the inflated layout lacks.
     */
    protected byte getStyleTypeId() {
        return styleTypeId;
    }

    /**
     * Only useful before onCreate, since the layout is chosen there; changing it later makes
     * configurePage target a different layout than the one on screen.
     */
    protected void setStyleTypeId(byte styleTypeId) {
        this.styleTypeId = styleTypeId;
    }

    protected void onLeaveFeedbackClick(NormeZoActivity normeZoActivity){
        // Without a listener, or when the listener does not handle it, fall back to an e-mail chooser
        boolean doFinish = true;
        // The host listener is told before NormeZo records the result, which is the opposite
        // order from onKeyDown and onRemindMeLaterClick.
        notifyEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.FEEDBACK);
        // The FEEDBACK result is recorded before the listener is asked whether it handles
        // feedback, so it counts even when the chooser below never opens.
        NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.FEEDBACK);
        try {
            if (NormeZo.getConf().getOnEventResultListener() != null) {
                // A listener returning true means it handled feedback itself, so doFinish becomes
                // false and no chooser opens; returning false, or having no listener, leaves it
                // true.
                doFinish = !NormeZo.getConf().getOnEventResultListener().onNormeZoUserFeedback(getEventType());
            }
            if(doFinish) {
                // doFinish only decides whether the chooser opens; the activity is not finished
                // here. The e-mail text comes from a string resource formatted with the configured
                // app name, and the chooser title from a second string resource.
                normeZoActivity.startActivity(Intent.createChooser(NormeZoUtils.generateEmailIntent(normeZoActivity.getString(R.string.tap_reason_feedback_send_email_general_feedback, NormeZo.getConf().getAppName())), normeZoActivity.getString(R.string.tap_reason_feedback_send_mail_using_app)));
            }
        } catch (Throwable e) {
            // Covers failures in the listener call and in starting the chooser; the result has
            // already been reported, and the page stays open.
            Log.e("NormeZo", "Error while trying to get feedback from user", e);
        }

    }

    /**
     * Reports POSTPONED to NormeZo, then to the host listener, and only then closes the activity,
     * so both see the result before the activity finishes.
     */
    protected void onRemindMeLaterClick(NormeZoActivity normeZoActivity){
        NormeZo.reportEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSTPONED);
        notifyEventResult(getEventType(), NormeZoAdvancedListener.NormeZoEventResult.POSTPONED);
        normeZoActivity.finish();
    }


    /**
     * Inflates the layout for the style id and attaches the one click listener to every option.
     * Styles 1 and 3 use three buttons, while styles 2 and 4 use two option rows. Styles 3 and 4
     * also clear the window background. An unknown style id sets nothing, and the later
     * configurePage then fails on missing views.
     */
    protected void registerListenersForPageStyle(NormeZoActivity normeZoActivity, View.OnClickListener clickListener) {

        switch (getStyleTypeId()){
            case 1:
                normeZoActivity.setContentView(R.layout.tap_reason_three_btn_style1_dialog);
                // All three buttons share one listener, so the listener must tell them apart by
                // view id.
                View button1 = normeZoActivity.findViewById(R.id.normeZoOption1Btn);
                View button2 = normeZoActivity.findViewById(R.id.normeZoOption2Btn);
                View button3 = normeZoActivity.findViewById(R.id.normeZoOption3Btn);
                button1.setOnClickListener(clickListener);
                button2.setOnClickListener(clickListener);
                button3.setOnClickListener(clickListener);
                break;
            case 2:
                normeZoActivity.setContentView(R.layout.tap_reason_two_btn_style1_dialog);
                // In two-option styles the listener goes on the whole option layout rather than an
                // inner button, so a tap anywhere in the row counts.
                View option1BtnLayout = normeZoActivity.findViewById(R.id.normeZoOption1BtnLayout);
                View option2BtnLayout = normeZoActivity.findViewById(R.id.normeZoOption2BtnLayout);
                option1BtnLayout.setOnClickListener(clickListener);
                option2BtnLayout.setOnClickListener(clickListener);
                break;
            case 3:
                normeZoActivity.setContentView(R.layout.tap_reason_three_btn_style2_dialog);
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog window background.
                normeZoActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // These reuse the variables declared in case 1, which stay in scope across the
                // whole switch block in Java; removing or renaming the case-1 declarations breaks
                // this case.
                button1 = normeZoActivity.findViewById(R.id.normeZoOption1Btn);
                button2 = normeZoActivity.findViewById(R.id.normeZoOption2Btn);
                button3 = normeZoActivity.findViewById(R.id.normeZoOption3Btn);
                button1.setOnClickListener(clickListener);
                button2.setOnClickListener(clickListener);
                button3.setOnClickListener(clickListener);
                break;
            case 4:
                normeZoActivity.setContentView(R.layout.tap_reason_two_btn_style2_dialog);

                normeZoActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                option1BtnLayout = normeZoActivity.findViewById(R.id.normeZoOption1BtnLayout);
                option2BtnLayout = normeZoActivity.findViewById(R.id.normeZoOption2BtnLayout);
                option1BtnLayout.setOnClickListener(clickListener);
                option2BtnLayout.setOnClickListener(clickListener);
                break;
        }

    }

    /**
     * Fills the views of the inflated layout from pageConfiguration according to the style id. The
     * lint suppressions cover passing color resource ids into color-setting helpers and looking up
     * the same view ids in several cases.
     */
    @SuppressLint({"ResourceAsColor", "DefaultLocale", "CutPasteId"})
    protected void configurePage(NormeZoActivity normeZoActivity, NormeZoStyledPageConfiguration pageConfiguration) {

        // A view missing from the current layout makes findViewById return null and the next call
        // throw. The catch below logs this, leaving the remaining views unconfigured rather than
        // crashing the activity.
        try {
            // Reused for the option 1, 2 and 3 text views in styles 1 and 3, so each assignment
            // must come right before that option's own setup.
            TextView conf1Text = null;


            // Must match the layout chosen in registerListenersForPageStyle for the same id; any
            // other value configures nothing.
            switch (getStyleTypeId()) {
                case 1:

                    NormeZoNetworkImageView topNiv = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoTopImg);

                    // The top icon is optional in styles 1 and 2, always shown in style 3, and in
                    // style 4 its visibility is left as the layout defines it.
                    if (pageConfiguration.isShowTopIcon()) {
                        topNiv.setVisibility(View.VISIBLE);
                        topNiv.loadUrl(pageConfiguration.getTopIconUrl(), pageConfiguration.getTopIconResourceId());
                    } else {
                        topNiv.setVisibility(View.GONE);
                    }

                    //Main title
                    TextView title = (TextView) normeZoActivity.findViewById(R.id.normeZoMainHeaderTxt);
                    title.setText(pageConfiguration.getMainTitle());
                    title.setTextColor(pageConfiguration.getMainTitleTextColor());

                    //Secondary title
                    title = (TextView) normeZoActivity.findViewById(R.id.normeZoSecondaryHeaderTxt);
                    title.setText(pageConfiguration.getSecondaryTitle());
                    title.setTextColor(pageConfiguration.getSecondaryTitleTextColor());

                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoMainMsgLayout), pageConfiguration.getHeaderBGColor(), 0);


                    //Configure option 1 btn:
                    conf1Text = (TextView) normeZoActivity.findViewById(R.id.normeZoOption1BtnTxt);
                    conf1Text.setText(pageConfiguration.getOption1BtnText());
                    NormeZoUtils.setTextViewStyle(conf1Text, pageConfiguration.isOption1BtnTextIsBold());

                    // Option 1 gets its own color plus the selection color; the last argument is 0
                    // here, while options 2 and 3 below pass a border color resource.
                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption1Btn), pageConfiguration.getOption1BtnBGColor(), pageConfiguration.getSelectionBGColor(), 0);

                    //change text color:
                    conf1Text.setTextColor(pageConfiguration.getOption1BtnTextColor());

                    //configure google play icon:
                    ImageView pic = (ImageView) normeZoActivity.findViewById(R.id.normeZoOption1BtnIcn);
                    if (pageConfiguration.isOption1BtnTextShowIcon()) {
                        pic.setImageResource(R.drawable.tap_reason_google_play);
                        pic.setVisibility(View.VISIBLE);
                        // Copies the existing layout params before adding rules, so size and
                        // margins from the layout are kept. In RTL the icon sits right of the text
                        // and otherwise left of it, so it always comes before the text in reading
                        // order.
                        RelativeLayout.LayoutParams picLP = new RelativeLayout.LayoutParams(pic.getLayoutParams());
                        picLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if (NormeZo.getConf().isRtl()) {
                            picLP.addRule(RelativeLayout.RIGHT_OF, R.id.normeZoOption1BtnTxt);
                        } else {
                            picLP.addRule(RelativeLayout.LEFT_OF, R.id.normeZoOption1BtnTxt);
                        }
                        pic.setLayoutParams(picLP);
                    } else {
                        pic.setVisibility(View.GONE);
                    }

                    //Configure option 2 btn:
                    View conf2Btn = normeZoActivity.findViewById(R.id.normeZoOption2Btn);

                    // GONE rather than INVISIBLE, so a hidden option takes no space and the
                    // remaining buttons close up.
                    if (pageConfiguration.isShowOption2Btn()) {
                        conf2Btn.setVisibility(View.VISIBLE);

                        // Now points at option 2's text view; option 1's text setup is already
                        // complete.
                        conf1Text = (TextView) normeZoActivity.findViewById(R.id.normeZoOption2BtnTxt);
                        conf1Text.setText(pageConfiguration.getOption2BtnText());
                        NormeZoUtils.setTextViewStyle(conf1Text, pageConfiguration.isOption2BtnTextIsBold());

                        NormeZoUtils.setBackgroundColor(conf2Btn, pageConfiguration.getOption2BtnBGColor(), pageConfiguration.getSelectionBGColor(), R.color.tap_reason_3_btn_style2_border_color);
                        //change text color:
                        conf1Text.setTextColor(pageConfiguration.getOption2BtnTextColor());
                    } else {
                        conf2Btn.setVisibility(View.GONE);
                    }

                    //Configure option 3 btn:
                    View conf3Btn = normeZoActivity.findViewById(R.id.normeZoOption3Btn);

                    if (pageConfiguration.isShowOption3Btn()) {
                        conf3Btn.setVisibility(View.VISIBLE);

                        conf1Text = (TextView) normeZoActivity.findViewById(R.id.normeZoOption3BtnTxt);
                        conf1Text.setText(pageConfiguration.getOption3BtnText());
                        NormeZoUtils.setTextViewStyle(conf1Text, pageConfiguration.isOption3BtnTextIsBold());

                        NormeZoUtils.setBackgroundColor(conf3Btn, pageConfiguration.getOption3BtnBGColor(), pageConfiguration.getSelectionBGColor(), R.color.tap_reason_3_btn_style2_border_color);
                        //change text color:
                        conf1Text.setTextColor(pageConfiguration.getOption3BtnTextColor());
                    } else {
                        conf3Btn.setVisibility(View.GONE);
                    }


                    break;

                case 2:

                    //Top Icon:
                    NormeZoNetworkImageView twoBtnStyle1TopImgNiv = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoTopImg);

                    if (pageConfiguration.isShowTopIcon()) {
                        twoBtnStyle1TopImgNiv.setVisibility(View.VISIBLE);
                        twoBtnStyle1TopImgNiv.loadUrl(pageConfiguration.getTopIconUrl(), pageConfiguration.getTopIconResourceId());
                    } else {
                        twoBtnStyle1TopImgNiv.setVisibility(View.GONE);
                    }

                    //Main title
                    TextView txt = (TextView) normeZoActivity.findViewById(R.id.normeZoMainHeaderTxt);
                    txt.setText(pageConfiguration.getMainTitle());
                    txt.setTextColor(pageConfiguration.getMainTitleTextColor());

                    //Secondary title
                    txt = (TextView) normeZoActivity.findViewById(R.id.normeZoSecondaryHeaderTxt);
                    txt.setText(pageConfiguration.getSecondaryTitle());
                    txt.setTextColor(pageConfiguration.getSecondaryTitleTextColor());

                    View header = normeZoActivity.findViewById(R.id.normeZoMainHeaderLayout);
                    ImageView hLine = (ImageView) normeZoActivity.findViewById(R.id.normeZoHeaderSeparaterImg);
                    NormeZoUtils.setBackgroundColor(header, pageConfiguration.getHeaderBGColor());
                    // The separator line under the header is tinted with the header color so the
                    // two match.
                    NormeZoUtils.changeDrawableColor(hLine.getDrawable(), pageConfiguration.getHeaderBGColor());

                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoBodyLayout), pageConfiguration.getBodyBGColor());


                    TextView conf1Text2 = (TextView) normeZoActivity.findViewById(R.id.normeZoOption1BtnTxt);
                    NormeZoNetworkImageView conf1Niv = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoOption1BtnIcn);
                    View conf1Btn = normeZoActivity.findViewById(R.id.normeZoOption1BtnLayout);

                    conf1Text2.setText(pageConfiguration.getOption1BtnText());
                    NormeZoUtils.setTextViewStyle(conf1Text2, pageConfiguration.isOption1BtnTextIsBold());

                    NormeZoUtils.setBackgroundColor(conf1Btn, pageConfiguration.getOption1BtnBGColor(), pageConfiguration.getSelectionBGColor(), R.color.tap_reason_style2_border_color);

                    //change text color:
                    conf1Text2.setTextColor(pageConfiguration.getOption1BtnTextColor());

                    conf1Niv.loadUrl(pageConfiguration.getOption1BtnUrl(), pageConfiguration.getOption1BtnResourceId());

                    TextView conf2Text2 = (TextView) normeZoActivity.findViewById(R.id.normeZoOption2BtnTxt);
                    NormeZoNetworkImageView conf2Niv = (NormeZoNetworkImageView)  normeZoActivity.findViewById(R.id.normeZoOption2BtnIcn);
                    // Option 2 in this style always gets a transparent base with only the
                    // selection color and border, while option 1 takes its configured background
                    // color. In styles 2 and 4 neither option has a show or hide switch.
                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption2BtnLayout), android.R.color.transparent, pageConfiguration.getSelectionBGColor(), R.color.tap_reason_style2_border_color);

                    conf2Text2.setText(pageConfiguration.getOption2BtnText());
                    NormeZoUtils.setTextViewStyle(conf2Text2, pageConfiguration.isOption2BtnTextIsBold());
                    //change text color:
                    conf2Text2.setTextColor(pageConfiguration.getOption2BtnTextColor());
                    conf2Niv.loadUrl(pageConfiguration.getOption2BtnUrl(), pageConfiguration.getOption2BtnResourceId());

                    // The round separator between the two options takes the header and body
                    // colors, and its text is then painted in the body color, the second color
                    // given here.
                    NormeZoUtils.createRoundView(normeZoActivity.findViewById(R.id.normeZoOptionsSeparatorLayout), pageConfiguration.getHeaderBGColor(), pageConfiguration.getBodyBGColor());
                    TextView normeZoOptionsSeparatorTxt = (TextView) normeZoActivity.findViewById(R.id.normeZoOptionsSeparatorTxt);
                    normeZoOptionsSeparatorTxt.setText(pageConfiguration.getOptionsSeparatorText());
                    normeZoOptionsSeparatorTxt.setTextColor(pageConfiguration.getBodyBGColor());
                    break;

                case 3:

                    NormeZoNetworkImageView threeBtnStyle2Niv = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoTopImg);
                    // Unlike styles 1 and 2, isShowTopIcon is not consulted: the top image is
                    // always made visible.
                    threeBtnStyle2Niv.setVisibility(View.VISIBLE);
                    threeBtnStyle2Niv.loadUrl(pageConfiguration.getTopIconUrl(), pageConfiguration.getTopIconResourceId());

                    // The image wrapper is drawn as a round view in the header color.
                    NormeZoUtils.createRoundView(normeZoActivity.findViewById(R.id.normeZoTopImgWrapper), pageConfiguration.getHeaderBGColor(), 0);

                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoBodyLayout), pageConfiguration.getBodyBGColor());

                    //Main title
                    txt = (TextView) normeZoActivity.findViewById(R.id.normeZoMainHeaderTxt);
                    txt.setText(pageConfiguration.getMainTitle());
                    txt.setTextColor(pageConfiguration.getMainTitleTextColor());

                    //Secondary title
                    txt = (TextView) normeZoActivity.findViewById(R.id.normeZoSecondaryHeaderTxt);
                    txt.setText(pageConfiguration.getSecondaryTitle());
                    txt.setTextColor(pageConfiguration.getSecondaryTitleTextColor());


                    //Configure option 1 btn:
                    conf1Text = (TextView) normeZoActivity.findViewById(R.id.normeZoOption1BtnTxt);
                    conf1Text.setText(pageConfiguration.getOption1BtnText());
                    NormeZoUtils.setTextViewStyle(conf1Text, pageConfiguration.isOption1BtnTextIsBold());

                    // Style 3 splits each option: a separate color view carries the option's color
                    // and selection color, while the button itself gets base 0 with only selection
                    // color and a border.
                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption1ColorView), pageConfiguration.getOption1BtnBGColor(), pageConfiguration.getSelectionBGColor());
                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption1Btn), 0, pageConfiguration.getSelectionBGColor(), R.color.tap_reason_3_btn_style2_border_color);

                    //change text color:
                    conf1Text.setTextColor(pageConfiguration.getOption1BtnTextColor());

                    //configure google play icon:
                    pic = (ImageView) normeZoActivity.findViewById(R.id.normeZoOption1BtnIcn);
                    if (pageConfiguration.isOption1BtnTextShowIcon()) {
                        pic.setImageResource(R.drawable.tap_reason_google_play);
                        pic.setVisibility(View.VISIBLE);


                        // Same placement as style 1: centered, with the icon on the text's leading
                        // side for the current direction.
                        RelativeLayout.LayoutParams picLP = new RelativeLayout.LayoutParams(pic.getLayoutParams());
                        picLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if (NormeZo.getConf().isRtl()) {
                            picLP.addRule(RelativeLayout.RIGHT_OF, R.id.normeZoOption1BtnTxt);
                        } else {
                            picLP.addRule(RelativeLayout.LEFT_OF, R.id.normeZoOption1BtnTxt);
                        }
                        pic.setLayoutParams(picLP);
                    } else {
                        pic.setVisibility(View.GONE);
                    }

                    //Configure option 2 btn:
                    conf2Btn = normeZoActivity.findViewById(R.id.normeZoOption2Btn);

                    if (pageConfiguration.isShowOption2Btn()) {
                        conf2Btn.setVisibility(View.VISIBLE);

                        conf1Text = (TextView) normeZoActivity.findViewById(R.id.normeZoOption2BtnTxt);
                        conf1Text.setText(pageConfiguration.getOption2BtnText());
                        NormeZoUtils.setTextViewStyle(conf1Text, pageConfiguration.isOption2BtnTextIsBold());

                        // Only a visible option 2 gets its color view and button background set; a
                        // hidden one keeps the layout's values.
                        NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption2ColorView), pageConfiguration.getOption2BtnBGColor(), pageConfiguration.getSelectionBGColor());
                        NormeZoUtils.setBackgroundColor(conf2Btn, 0, pageConfiguration.getSelectionBGColor(), R.color.tap_reason_3_btn_style2_border_color);
                        //change text color:
                        conf1Text.setTextColor(pageConfiguration.getOption2BtnTextColor());
                    } else {
                        conf2Btn.setVisibility(View.GONE);
                    }

                    //Configure option 3 btn:
                    conf3Btn = normeZoActivity.findViewById(R.id.normeZoOption3Btn);

                    if (pageConfiguration.isShowOption3Btn()) {
                        conf3Btn.setVisibility(View.VISIBLE);

                        conf1Text = (TextView) normeZoActivity.findViewById(R.id.normeZoOption3BtnTxt);
                        conf1Text.setText(pageConfiguration.getOption3BtnText());
                        NormeZoUtils.setTextViewStyle(conf1Text, pageConfiguration.isOption3BtnTextIsBold());

                        NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption3ColorView), pageConfiguration.getOption3BtnBGColor(), pageConfiguration.getSelectionBGColor());
                        NormeZoUtils.setBackgroundColor(conf3Btn, 0, pageConfiguration.getSelectionBGColor(), R.color.tap_reason_3_btn_style2_border_color);
                        //change text color:
                        conf1Text.setTextColor(pageConfiguration.getOption3BtnTextColor());
                    } else {
                        conf3Btn.setVisibility(View.GONE);
                    }

                    break;

                case 4:
                    //Top Image
                    NormeZoNetworkImageView twoBtnStyle2TopImgNiv = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoTopImg);

                    // The top image is loaded without touching visibility, so whatever the layout
                    // declares applies.
                    twoBtnStyle2TopImgNiv.loadUrl(pageConfiguration.getTopIconUrl(), pageConfiguration.getTopIconResourceId());

                    // A header color of 0 is treated as unset and leaves the wrapper as the layout
                    // defines it. Because 0 is also fully transparent black as an ARGB int, that
                    // exact color cannot be applied here.
                    if (pageConfiguration.getHeaderBGColor() != 0) {
                        NormeZoUtils.createRoundView(normeZoActivity.findViewById(R.id.normeZoTopImgWrapper), pageConfiguration.getHeaderBGColor(), 0);
                    }

                    //Main title
                    txt = (TextView) normeZoActivity.findViewById(R.id.normeZoMainHeaderTxt);
                    txt.setText(pageConfiguration.getMainTitle());
                    txt.setTextColor(pageConfiguration.getMainTitleTextColor());

                    //Secondary title
                    txt = (TextView) normeZoActivity.findViewById(R.id.normeZoSecondaryHeaderTxt);
                    txt.setText(pageConfiguration.getSecondaryTitle());
                    txt.setTextColor(pageConfiguration.getSecondaryTitleTextColor());

                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoBodyLayout), pageConfiguration.getBodyBGColor());

                    TextView conf1Text3 = (TextView) normeZoActivity.findViewById(R.id.normeZoOption1BtnTxt);
                    NormeZoNetworkImageView conf1Niv3 = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoOption1BtnIcn);
                    View conf1Btn2 = normeZoActivity.findViewById(R.id.normeZoOption1BtnLayout);

                    conf1Text3.setText(pageConfiguration.getOption1BtnText());
                    NormeZoUtils.setTextViewStyle(conf1Text3, pageConfiguration.isOption1BtnTextIsBold());

                    // Both option rows in style 4 get base 0 with only the selection color and no
                    // border, unlike style 2.
                    NormeZoUtils.setBackgroundColor(conf1Btn2, 0, pageConfiguration.getSelectionBGColor());

                    //change text color:
                    conf1Text3.setTextColor(pageConfiguration.getOption1BtnTextColor());

                    conf1Niv3.loadUrl(pageConfiguration.getOption1BtnUrl(), pageConfiguration.getOption1BtnResourceId());

                    TextView conf2Text3 = (TextView) normeZoActivity.findViewById(R.id.normeZoOption2BtnTxt);
                    NormeZoNetworkImageView conf2Niv3 = (NormeZoNetworkImageView) normeZoActivity.findViewById(R.id.normeZoOption2BtnIcn);

                    NormeZoUtils.setBackgroundColor(normeZoActivity.findViewById(R.id.normeZoOption2BtnLayout), 0, pageConfiguration.getSelectionBGColor());

                    conf2Text3.setText(pageConfiguration.getOption2BtnText());
                    NormeZoUtils.setTextViewStyle(conf2Text3, pageConfiguration.isOption2BtnTextIsBold());
                    //change text color:
                    conf2Text3.setTextColor(pageConfiguration.getOption2BtnTextColor());
                    conf2Niv3.loadUrl(pageConfiguration.getOption2BtnUrl(), pageConfiguration.getOption2BtnResourceId());
                    break;

            }
        }catch (Exception e){
            // Logs and stops at the failing step, so views configured before the failure keep
            // their new values while later ones keep layout defaults.
            Log.e("NormeZo", "Error configuring page", e);
        }


    }
}

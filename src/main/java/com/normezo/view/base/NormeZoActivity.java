/*
 * Hosts one rule page chosen from the parameter bundle in the launching intent. onCreate reads the
 * event type id from that bundle and asks NormeZoRulePageBase for the matching page. Only if the
 * page parses the bundle successfully does onCreate hand the activity to it. The validData flag,
 * set once in onCreate, gates every later hand-off to the page for resume, key, click and
 * activity-result events. Between onStart and onStop the activity is registered with NormeZo, and
 * onDestroy clears the shared drawable cache.
 */
package com.normezo.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoAdvancedListener;
import com.normezo.view.pages.NormeZoRulePageBase;
import com.normezo.view.util.NormeZoUtils;

/**
 * Main NormeZoActivity - shows the correct page according to the event type.
 */
public final class NormeZoActivity extends Activity implements
                                                      View.OnClickListener,
                                                      View.OnTouchListener
{
    private static final String TAP_REASON_ACTIVITY_PLEASE_MAKE_SURE_THAT_PARAMS_BUNDLE_EXISTS_IN_THE_INTENT = "NormeZoActivity - Please make sure that params bundle exists in the intent";
    /**
     * Stays false unless a page was found and its parseBundle returned true, so whenever it is
     * true rulePage is non-null; every callback checks it before touching rulePage.
     */
    private boolean validData = false;
    private NormeZoRulePageBase rulePage = null;
    
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("TR_INTENT_BUNDLE_PARAM"))
        {
            // Gets the parameters passed to this activity as a bundle using
            // the relevant intent.
            Bundle parameters =
                getIntent().getBundleExtra("TR_INTENT_BUNDLE_PARAM");
            // A present but empty bundle is treated like a missing one; the early return leaves
            // validData false, so the first click or activity result simply finishes the activity.
            if(parameters == null || parameters.isEmpty())
            {
                Log.e("NormeZo",
                      TAP_REASON_ACTIVITY_PLEASE_MAKE_SURE_THAT_PARAMS_BUNDLE_EXISTS_IN_THE_INTENT);
                return;
            }
            
            // If the bundle contains the event type key, continue
            if(parameters.
                containsKey("TR_INTENT_EVENT_TYPE_PARAM"))
            {
                // Get the correct event type
                NormeZoAdvancedListener.NormeZoEventTypes eventType =
                    NormeZoAdvancedListener.NormeZoEventTypes.
                    getById(parameters.
                               getInt("TR_INTENT_EVENT_TYPE_PARAM"));
                
                // Create the relevant rule page to be shown
                this.rulePage =
                    NormeZoRulePageBase.createPageByEventType(eventType,
                                                                parameters);
                
                // If the relevant rule page is not found - log an error.
                if(rulePage == null)
                {
                    Log.e("NormeZo",
                          "Can't find page for event type " +
                              eventType.name() +
                              " , unknown event type. Please make sure that you are using the latest version of the SDK");
                } else
                {
                    // The page must parse the bundle before its onCreate runs, so a page is never
                    // built from incomplete parameters.
                    this.validData = this.rulePage.parseBundle();
                    if(this.validData)
                    {
                        this.rulePage.onCreate(this, this);
                    } else
                    {
                        Log.e("NormeZo",
                              "Can't open Activity for event type, the bundle parameters are incomplete. " +
                                  "Check the logs for error message.");
                    }
                }
            }
        } else
        {
            Log.e("NormeZo",
                  TAP_REASON_ACTIVITY_PLEASE_MAKE_SURE_THAT_PARAMS_BUNDLE_EXISTS_IN_THE_INTENT);
        }
    }
    
    @Override
    protected final void onStart() {
        super.onStart();
        
        // Registration covers only the visible part of the lifecycle and is undone in onStop.
        NormeZo.register(this);
    }
    
    @Override
    protected final void onStop() {
        super.onStop();
        
        NormeZo.unRegister(this);
    }
    
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        
        // Runs on every destroy of this activity, including one caused by a configuration change.
        NormeZo.clearDrawablesCache();
    }
    
    @Override
    protected final void onResume()
    {
        super.onResume();
        
        if(this.validData)
            this.rulePage.onResume(this);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final void setContentView(int layoutResID)
    {
        // requestFeature has to come before super.setContentView, because Android rejects window
        // features requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        getWindow().setBackgroundDrawable(null);
        // On API 11 and later, the platform flag keeps the window open on outside touches; older
        // versions rely on onTouch consuming such touches on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            this.setFinishOnTouchOutside(false);
        } else
        {
            getWindow().getDecorView().setOnTouchListener(this);
        }
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Consumes a touch only when the data is valid, the action is a press down and it falls
        // outside the window. Any other touch, for example any touch while validData is false,
        // returns false and passes through.
        return validData &&
            event.getAction() == MotionEvent.ACTION_DOWN &&
            NormeZoUtils.isOutOfBounds(event, this, getWindow());
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(!validData)
        {
            return super.onKeyDown(keyCode, event);
        }
        
        // The page sees the key first, but default key handling still runs afterwards, whatever
        // the page does.
        this.rulePage.onKeyDown(this, keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public final void onClick(View v)
    {
        if( !validData)
        {
            // Without a valid page there is nothing to handle the click, so any click closes the
            // activity.
            finish();
            return;
        }
        
        this.rulePage.onClick(this, v);
    }
    
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if( !validData)
        {
            finish();
            return;
        }
        
        // Close this activity
        finish();
        // finish only marks the activity to close, so the page below still receives the result
        // with this activity as its context.
        super.onActivityResult(requestCode, resultCode, data);
        
        // Rule pages that rely on the activity result will get it here.
        this.rulePage.onActivityResult(this, requestCode, resultCode, data);
    }
}

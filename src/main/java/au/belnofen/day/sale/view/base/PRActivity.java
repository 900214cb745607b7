/*
 * Base activity for screens: each start registers with the external SDK, opens an analytics
 * session and, unless a subclass opts out through shouldLoadTask, runs a background connectivity
 * check whose failed result opens the connectivity screen. Each stop undoes the registration and
 * the session. For activities where isScreenTracked holds, it also calls DealsService.clear() and
 * cancels requests tagged for this instance, then cancels the check task.
 */
package au.belnofen.day.sale.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.api.service.deals.DealsService;
import au.belnofen.day.sale.bl.image.VolleyQueue;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.network.NetworkCheckListener;
import au.belnofen.day.sale.bl.network.NetworkCheckTask;
import au.belnofen.day.sale.bl.task.TaskExecutor;
import au.belnofen.day.sale.view.connectivity.ConnectivityActivity;
import au.belnofen.day.sale.view.util.UiUtils;

import com.normezo.sdk.NormeZo;

public abstract class PRActivity extends ActionBarActivity implements NetworkCheckListener {
    private NetworkCheckTask backgroundTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NormeZo.register(this);
        AnalyticsLogger.getInstance().startSession(this);
        startLoadTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
        AnalyticsLogger.getInstance().endSession(this);
        // isScreenTracked doubles as the root-activity test; subclasses returning false keep the
        // deals and their pending requests through a stop.
        boolean isRootActivity = isScreenTracked();
        if (isRootActivity) {
            //clear the deals
            DealsService.clear();
            // The tag is the class name followed by the identity hash, such as the class name then
            // 12345678, so two live instances of one activity get different tags.
            StringBuilder builder = new StringBuilder(getClass().getName());
            builder.append(System.identityHashCode(this));
            String tag = builder.toString();

            //cancel the requests tagged with this activity
            VolleyQueue.getRequestQueue().cancelAll(tag);
        }

        //cancel the task
        if (shouldLoadTask() && backgroundTask != null && !backgroundTask.isCancelled()) {
            // Nulling the field after cancelling keeps a later stop from cancelling it twice;
            // startLoadTask assigns a fresh task on the next start.
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
    }

    protected boolean isScreenTracked() {
        return true;
    }

    /**
     * Each call builds a new task and overwrites the previous reference, so only the latest task
     * can be cancelled in onStop.
     */
    protected final void startLoadTask() {
        if (shouldLoadTask()) {
            backgroundTask = new NetworkCheckTask(this);
            TaskExecutor.execute(backgroundTask);
        }
    }

    @Override
    public void onConnectionChecked(boolean success) {
        // Only a failed check acts; a successful one leaves the current screen as it is.
        if (!success) {
            startActivity(new Intent(PRActivity.this, ConnectivityActivity.class));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected final void exitApp() {
        // The task is sent to the back first, and then this activity finishes.
        moveTaskToBack(true);
        finish();
    }

    protected boolean shouldLoadTask() {
        return true;
    }

    protected final void showNetworkProblem() {
        setActionBarTitle(getString(R.string.network_problem_title));
    }

    // styles the action bar with the given bold title
    protected final void setActionBarTitle(String title) {
        // getSupportActionBar must be non-null here, so the activity's theme needs an action bar;
        // the icon is replaced with a transparent color resource.
        getSupportActionBar().setTitle(UiUtils.createBoldText(title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setIcon(R.color.transparent);
    }
}

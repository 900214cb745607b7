package au.belnofen.day.sale.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.api.service.deals.DealsService;
import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.bl.image.VolleyQueue;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.network.NetworkCheckListener;
import au.belnofen.day.sale.bl.network.NetworkCheckTask;
import au.belnofen.day.sale.bl.task.TaskExecutor;
import au.belnofen.day.sale.view.connectivity.ConnectivityActivity;
import au.belnofen.day.sale.view.container.PRContainer;

import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoFragment;

/**
 * Mirrors PRActivity: tracking, a connectivity check each time onStart() runs, and cleanup in
 * onStop(); the views kept by subclasses are released in onDestroyView().
 */
public abstract class PRFragment extends Fragment implements NetworkCheckListener, NormeZoFragment {
    private NetworkCheckTask backgroundTask;

    // registers tracking and starts the connectivity check
    @Override
    public void onStart() {
        super.onStart();
        NormeZo.registerFragment(this, getActivity());
        // The screen name is the simple class name, not the per-instance tag from
        // getTrackingName.
        AnalyticsLogger.getInstance().sendScreenView(getClass().getSimpleName());
        //add the background task
        backgroundTask = new NetworkCheckTask(this);
        TaskExecutor.execute(backgroundTask);
    }

    // unregisters tracking and stops pending work
    @Override
    public final void onStop() {
        super.onStop();
        NormeZo.unRegisterFragment(this, getActivity());
        //clear the deals
        DealsService.clear();
        String tag = getTrackingName();
        //cancel the requests tagged with this fragment
        VolleyQueue.getRequestQueue().cancelAll(tag);
        //cancel the task
        if (backgroundTask != null && !backgroundTask.isCancelled()) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
    }

    // the content view comes from createContentView, which every page implements
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    // called once getView() returns the content view
    protected void onViewCreated() {
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        //release resources from the current view
        releaseResources();
    }

    public final String getTrackingName() {
        // Gives a per-instance tag rather than a per-class one. It is the class name followed by
        // the identity hash, such as the fully qualified class name plus "12345678".
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append(System.identityHashCode(this));
        return builder.toString().intern();
    }

    protected abstract void releaseResources();

    protected final void showFragment(PRFragment fragment) {
        //get the root container
        PRContainer container = (PRContainer) getActivity();
        container.replaceContent(fragment);
    }

    protected final void sendSupportEmail(int subjectStringResourceId) {
        Intent email = new Intent(Intent.ACTION_SEND);
        String[] to = {"support@company.example"};

        email.putExtra(Intent.EXTRA_EMAIL, to);
        email.putExtra(Intent.EXTRA_SUBJECT,
                getString(subjectStringResourceId));
        email.putExtra(
                Intent.EXTRA_TEXT,
                "App Version -" + DeviceInfo.getAppVersion() + "\nDevice -" + DeviceInfo.getDeviceModel()
                        + "\nOS Version -" + DeviceInfo.getOsVersion() + "\n");

        email.setType("message/rfc822");
        // The chooser lets the user pick the mail app every time.
        startActivity(Intent.createChooser(email, getString(R.string.send_mail_using_app)));
    }

    @Override
    public final void onConnectionChecked(boolean connected) {
        if (!connected) {
            startActivity(new Intent(getActivity(), ConnectivityActivity.class));
        }
    }

    @Override
    public final Context getContext() {
        // Returns null when the fragment is not attached to an activity.
        return getActivity();
    }
}

/*
 * Hosts the app's screens under a sliding side menu and runs a periodic server-maintenance check
 * while the activity is visible. Menu clicks replace the content with a root screen and clear the
 * back stack, while replaceContent pushes deeper screens onto it. onStart schedules the check on a
 * single-thread executor and onStop cancels it. A maintenance result either opens the maintenance
 * screen or restarts this activity on top.
 */
package au.belnofen.day.sale.view.container;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.about.AboutPageFragment;
import au.belnofen.day.sale.view.base.PRFragment;
import au.belnofen.day.sale.view.deals.categories.DealCategoriesFragment;
import au.belnofen.day.sale.view.feedback.FeedbackMainFragment;
import au.belnofen.day.sale.view.holder.Holder;
import au.belnofen.day.sale.view.maintenance.MaintenanceChecker;
import au.belnofen.day.sale.view.maintenance.ServerMaintenanceActivity;
import au.belnofen.day.sale.view.util.UiUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.normezo.sdk.NormeZo;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PRContainer extends SlidingFragmentActivity implements AdapterView.OnItemClickListener,
		MaintenanceChecker.MaintenanceListener {

	/**
	 * Entry whose screen is showing; it is set on every root navigation and logged when the next
	 * menu click arrives.
	 */
	private LeftMenuItem currentItem;
	/**
	 * Handle to the scheduled check; it is non-null only between onStart and onStop.
	 */
	private Future<?> pendingFuture;
	private ScheduledExecutorService executor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		setBehindContentView(getLayoutInflater().inflate(R.layout.left_menu_layout, null));
		final ListView menuList = (ListView) findViewById(R.id.left_menu);
		menuList.setAdapter(new LeftMenuAdapter(this, LeftMenuItem.values()));
		
		// The first screen is the category list, titled with the home entry's string.
		DealCategoriesFragment dealCategories = new DealCategoriesFragment(0L, getString(LeftMenuItem.CATEGORIES.getTitleRes()));
		showFragment(dealCategories, LeftMenuItem.CATEGORIES);
		SlidingMenu menu = getSlidingMenu();

		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.left_menu_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setFadeDegree(0.95f);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.blank_img);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		setTitleRes(LeftMenuItem.CATEGORIES.getTitleRes());
		menuList.setOnItemClickListener(this);
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	protected void onStart() {
		super.onStart();
		NormeZo.register(this);
		// An initial delay of 0 runs a check as soon as the activity starts; each later check
		// waits CHECK_INTERVAL_SECONDS after the previous one finishes.
		setPending(executor.scheduleWithFixedDelay(new MaintenanceChecker(this), 0,
				MaintenanceChecker.CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS));
	}

	@Override
	protected void onStop() {
		super.onStop();
		NormeZo.unRegister(this);
		if (getPending() != null) {
			// Passing true interrupts a check in progress; the field is then cleared so no stale
			// handle remains after stop.
			getPending().cancel(true);
			clearPending();
		}
	}

	public final void setTitleRes(int titleRes) {
		setActionBarTitle(getString(titleRes));
	}

	@SuppressLint("DefaultLocale")
	public final void setActionBarTitle(String title) {
		// Uppercases the title with the default locale and bolds the whole string.
		getSupportActionBar().setTitle(UiUtils.createBoldText(title.toUpperCase()));
	}

	private void showFragment(Fragment fragment, LeftMenuItem item) {
		if (fragment != null) {
			// a root item starts a new back stack
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			currentItem = item;
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			getSlidingMenu().showContent();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// With nothing stacked, the home button opens or closes the menu; otherwise it acts as
			// back and pops one screen.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				toggle();
				return true;
			}
			getSupportFragmentManager().popBackStack();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public final void replaceContent(PRFragment fragment) {
		if (fragment != null) {
			// The fragment's tracking name labels the back-stack entry, and a later root
			// navigation pops it along with the rest.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
					.addToBackStack(fragment.getTrackingName()).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LeftMenuItem item = ((Holder<?, LeftMenuItem>)view.getTag()).getKey();
		// Logs the item that was selected before this click.
		currentItem.logSelection();
		// This stays null only if an enum constant has no case below; showFragment then does
		// nothing.
		PRFragment fragment = null;
		switch (item) {
		case CATEGORIES:
			fragment = new DealCategoriesFragment(0L, getString(LeftMenuItem.CATEGORIES.getTitleRes()));
			break;
		case FEEDBACK:
			fragment = new FeedbackMainFragment();
			break;
		case ABOUT:
			fragment = new AboutPageFragment();
			break;
		}
		showFragment(fragment, item);
	}
	
	
	/**
	 * The three accessors synchronize on the activity, so the future is always read and written
	 * under the same lock.
	 */
	private synchronized void setPending(Future<?> future) {
		pendingFuture = future;
	}
	
	private synchronized void clearPending() {
		pendingFuture = null;
	}
	
	private synchronized Future<?> getPending() {
		return pendingFuture;
	}

	@Override
	public final void onMaintenanceChanged(final boolean isMaintenanceFinished) {
		// The checker may call back from the executor thread, so starting activities is posted to
		// the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				if (isMaintenanceFinished) {
					Intent intent = new Intent(PRContainer.this, PRContainer.class);
					// CLEAR_TOP returns to an existing instance of this activity and finishes any
					// screens opened above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(PRContainer.this, ServerMaintenanceActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}

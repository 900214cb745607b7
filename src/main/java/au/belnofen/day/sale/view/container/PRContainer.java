package au.belnofen.day.sale.view.container;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * Main screen: hosts the sliding left menu, swaps the content fragment and reacts to maintenance
 * changes.
 */
public class PRContainer extends SlidingFragmentActivity implements AdapterView.OnItemClickListener,
		MaintenanceChecker.MaintenanceListener {

	private LeftMenuItem currentItem;
	private Future<Runnable> pendingFuture;
	private ScheduledExecutorService executor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		setBehindContentView(getLayoutInflater().inflate(R.layout.left_menu_layout, null));
		final ListView menuList = (ListView) findViewById(R.id.left_menu);
		menuList.setAdapter(new LeftMenuAdapter(this, LeftMenuItem.values()));
		
		DealCategoriesFragment dealCategories = new DealCategoriesFragment(0L, getString(LeftMenuItem.CATEGORIES.getTitleRes()));
		// Must run before any menu click. onItemClick calls logSelection on currentItem, which
		// this call sets.
		showFragment(dealCategories, LeftMenuItem.CATEGORIES);
		SlidingMenu menu = i();

		menu.a(0);
		menu.j();
		menu.c(R.drawable.left_menu_shadow);
		menu.i();
		menu.b(1);
		menu.a(0.95f);

		e().a(true);
		e().c(true);
		e().a(R.drawable.blank_img);
		e().b(true);

		setTitleRes(LeftMenuItem.CATEGORIES.getTitleRes());
		menuList.setOnItemClickListener(this);
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	protected void onStart() {
		super.onStart();
		NormeZo.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NormeZo.unRegister(this);
		// pendingFuture is read and cleared only through the synchronized accessors. The task is
		// cancelled with interruption, then the reference is dropped.
		if (getPending() != null) {
			getPending().cancel(true);
			clearPending();
		}
	}

	public final void setTitleRes(int titleRes) {
		setActionBarTitle(getString(titleRes));
	}

	/**
	 * toUpperCase uses the default locale, so the title's letters can differ between device
	 * locales. The title must not be null.
	 */
	@SuppressLint("DefaultLocale")
	public final void setActionBarTitle(String title) {
		e().a(UiUtils.createBoldText(title.toUpperCase()));
	}

	private void showFragment(Fragment fragment, LeftMenuItem item) {
		if (fragment != null) {
			d().d();
			currentItem = item;
			d().a().a(fragment).a();
			i().e();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both branches return true, so a home press never reaches the superclass.
		case android.R.id.home:
			if (d().e() == 0) {
				j();
				return true;
			}
			d().c();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public final void replaceContent(PRFragment fragment) {
		if (fragment != null) {
			d().a().a(fragment).a(fragment.getTrackingName()).a();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the Holder that LeftMenuAdapter set, and its key is the row's LeftMenuItem.
		LeftMenuItem item = ((Holder<LeftMenuItem>)view.getTag()).getKey();
		// Logs the item that was selected before this click.
		currentItem.logSelection();
		PRFragment fragment = null;
		// If an enum constant is missing from this switch, fragment stays null and showFragment
		// then does nothing.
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
	
	
	private synchronized void clearPending() {
		pendingFuture = null;
	}
	
	private synchronized Future<Runnable> getPending() {
		return pendingFuture;
	}

	@Override
	public final void onMaintenanceChanged(final boolean isMaintenanceFinished) {
		// runOnUiThread runs this directly when already on the UI thread and posts it there
		// otherwise.
		runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				if (isMaintenanceFinished) {
					Intent intent = new Intent(PRContainer.this, PRContainer.class);
					// CLEAR_TOP returns to an existing PRContainer in the task and closes the
					// activities above it, such as the maintenance screen.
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

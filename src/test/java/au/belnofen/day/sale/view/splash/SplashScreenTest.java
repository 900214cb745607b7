/*
 * Starts the app through its splash and checks what startup set up: the SDK, device info, fonts
 * and image loader. It also checks that startup logged its start and opened the main screen with
 * the home categories and a three-item menu. It then crashes a plain thread to check that the
 * app's crash handler passes the exception on to the handler that was in place before the app
 * started.
 */
package au.belnofen.day.sale.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.device.DeviceInfo;
import au.belnofen.day.sale.bl.image.ImageManager;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.deals.categories.DealCategoriesFragment;

import com.normezo.sdk.NormeZo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SplashScreenTest extends AppTest {

	/** What reached the handler that the platform set before the app started. */
	private static final List<Throwable> uncaught = new ArrayList<Throwable>();

	@BeforeClass
	public static void platformHandler() {
		// Installed before any test starts the app, so the app's handler finds this one already
		// set and hands crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught.add(ex));
	}

	/** MyApplication initialises everything, and the splash opens the main screen with its menu. */
	@Test
	public void startInitialisesTheAppAndOpensTheMainScreen() throws Exception {
		PRContainer container = startApp().get();
		// the SDK keeps the display name only once init has passed its checks
		assertEquals("Day Sale", NormeZo.getConf().getAppName());
		assertEquals("1.0", DeviceInfo.getAppVersion());
		assertNotNull(DeviceInfo.getRegularTypeface());
		assertNotNull(DeviceInfo.getBoldTypeface());
		assertNotNull(ImageManager.getInstance().getImageLoader());
		idleUntil(() -> loggedEvents().contains("APP_INIT"));

		assertEquals("HOME", container.getSupportActionBar().getTitle().toString());
		assertEquals(3, ((ListView) container.findViewById(R.id.left_menu)).getCount());
		assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				instanceof DealCategoriesFragment);

		// the app's crash handler logs a crash, then hands it on to the platform's
		RuntimeException crash = new RuntimeException("crash");
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		// The uncaught handler runs on the dying thread before the thread ends, so after join the
		// list holds what it recorded; a single entry shows the crash was handed on exactly once.
		thread.join();
		assertEquals(Collections.singletonList(crash), uncaught);
	}
}

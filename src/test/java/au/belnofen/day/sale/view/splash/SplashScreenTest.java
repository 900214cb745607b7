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

import org.junit.Test;

public class SplashScreenTest extends AppTest {

	/** Job 1: MyApplication initialises everything, and the splash opens the main screen with its menu. */
	@Test
	public void startInitialisesTheAppAndOpensTheMainScreen() throws Exception {
		PRContainer container = startApp().get();
		// the SDK keeps the display name only once init has passed its checks
		assertEquals("Day Sale", NormeZo.getConf().getAppName());
		assertEquals("1.0", DeviceInfo.getAppId());
		assertNotNull(DeviceInfo.getRegularTypeface());
		assertNotNull(DeviceInfo.getBoldTypeface());
		assertNotNull(ImageManager.getInstance().getImageLoader());
		idleUntil(() -> loggedEvents().contains("APP_INIT"));

		assertEquals("HOME", container.getSupportActionBar().getTitle().toString());
		assertEquals(3, ((ListView) container.findViewById(R.id.left_menu)).getCount());
		assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				instanceof DealCategoriesFragment);
	}
}

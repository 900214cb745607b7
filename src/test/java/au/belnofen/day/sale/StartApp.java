/*
 * Runs the whole app once without a device. With both servers on fixed ports, it starts the app
 * and waits until the deal category list has rows. It then prints the action bar title, every
 * left-menu label and every category name, and renders the window into a 480×800 bitmap saved as a
 * PNG. The activity is paused, stopped and destroyed before AppTest's @After stops the servers.
 */
package au.belnofen.day.sale;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.belnofen.day.sale.view.container.PRContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): starts the stand-in servers on the settings' default
 * ports, runs the app from MyApplication and SplashScreen, prints what PRContainer shows and saves a PNG of it
 * to target/start.png; the servers stop afterwards.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Override
	protected int dealsPort() {
		return 18080;
	}

	@Override
	protected int normeZoPort() {
		return 18443;
	}

	@Test
	public void start() throws Exception {
		ActivityController<PRContainer> controller = startApp();
		final PRContainer container = controller.get();
		// Waits for the categories loaded from the DealsServer; the null check covers the fragment
		// not being inflated yet.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) container.findViewById(R.id.dealCategoryList);
				return list != null && list.getCount() > 0;
			}
		});
		System.out.println("Title: " + container.getSupportActionBar().getTitle());
		ListView menu = (ListView) container.findViewById(R.id.left_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Rows are built afresh through the adapter rather than read from the screen, so every
			// item is printed even if the list shows only some.
			View row = menu.getAdapter().getView(i, null, menu);
			System.out.println("Menu: " + ((TextView) row.findViewById(R.id.leftMenuTextItem)).getText());
		}
		ListView categories = (ListView) container.findViewById(R.id.dealCategoryList);
		for (int i = 0; i < categories.getCount(); i++) {
			View row = categories.getAdapter().getView(i, null, categories);
			System.out.println("Category: " + ((TextView) row.findViewById(R.id.dealCategoryNameLbl)).getText());
		}
		// An explicit measure and layout at exactly 480×800 give the view tree the same size as
		// the bitmap it is drawn into.
		View root = container.getWindow().getDecorView().getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// The class's NATIVE graphics mode is what makes draw() produce real pixels here.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality value 100 is ignored for the lossless PNG format. FileOutputStream creates
		// no directories, so target/ must already exist.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
		controller.pause().stop().destroy();
	}
}

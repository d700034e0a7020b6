package de.ellazo.shop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ellazo.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the stand-in server, then the manifest's launcher activity, until
 * the first screen shows; writes target/screen.png and prints the texts on the screen.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		MainActivity activity = AppRun.start().get();
		System.out.println("stand-in server at " + StandInServer.start().url());
		// the banner pictures arrive through Picasso's own threads
		for (int i = 0; i < 6; i++) {
			// Six settles move the clock about 3 s (6 × 10 × 50 ms), with as much real time for
			// Picasso's threads.
			AppRun.settle();
		}
		View root = activity.getWindow().getDecorView();
		// Robolectric has no real screen, so the decor view is measured and laid out at a fixed
		// 480 × 800 before drawing. NATIVE graphics mode makes draw() fill the bitmap with real
		// pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target so the stream can open even when the folder is absent. The result is
		// ignored because it is false when the folder already exists.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
		printTexts(root);
	}

	/**
	 * Skips a view that is invisible or gone, together with everything under it, and leaves out
	 * empty texts.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

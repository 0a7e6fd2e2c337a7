/*
 * A run for looking at the screen rather than asserting. It starts at a fix by the lake for the
 * city from the city system property, prints each marker's name and position, and saves the drawn
 * window as target/home.png.
 */
package com.bramerel.bike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start, which mvn test leaves out: see the README. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher extends HomeScreen {

	@Test
	public void launch() throws Exception {
		fix(30.2587, 120.1646, "杭州市上城区湖滨路");
		HomeActivity home = start(System.getProperty("city", SAMPLE_CITY)).get();
		for (Overlay overlay : map(home).overlays) {
			Marker marker = (Marker) overlay;
			System.out.println(marker.getExtraInfo().getString("name") + " "
					+ marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		View screen = home.getWindow().getDecorView();
		// The decor view must already be laid out by setup, as createBitmap rejects a zero width
		// or height.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/home.png");
	}
}

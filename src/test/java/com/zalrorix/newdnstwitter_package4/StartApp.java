/*
 * Renders the main screen after start-up into a bitmap the size of the window and writes it out as
 * a PNG. Native graphics mode makes the drawing produce real pixels. Reset is called directly
 * because this class has no @Before method, and it does not start the servers itself.
 */
package com.zalrorix.newdnstwitter_package4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 启动：在 Robolectric 里打开主界面，等第一个频道从替身服务器载入，把屏幕存成 target/screen.png（sh stubs/start.sh） */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTestSupport.reset();
		View d = AppTestSupport.startApp().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}

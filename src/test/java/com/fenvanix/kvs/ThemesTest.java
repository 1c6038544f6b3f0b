/*
 * Builds a main screen for each of the five theme numbers stored under SelectedTheme in THEMES. It
 * checks the style, window and circle colours, the tap-to-search text colour, the contrast of the
 * bar, and the mic drawable before and after a tap. All four arrays are indexed by theme number,
 * so entry i belongs to theme i.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.cwidgets.MyGrowingCircleSurfaceView;
import com.fenvanix.kvs.ui.MainActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	/**
	 * The order is 0 light, 1 boys, 2 girls, 3 neutral, 4 dark, matching the theme numbers stored
	 * in the loop.
	 */
	private static final int[] STYLES = { R.style.Theme_Light, R.style.Theme_Boys, R.style.Theme_Girls,
			R.style.Theme_Neutral, R.style.Theme_Dark };
	private static final int[] BACKGROUNDS = { R.color.holo_light_app_bg_color, R.color.boys_app_bg_color,
			R.color.girls_app_bg_color, R.color.neutral_app_bg_color, R.color.dark_app_bg_color };
	private static final int[] MICS = { R.drawable.holo_light_mic_normal, R.drawable.boys_mic_normal,
			R.drawable.girls_mic_normal, R.drawable.neutral_mic_normal, R.drawable.dark_mic_normal };
	/**
	 * For theme 4 the expected pressed mic is the light theme's drawable.
	 */
	private static final int[] MICS_PRESSED = { R.drawable.holo_light_mic_pressed, R.drawable.boys_mic_pressed,
			R.drawable.girls_mic_pressed, R.drawable.neutral_mic_pressed, R.drawable.holo_light_mic_pressed };

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15",
				new Object[] { 1, "Jane" }, "Sam");
	}

	@Test
	public void mainScreenWearsTheStoredTheme() throws Exception {
		// fillpaint is private, so it is read by reflection; renaming that field breaks this test.
		Field fill = MyGrowingCircleSurfaceView.class.getDeclaredField("fillpaint");
		fill.setAccessible(true);
		for (int theme = 0; theme < STYLES.length; theme++) {
			AppTestSupport.context().getSharedPreferences("THEMES", Context.MODE_PRIVATE).edit()
					.putInt("SelectedTheme", theme).commit();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			String which = "theme " + theme;
			// The expected colour is read from resources, so it follows the current configuration.
			int background = main.getResources().getColor(BACKGROUNDS[theme]);
			assertEquals(which, STYLES[theme], (int) shadowOf(main).callGetThemeResId());
			assertEquals(which, background, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
			assertEquals(which, background, ((Paint) fill.get(main.findViewById(R.id.circle_view))).getColor());
			// Only theme 0 expects dark grey text; every other theme expects white.
			assertEquals(which, theme == 0 ? Color.parseColor("#313131") : Color.WHITE,
					((TextView) main.findViewById(R.id.tv_TapToSearch)).getCurrentTextColor());
			// The lower bar has its own colour, so its texts do not sit on the window background.
			View bar = (View) main.findViewById(R.id.tv_Examples).getParent();
			assertNotEquals(which, background, ((ColorDrawable) bar.getBackground()).getColor());
			assertNotEquals(which, background, ((ColorDrawable) main.findViewById(R.id.tv_TapToSearch).getBackground()).getColor());
			ImageView mic = (ImageView) main.findViewById(R.id.iv_Mic);
			assertEquals(which, MICS[theme], shadowOf(mic.getDrawable()).getCreatedFromResId());
			// A tap must swap the mic to the theme's pressed drawable.
			mic.performClick();
			assertEquals(which, MICS_PRESSED[theme], shadowOf(mic.getDrawable()).getCreatedFromResId());
		}
	}
}

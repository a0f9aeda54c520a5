package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnItemListFirstThenOnStoredFragmentAndNavigates() throws Exception {
		Activity activity = AppLauncher.launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(AppLauncher.shown(activity) instanceof ItemListFragment);

		Class<?>[] screens = { ShoppingListFragment.class, ItemListFragment.class,
				QuickCompareFragment.class, DiscountCalculatorFragment.class, SettingsFragment.class,
				DataManagementFragment.class };
		for (int position = 0; position < screens.length; position++) {
			assertEquals(screens[position], AppLauncher.navigate(activity, position).getClass());
		}

		// The discount calculator recorded itself (code 4), so a new start reopens it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ca.bralaren.pricecruncher.free",
				Context.MODE_PRIVATE).edit().putInt("starting_fragment", 4).commit();
		assertTrue(AppLauncher.shown(AppLauncher.launch()) instanceof DiscountCalculatorFragment);
	}
}

/*
 * Drives the quick compare screen, reached at navigation position 2, through its input checks, a
 * two-package comparison, the multipack toggle, reset and percentage rounding. All the helpers act
 * on the field v, the fragment's root view, which must be set before type(), text() or click() is
 * called. click() calls AppLauncher.idle() after each tap, so the assertions run after the tap has
 * been handled.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ca.bralaren.pricecruncher.free.util.DropdownAdapter;

@RunWith(RobolectricTestRunner.class)
public class QuickCompareTest {

	private View v;

	private void type(int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		v.findViewById(id).performClick();
		AppLauncher.idle();
	}

	@Test
	public void comparesTwoPackagesRefusesMissingInputAndResets() throws Exception {
		Fragment screen = AppLauncher.navigate(AppLauncher.launch(), 2);
		v = screen.getView();

		// The checks run price first, then quantity: with nothing typed, or only "." typed, the
		// price message appears, and once a price exists the quantity message appears.
		click(R.id.button_compare);
		assertEquals("Please enter a price", getTextOfLatestToast());
		type(R.id.input_price_item_one, "."); // a lone decimal point is no price
		click(R.id.button_compare);
		assertEquals("Please enter a price", getTextOfLatestToast());
		type(R.id.input_price_item_one, "6");
		click(R.id.button_compare);
		assertEquals("Please enter a quantity", getTextOfLatestToast());

		// Item 1: $6 for 2 x 250 g (1.2 cents a gram); item 2: $10 for 1 kg.
		click(R.id.multipack_item);
		assertEquals(View.VISIBLE, v.findViewById(R.id.bulk_layout_item_one).getVisibility());
		type(R.id.input_bulk_quantity_item_one, "2");
		type(R.id.input_quantity_item_one, "250");
		type(R.id.input_price_item_two, "10");
		type(R.id.input_quantity_item_two, "1");
		Spinner unit2 = (Spinner) v.findViewById(R.id.input_unit_item_two);
		// The unit is chosen by its id, 102, through the adapter's position lookup rather than by
		// spinner position.
		unit2.setSelection(((DropdownAdapter<?>) unit2.getAdapter()).getPosition(102));
		AppLauncher.idle();
		click(R.id.button_compare);

		assertEquals(View.VISIBLE, v.findViewById(R.id.item_results).getVisibility());
		// Item one is $6 over 2 x 250 = 500 g, which is 0.012 per gram and is shown rounded as
		// $0.01; item two is $10 per kg, or 0.01 per gram.
		assertEquals("$0.01 / g", text(R.id.item_one_unit_price));
		assertEquals("$10.00 / kg", text(R.id.item_two_unit_price));
		// Compared with each other, 0.012 / 0.010 = 1.2 gives "20.0% more expensive" and 0.010 /
		// 0.012 = 0.8333 gives "16.67% cheaper"; the dearer item gets the red background and the
		// cheaper one green.
		assertEquals("20.0% more expensive", text(R.id.item_one_result));
		assertEquals("16.67% cheaper", text(R.id.item_two_result));
		int red = screen.getResources().getColor(R.color.red_background);
		int green = screen.getResources().getColor(R.color.green_background);
		assertEquals(red, ((ColorDrawable) v.findViewById(R.id.item_one).getBackground()).getColor());
		assertEquals(green, ((ColorDrawable) v.findViewById(R.id.item_two).getBackground()).getColor());
		assertEquals(green, ((TextView) v.findViewById(R.id.item_two_result)).getCurrentTextColor());

		// Unticked again, item 1 is one package of 250 g, whatever the hidden count holds.
		click(R.id.multipack_item);
		click(R.id.button_compare);
		// Item one is now $6 for 250 g, which is 0.024 per gram and is shown as $0.02.
		assertEquals("$0.02 / g", text(R.id.item_one_unit_price));

		click(R.id.button_reset);
		assertEquals("", text(R.id.input_price_item_one));
		// Reset clears the price but sets the pack count back to 1 and the second unit back to id
		// 101.
		assertEquals("1", text(R.id.input_bulk_quantity_item_one));
		assertEquals(View.GONE, v.findViewById(R.id.item_results).getVisibility());
		assertEquals(101, unit2.getSelectedItemId());

		// Percentages round half up: $1.01 for 4 g is 97.475% cheaper than $10 for 1 g.
		type(R.id.input_price_item_one, "10");
		type(R.id.input_quantity_item_one, "1");
		type(R.id.input_price_item_two, "1.01");
		type(R.id.input_quantity_item_two, "4");
		click(R.id.button_compare);
		// Traced: 1.01 / 4 = 0.2525 per gram against 10 per gram gives (10 - 0.2525) / 10 =
		// 0.97475, shown to two places as 97.48.
		assertEquals("97.48% cheaper", text(R.id.item_two_result));
	}
}

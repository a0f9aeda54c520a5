/*
 * Drives the discount calculator section by typing a price and a percentage, dragging the seek bar
 * and turning tax on, and checks the discounted price after each step.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountCalculatorTest {

	private View v;

	/**
	 * Each edit is followed by an idle so the screen's recompute runs before the result is read.
	 */
	private void type(int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
		AppLauncher.idle();
	}

	private String text(int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void worksOutDiscountedPriceWithSeekBarInStepAndOptionalTax() throws Exception {
		v = AppLauncher.navigate(AppLauncher.launch(), 3).getView();
		SeekBar seekBar = (SeekBar) v.findViewById(R.id.input_discount_seekbar);
		// The screen opens with a 15% discount and a zero price.
		assertEquals("15", text(R.id.input_discount_percentage));
		assertEquals("$0.00", text(R.id.discounted_price));

		type(R.id.input_original_price, "80");
		// 80 less 15% is 68.
		assertEquals("$68.00", text(R.id.discounted_price));
		type(R.id.input_discount_percentage, "25");
		// Typing the percentage moves the seek bar too; 80 less 25% is 60.
		assertEquals(25, seekBar.getProgress());
		assertEquals("$60.00", text(R.id.discounted_price));

		// A drag on the seek bar writes the field, which recomputes.
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
		AppLauncher.idle();
		assertEquals("50", text(R.id.input_discount_percentage));
		assertEquals("$40.00", text(R.id.discounted_price));

		type(R.id.input_sales_tax, "10");
		// Tax is only added once include_tax is ticked: 40 plus 10% gives 44.
		assertEquals("$40.00", text(R.id.discounted_price));
		v.findViewById(R.id.include_tax).performClick();
		AppLauncher.idle();
		assertEquals("$44.00", text(R.id.discounted_price));

		// A lone dot is no number, so the price counts as zero.
		type(R.id.input_original_price, ".");
		assertEquals("$0.00", text(R.id.discounted_price));
	}
}

/*
 * Computes a discounted price live as the user edits an original price, a discount percentage and
 * an optional sales tax. The three text fields share one TextWatcher and the tax checkbox uses
 * onClick, and both call updateDiscountPrice. That method validates through checkDisplay, then
 * formats the price minus the discount, adding tax through Helper.addTax only when the box is
 * ticked. checkDisplay also keeps the seek bar in step with the typed percentage, while dragging
 * the bar writes the percentage back into the text field, which fires the watcher again. On
 * creation the fragment records itself as the starting fragment, decides ad visibility, and places
 * the currency symbol left or right by locale.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.LanguageHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.Locale;

/*
 * This class is responsible for calculating the new price from the original price and the discount rate
 */
public class DiscountCalculatorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private DBAdapter dbAdapter;
	SharedPreferences pref;
	TextView discountedPrice;
	EditText price;
	EditText discount;
	EditText salesTax;
	SeekBar discountSeekBar;
	NumberFormat nf;
	CheckBox includeTax;
	String language;
	/**
	 * Sales tax loaded from preferences in refreshDisplay; it is 0 when nothing has been stored.
	 */
	float currentSalesTax;

	/* constructor */
	public DiscountCalculatorFragment() {
	}

	/* screen creation event handler */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_discount_calculator, container, false);
		pref = getActivity().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
		// commit writes synchronously; this fragment's id is stored under "starting_fragment".
		pref.edit().putInt("starting_fragment", DBOpenHelper.DISCOUNT_CALCULATOR_FRAGMENT).commit(); // set the current fragment id
		dbAdapter = new DBAdapter(getActivity());
		dbAdapter.open();
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			rootView.findViewById(R.id.adView).setVisibility(View.GONE); // hide the ads
		} else {
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad.
			adView.loadAd(adRequest);
		}

		dbAdapter.close();
		language = Locale.getDefault().getLanguage();
		// French, Portuguese, Russian and Turkish show the symbol after the amount. Every other
		// language, Spanish included, keeps it before.
		if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			rootView.findViewById(R.id.dollar).setVisibility(View.GONE);
			rootView.findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("pt")) { // for portuguese
			rootView.findViewById(R.id.dollar).setVisibility(View.GONE);
			rootView.findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("ru")) { // for russian
			rootView.findViewById(R.id.dollar).setVisibility(View.GONE);
			rootView.findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("tr")) { // for turkish
			rootView.findViewById(R.id.dollar).setVisibility(View.GONE);
			rootView.findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		}
		// Formatter for the currency returned by LanguageHelper. Both symbol labels get its
		// symbol, so either placement shows the same text.
		nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(getActivity()));
		TextView dollarView = (TextView) rootView.findViewById(R.id.dollar);
		dollarView.setText(nf.getCurrency().getSymbol());
		TextView dollarRightView = (TextView) rootView.findViewById(R.id.dollar_right);
		dollarRightView.setText(nf.getCurrency().getSymbol());
		price = (EditText) rootView.findViewById(R.id.input_original_price);
		// The watcher is attached before refreshDisplay runs, so the setText calls there already
		// trigger calculations.
		price.addTextChangedListener(textWatcher);
		discount = (EditText) rootView.findViewById(R.id.input_discount_percentage);
		discount.addTextChangedListener(textWatcher);
		discountSeekBar = (SeekBar) rootView.findViewById(R.id.input_discount_seekbar);
		discountSeekBar.setOnSeekBarChangeListener(this);
		salesTax = (EditText) rootView.findViewById(R.id.input_sales_tax);
		salesTax.addTextChangedListener(textWatcher);
		discountedPrice = (TextView) rootView.findViewById(R.id.discounted_price);
		includeTax = (CheckBox) rootView.findViewById(R.id.include_tax);
		includeTax.setOnClickListener(this);

		// Seeds the tax and a 15 percent discount. The price is still empty at this point, so the
		// result shows a formatted zero.
		refreshDisplay();

		return rootView;
	}

	/* refresh screen with values from the preferences */
	private void refreshDisplay() {
		currentSalesTax = pref.getFloat("sales_tax", 0f);
		// For example, a stored 0f shows as 0.0 in the field.
		salesTax.setText(String.valueOf(currentSalesTax));
		discount.setText(String.valueOf(15));
	}

	/* update discount price when any input being modified */
	private void updateDiscountPrice() {
		if (checkDisplay()) {
			// These parses run only after checkDisplay has rejected empty, lone-dot and negative
			// values.
			double originalPrice = Double.parseDouble(price.getText().toString().trim());
			double discountPercent = Double.parseDouble(discount.getText().toString().trim());
			// Tax stays 0 while the checkbox is clear, so the typed tax is ignored.
			double taxPercent = 0;
			if (includeTax.isChecked()) {
				taxPercent = Double.parseDouble(salesTax.getText().toString().trim());
			}
			double discountPrice = calculateDiscountPrice(originalPrice, discountPercent, taxPercent);
			discountedPrice.setText(nf.format(discountPrice));
		} else {
			// Any invalid input shows a formatted zero rather than leaving an older result on
			// screen.
			discountedPrice.setText(nf.format(0L));
		}
	}

	/* calculate discount price */
	private double calculateDiscountPrice(double price, double discountPercent, double taxPercent) {
		// Example: price 80 at 15 percent gives a discount of 12 and a pre-tax price of 68, which
		// addTax then adjusts by taxPercent.
		double discount = price * discountPercent / 100;
		double discountPrice = price - discount;
		return Helper.addTax(discountPrice, taxPercent);
	}

	/* event handler for the input fields */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateDiscountPrice();
		}
	};

	/* check user input values */
	private boolean checkDisplay() {
		// Starts false and each failed check returns it at once; only reaching the end sets it
		// true.
		boolean valid = false;

		// check discount percent
		String value = discount.getText().toString().trim();
		// Empty and lone-dot text are caught before parseDouble, which would throw on them. Each
		// rejected discount also resets the seek bar to 0.
		if (value.isEmpty()) {
			discountSeekBar.setProgress(0);
			return valid;
		} else if (value.equals(".")) {
			discountSeekBar.setProgress(0);
			return valid;
		} else if (Double.parseDouble(value) < 0) {
			discountSeekBar.setProgress(0);
			return valid;
		} else {
			// The bar takes the truncated value: 15.7 moves it to 15 while the text keeps 15.7.
			// The SeekBar clamps values above its maximum.
			discountSeekBar.setProgress((int) Double.parseDouble(discount.getText().toString().trim()));
		}

		// check original price
		value = price.getText().toString().trim();
		if (value.isEmpty()) {
			return valid;
		} else if (value.equals(".")) {
			return valid;
		} else if (Double.parseDouble(value) < 0) {
			return valid;
		}

		// check sales tax
		if (includeTax.isChecked()) {
			value = salesTax.getText().toString().trim();
			if (value.isEmpty()) {
				return valid;
			} else if (value.equals(".")) {
				return valid;
			} else if (Double.parseDouble(value) < 0) {
				return valid;
			}
		}
		valid = true;
		return valid;
	}

	/* check-box click event handler */
	@Override
	public void onClick(View v) {
		// Toggling the tax checkbox recalculates at once.
		updateDiscountPrice();
	}

	/* seek-bar progress change event handler */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The fromUser check prevents a loop, because setProgress called from checkDisplay does
		// not write back into the text field.
		if (fromUser) {
			// update the discount input field
			discount.setText(String.valueOf(seekBar.getProgress()));
			// The setText above fires the watcher, which recalculates and sets the same progress
			// again.
			discount.setSelection(discount.getText().length()); // move the cursor to the end
		}
	}

	/* unused */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/* unused */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}

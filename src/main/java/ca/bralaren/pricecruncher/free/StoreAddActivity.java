/*
 * Collects a store name, saves it as a new store and reports the outcome to the calling activity.
 * onCreate wires the save button, sets sentence capitalization for some languages and shows or
 * hides the ad. onClick validates through checkDisplay, creates the store and finishes with
 * RESULT_OK or RESULT_CANCELED, and the back key and the up button both finish with
 * RESULT_CANCELED.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Store;
import ca.bralaren.pricecruncher.free.util.Helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Create a new store
 */
public class StoreAddActivity extends Activity implements View.OnClickListener {

    /**
     * Opened only around the version check and the insert, and closed right after each.
     */
    private DBAdapter dbAdapter;
    EditText storeName;
    Button addButton;

    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_add);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        addButton = (Button) findViewById(R.id.button_save);
        addButton.setOnClickListener(this);
        storeName = (EditText) findViewById(R.id.input_name);
        TextKeyListener tkListenerSentences = TextKeyListener.getInstance(
                true, TextKeyListener.Capitalize.SENTENCES);
        language = Locale.getDefault().getLanguage();
        // fr, es, pt, ru and tr capitalize the first letter of each sentence in the name; any
        // other language keeps the field's existing key listener.
        if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
            storeName.setKeyListener(tkListenerSentences);
        } else if (language.equalsIgnoreCase("es")) {
            storeName.setKeyListener(tkListenerSentences);
        } else if (language.equalsIgnoreCase("pt")) {
            storeName.setKeyListener(tkListenerSentences);
        } else if (language.equalsIgnoreCase("ru")) {
            storeName.setKeyListener(tkListenerSentences);
        } else if (language.equalsIgnoreCase("tr")) {
            storeName.setKeyListener(tkListenerSentences);
        }
        dbAdapter = new DBAdapter(this);

        // Displays ads
        dbAdapter.open();
        // A version value of 2 hides the ad view; any other value loads an ad with a plain
        // request.
        if (dbAdapter.getPriceCruncherVersion() == 2) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        } else {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        dbAdapter.close();

        refreshDisplay();
    }

    /*
     * Set appropriate display
     */
    private void refreshDisplay() {
    }

    /*
     * Deal with the back key being pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // RESULT_CANCELED is set before finish, so backing out never reports a new store.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * Deal with the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Handles the click on any button
     */
    public void onClick(View v) {
        if (checkDisplay()) {
            switch (v.getId()) {
                case R.id.button_save:
                    // Leading and trailing spaces are dropped; checkDisplay has already made sure
                    // something remains.
                    String name = storeName.getText().toString();
                    name = name.trim();

                    Store store = new Store();
                    store.setName(name);
                    // Every new store starts with the same display order constant.
                    store.setDisplayOrder(DBOpenHelper.STORE_DISPLAY_ORDER);

                    dbAdapter.open();
                    Store createdStore = dbAdapter.createStore(store);
                    dbAdapter.close();

                    Intent returnIntent = new Intent();
                    // An id above zero means the insert returned a row id; any other id is
                    // reported as a save error with RESULT_CANCELED.
                    if (createdStore.getId() > 0) {
                        setResult(RESULT_OK, returnIntent);
                        Helper.showToast(this,
                                R.string.toast_store_added);
                    } else {
                        setResult(RESULT_CANCELED, returnIntent);
                        Helper.showToast(this,
                                R.string.toast_save_error);
                    }
                    finish();
                    break;
            }
        }
    }

    /*
     * Display validation
     */
    private boolean checkDisplay() {
        // A blank or whitespace-only name fails, shows a toast and moves focus to the name field.
        boolean valid = true;

        if (storeName.getText().toString().trim().isEmpty()) {
            Helper.showToast(this,
                    R.string.toast_store_enter_name);
            findViewById(R.id.input_name).requestFocus();
            valid = false;
        }
        return valid;
    }
}

/*
 * Shows a list of country names and returns the ISO code of the tapped one to the caller as an
 * activity result. The names and ISO codes arrive in the launching intent as two string arrays in
 * matching order.
 */
package com.meltaren.sup.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

public class CountryCodeSearchActivity extends FragmentActivity {
    @InjectView(R.id.country_code_picker_title) TextView title;
    @InjectView(R.id.country_code_picker_list) ListView list;

    @Inject
    @Named("Leicht")
    Typeface akkuratLeicht;
    @Inject
    @Named("Cooper Black")
    Typeface cooperBlack;

    public static final String DISPLAY_NAME_KEY = "DisplayNames";
    public static final String ISO_KEY = "Isos";

    private String[] displayNames;
    private String[] isoCodes;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs first so the fonts exist before the title uses one. setContentView must
        // come before ButterKnife.inject so that the views can be found.
        SupApp.get(this).inject(this);

        setContentView(R.layout.country_code_selector);
        ButterKnife.inject(this);

        title.setTypeface(cooperBlack);

        Intent data = getIntent();
        displayNames = data.getStringArrayExtra(DISPLAY_NAME_KEY);
        isoCodes = data.getStringArrayExtra(ISO_KEY);

        // The adapter lists displayNames in array order, so a list position indexes the same entry
        // in isoCodes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, displayNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Timber.i("Tapped!");
                String isoCode = isoCodes[position];
                Timber.i("iso code is " + isoCode);

                Intent passBack = new Intent();
                // The result carries the ISO under ISO_KEY with RESULT_OK. Leaving by Back sets no
                // result here, so the caller receives the default cancelled result.
                passBack.putExtra(ISO_KEY, isoCode);
                setResult(Activity.RESULT_OK, passBack);

                finish();
            }
        });
    }
}

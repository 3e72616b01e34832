/*
 * A text field that shows the dial code of the selected country. initialize parses a JSON array of
 * countries into entries holding a name, an ISO code and a dial code, then selects the default
 * country. setIso then selects an entry by ISO and displays its dial code. The two getters rebuild
 * parallel arrays from the entries, in file order, for the country picker.
 */
package com.meltaren.sup.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class CountryCodeTextField extends TextView {

    private CountryTriple selected;
    private ArrayList<CountryTriple> listing;
    private String[] displayNames;
    private String[] isoNames;
    private Context context;

    /**
     * Lower case is fine here, because setIso upper-cases before comparing.
     */
    private static final String DEFAULT_ISO = "us";

    private class CountryTriple {
        public String displayName;
        public String isoName;
        public String countryCode;

        public CountryTriple(String display, String iso, String country) {
            displayName = display;
            isoName =iso;
            countryCode = country;
        }
    }

    public CountryCodeTextField(Context context) {
        super(context);
        this.context = context;
    }

    public CountryCodeTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CountryCodeTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must be called before setIso or either getter, since all of them read listing.
     */
    public void initialize(InputStream fileStream) {
        listing = new ArrayList<CountryTriple>();
        ArrayList<String> displays = new ArrayList<String>();
        ArrayList<String> isos = new ArrayList<String>();

        JsonParser parser = new JsonParser();
        final JsonArray list = parser.parse(new InputStreamReader(fileStream)).getAsJsonArray();

        for (JsonElement trio : list) {
            JsonObject tripleInJson = trio.getAsJsonObject();

            // Each element must be an object with string members "name", "code" and "dial_code". A
            // missing member makes get return null, and the getAsString call then throws.
            String displayName = tripleInJson.get("name").getAsString();
            String isoName = tripleInJson.get("code").getAsString();
            String countryCode = tripleInJson.get("dial_code").getAsString();

            displays.add(displayName);
            isos.add(isoName);
            listing.add(new CountryTriple(displayName, isoName, countryCode));
        }

        // Selecting the default here means the field shows a dial code even if no later setIso
        // matches.
        setIso(DEFAULT_ISO);

        displayNames = displays.toArray(new String[0]);
        isoNames = isos.toArray(new String[0]);
    }

    public void setIso(String userGivenIso) {
        // The argument must be non-null; an empty value falls back to the default.
        if (userGivenIso.isEmpty()) {
            userGivenIso = DEFAULT_ISO;
        }
        Timber.i("Setting the country code selector to ISO " + userGivenIso);
        userGivenIso = userGivenIso.toUpperCase(Locale.US);
        // Every entry is checked without stopping, so if several share an ISO the last one wins.
        // With no match, the previous selection and text stay. For example, "gb" becomes "GB" and
        // matches an entry whose code is "GB".
        for (CountryTriple trip : listing) {
            if (trip.isoName.equals(userGivenIso)) {
                selected = trip;
                setText(trip.countryCode);
            }
        }
    }

    public String[] getDisplayNameList() {
        // Built fresh from listing on each call, in the same order as getIsoCodes, so the two
        // arrays line up by index.
        String[] names = new String[listing.size()];
        for (int i = 0; i < listing.size(); ++i) {
            names[i] = listing.get(i).displayName;
        }
        return names;
    }

    public String[] getIsoCodes() {
        String[] isos = new String[listing.size()];
        for (int i = 0; i < listing.size(); ++i) {
            isos[i] = listing.get(i).isoName;
        }
        return isos;
    }
}

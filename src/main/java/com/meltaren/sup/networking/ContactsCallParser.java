/*
 * Turns the raw body of a contacts response into a list of sections to render. The body is read
 * into one JSON object, and its "sections" array is read into section specs. Each spec then gets
 * its items from another top-level member: the "me" object for ME_CELL specs, or the array named
 * by the spec's identifier for SUP_CELL specs. An IOException while reading the body makes the
 * method return null.
 */
package com.meltaren.sup.networking;

import com.google.common.collect.Lists;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltaren.sup.data.contactsui.CellType;
import com.meltaren.sup.data.contactsui.ContactsSection;
import com.meltaren.sup.data.contactsui.ContactsUiSectionSpec;
import com.meltaren.sup.data.contactsui.SupCell;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import timber.log.Timber;

public class ContactsCallParser {
    public static List<ContactsSection> parseContactsCall( Response response ) {
        Timber.i("Attempting to parse the JSON!");
        // With this policy a camelCase Java field such as fooBar is read from the JSON key
        // foo_bar.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy( FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES )
                .create();

        // This stays null, or is reset to null in the catch, so a caller gets either a full list
        // or null, never a half-built one.
        List<ContactsSection> sections = null;
        JsonParser parser = new JsonParser();
        try {
            Timber.i("Creating the JsonObject");
            JsonObject jResponse = parser.parse( new InputStreamReader( response.getBody().in() ) ).getAsJsonObject();
            Timber.i("Parsed into a JsonObject");
            ContactsUiSectionSpec[] sectionSpecs = gson.fromJson( jResponse.get( "sections" ), ContactsUiSectionSpec[].class );

            sections = new ArrayList<>();


            // Sections keep the order of the "sections" array.
            for ( ContactsUiSectionSpec spec : sectionSpecs ) {
                ContactsSection section = new ContactsSection();
                section.spec = spec;
                // Any other cell type leaves toRender unset, but the section is still added.
                if ( spec.cell.type.equals( CellType.ME_CELL ) ) {
                    SupCell myCell = gson.fromJson( jResponse.get( "me" ), SupCell.class );
                    section.toRender = Lists.newArrayList( myCell );
                } else if ( spec.cell.type.equals( CellType.SUP_CELL ) ) {
                    // The spec's identifier names the top-level member that holds this section's
                    // array.
                    SupCell[] supCells = gson.fromJson( jResponse.get( spec.identifier ), SupCell[].class );
                    section.toRender = Lists.newArrayList( supCells );
                }
                sections.add( section );
            }
        } catch ( IOException ioe ) {
            Timber.i("Failed to parse Contacts call = " + ioe.getMessage() );
            // This drops any sections already built before the failure.
            sections = null;
        }

        return sections;
    }
}

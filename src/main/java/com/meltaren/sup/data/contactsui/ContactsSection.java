/*
 * Pairs a section spec with the list of sup cells it renders.
 */
package com.meltaren.sup.data.contactsui;

import java.util.List;

public class ContactsSection {
    public ContactsUiSectionSpec spec;
    public List<SupCell> toRender;
}

/*
 * Describes a section: header, empty placeholder, cell type and identifier string.
 */
package com.meltaren.sup.data.contactsui;

public class ContactsUiSectionSpec {
    public ContactsUiHeader header;
    public EmptyCell emptyCell;
    public CellType cell;
    public String identifier;
}

/*
 * Header item with a title, always reporting the HEADER kind.
 */
package com.meltaren.sup.data.contactsui;

public class ContactsUiHeader implements ContactsUiRenderable {
    public String title;

    @Override
    public Type getType() {
        return Type.HEADER;
    }
}

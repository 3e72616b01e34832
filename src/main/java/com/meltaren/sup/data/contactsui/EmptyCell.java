/*
 * Placeholder item holding title, subtitle and image, always reporting the EMPTY kind.
 */
package com.meltaren.sup.data.contactsui;

public class EmptyCell implements ContactsUiRenderable {
    public String title;
    public String subtitle;
    public String image;

    @Override
    public Type getType() {
        return Type.EMPTY;
    }
}

/*
 * Tags each renderable contacts item with one kind: header, cell, empty.
 */
package com.meltaren.sup.data.contactsui;

public interface ContactsUiRenderable {

    Type getType();

    enum Type {
        HEADER, CELL, EMPTY
    }
}

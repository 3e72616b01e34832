/*
 * Holds a cell type string; constants supply the sup and me values.
 */
package com.meltaren.sup.data.contactsui;

public class CellType {

    public static final String SUP_CELL = "sup";
    public static final String ME_CELL = "me";

    public String type;
}

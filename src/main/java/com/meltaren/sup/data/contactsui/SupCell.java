/*
 * Contact cell with user details, pending sup, images, last sup and status, always reporting CELL.
 */
package com.meltaren.sup.data.contactsui;

import com.meltaren.sup.data.users.PendingSup;
import com.meltaren.sup.data.users.UserImages;

public class SupCell implements ContactsUiRenderable {
    public String username;
    public String phoneNumberHash;
    public PendingSup pendingSup;
    public UserImages images;
    public String userId;
    public String lastSup;

    private boolean isMe = false;

    @Override
    public Type getType() {
        return Type.CELL;
    }

    public Statuses status;

    public boolean isMe() {
        return isMe;
    }

    /**
     * Sets the me flag, which starts false and has no way to be cleared, and returns this cell for
     * chaining.
     */
    public SupCell setMeCell() {
        isMe = true;
        return this;
    }
}

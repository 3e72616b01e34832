/*
 * Turns the contact sections into one flat list of rows and draws each row for the contacts list.
 * sectionsToRenderableList orders the headers, contact cells and empty placeholders, and the
 * adapter is built over that list. getView inflates a fresh layout for each row type and hands the
 * binding to SupCellView's static builders, passing the activity along for resources and
 * callbacks.
 */
package com.meltaren.sup.ui.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.meltaren.sup.R;
import com.meltaren.sup.data.contactsui.CellType;
import com.meltaren.sup.data.contactsui.ContactsSection;
import com.meltaren.sup.data.contactsui.ContactsUiHeader;
import com.meltaren.sup.data.contactsui.ContactsUiRenderable;
import com.meltaren.sup.data.contactsui.EmptyCell;
import com.meltaren.sup.data.contactsui.SupCell;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Array Adapter for Contacts list
 */
public class ContactsArrayAdapter extends ArrayAdapter<ContactsUiRenderable> {

    /**
     * Serves as the inflater and image-loading context, and receives the username callback from
     * getView.
     */
    private final ContactsActivity activity;
    private List<ContactsUiRenderable> renderables;

    public ContactsArrayAdapter(final ContactsActivity contacts,
                                final List<ContactsUiRenderable> renderables) {
        super(contacts, R.id.contact_list, renderables);
        activity = contacts;
        this.renderables = renderables;
    }

    /**
     * A ME_CELL section adds only its first item, marked through setMeCell, with no header, so
     * such a section must hold at least one item. A SUP_CELL section adds its header, then either
     * its items or its empty cell, and is skipped when it has neither. Other cell types add
     * nothing. For example, [ME [m], SUP H1 with no items and empty cell E, SUP H2 [a, b]] yields
     * [m, H1, E, H2, a, b].
     */
    public static List<ContactsUiRenderable> sectionsToRenderableList(List<ContactsSection> sections) {
        Timber.i("Entering the update checker!");
        List<ContactsUiRenderable> renderables = new ArrayList<ContactsUiRenderable>();

        for (ContactsSection section : sections) {
            if (section.spec.cell.type.equals(CellType.ME_CELL)) {
                renderables.add(section.toRender.get(0).setMeCell());
            } else if (section.spec.cell.type.equals(CellType.SUP_CELL) && (section.toRender.size() != 0 || (section.spec.emptyCell != null))) {
                //header
                renderables.add(section.spec.header);
                // Reaching here with no items means the empty cell is non-null, by the condition
                // above.
                if (section.toRender.size() == 0) {
                    renderables.add(section.spec.emptyCell);
                } else {
                    renderables.addAll(section.toRender);
                }
            }
        }

        return renderables;
    }

    @Override
    public View getView(int position, View previousConvertView, ViewGroup parent) {
        ContactsUiRenderable renderable = renderables.get(position);
        if (renderable == null) {
            Timber.i("We have a null one at index " + position);
            return null;
        }
        // The type picks both the layout and the binder, and the casts below rely on it matching
        // the entry's concrete class.
        ContactsUiRenderable.Type viewType = renderable.getType();
        View convertView = previousConvertView;

        if (!canRecycle(previousConvertView, viewType)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // EMPTY rows use the contact cell layout because buildEmptyCell fills the same photo
            // and text views.
            switch (viewType) {
                case CELL:
                case EMPTY:
                    convertView = inflater.inflate(R.layout.contacts_sup_cell, parent, false);
                    break;
                case HEADER:
                    convertView = inflater.inflate(R.layout.contacts_ui_header, parent, false);
                    break;
                default:
                    break;
            }
        }

        switch (viewType) {
            case EMPTY:
                EmptyCell empty = (EmptyCell) renderables.get(position);
                SupCellView.buildEmptyCell(convertView, empty, activity);
                break;
            case CELL:
                SupCell cell = (SupCell) renderables.get(position);
                // Binding the me row also reports its username to the activity, each time that row
                // is drawn.
                if (cell.isMe()) {
                    SupCellView.buildMeCell(convertView, cell, activity);
                    activity.setMyUsername(cell.username);
                } else {
                    SupCellView.buildSuppableCell(convertView, cell, activity);
                    // A cell with a pending send is drawn in its sent state, with the portrait
                    // moved right and the spinner running. It is also marked tapped, so a further
                    // tap sends nothing.
                    if (cell.pendingSup != null) {
                        SupCellView.setPostAnimation(convertView, activity);
                    }
                }
                break;
            case HEADER:
                ContactsUiHeader header = (ContactsUiHeader) renderables.get(position);
                SupCellView.buildHeader(convertView, header, activity);
                break;
            default:
                break;
        }

        return convertView;
    }

    private boolean canRecycle(View previousConvertView, ContactsUiRenderable.Type viewType) {
        //recycling is disabled; every row is inflated fresh
        return false;
    }
}

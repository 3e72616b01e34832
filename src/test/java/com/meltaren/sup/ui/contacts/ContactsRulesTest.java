/*
 * Checks the pure data rules behind the contact list. A server /contacts reply, wrapped in a
 * retrofit Response, goes through ContactsCallParser into sections. sectionsToRenderableList
 * flattens those sections into the rows the adapter shows: the user's own cell first, then each
 * section's header and cells, or its empty cell. A second test stores such a list with
 * PersistentDataHandler and checks that recovery gives back the rows in order with their kinds.
 */
package com.meltaren.sup.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltaren.sup.ServerRule;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.contactsui.ContactsSection;
import com.meltaren.sup.data.contactsui.ContactsUiHeader;
import com.meltaren.sup.data.contactsui.ContactsUiRenderable;
import com.meltaren.sup.data.contactsui.EmptyCell;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.networking.ContactsCallParser;
import com.meltaren.sup.server.SupApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class ContactsRulesTest {
    @Rule public ServerRule rule = new ServerRule();

    private List<ContactsSection> contactsOf(SupApiServer.User user) throws Exception {
        // The reply JSON is wrapped in a 200 retrofit Response so the parser reads it as it would
        // a network reply.
        String json = rule.call("GET", "/contacts?auth_token=" + user.authToken).toString();
        Response response = new Response("/contacts", 200, "OK", Collections.<Header>emptyList(),
                new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)));
        return ContactsCallParser.parseContactsCall(response);
    }

    @Test
    public void serverReplyBecomesMeThenEachSectionsHeaderAndRowsOrEmptyCell() throws Exception {
        SupApiServer.User me = rule.signUp("+15550300001", "me");
        SupApiServer.User ann = rule.signUp("+15550300002", "ann");

        // A new user gets three rows: the own cell, the "Contacts" header and an empty cell,
        // because the section has no contacts.
        List<ContactsUiRenderable> rows = ContactsArrayAdapter.sectionsToRenderableList(contactsOf(me));
        assertEquals(3, rows.size());
        assertTrue(((SupCell) rows.get(0)).isMe());
        assertEquals("Contacts", ((ContactsUiHeader) rows.get(1)).title);
        assertEquals(ContactsUiRenderable.Type.EMPTY, rows.get(2).getType());

        rule.call("POST", "/contacts/add?auth_token=" + me.authToken, "user_id", ann.userId);
        // This user sends a sup to the new contact, whose cell then carries it as pendingSup.
        rule.call("POST", "/sups?auth_token=" + me.authToken, "publisher", ann.userId);
        List<ContactsSection> sections = contactsOf(me);
        SupCell annCell = sections.get(1).toRender.get(0);
        assertEquals(ann.userId, annCell.userId);
        assertEquals(rule.server.sups().get(0).supId, annCell.pendingSup.supId);
        assertFalse(annCell.isMe());

        // With no rows and no empty cell, the section adds nothing, not even its header, leaving
        // only the own cell.
        sections.get(1).toRender.clear();
        sections.get(1).spec.emptyCell = null;
        assertEquals(1, ContactsArrayAdapter.sectionsToRenderableList(sections).size());
    }

    @Test
    public void cacheGivesBackTheListInOrderWithItsKinds() {
        SupCell me = new SupCell().setMeCell();
        me.username = "me";
        me.userId = "u1";
        me.images = new com.meltaren.sup.data.users.UserImages();
        me.images.large = "http://127.0.0.1/large.jpg";
        ContactsUiHeader header = new ContactsUiHeader();
        header.title = "Contacts";
        EmptyCell empty = new EmptyCell();
        empty.title = "No contacts yet";
        empty.subtitle = "Add one";
        empty.image = "http://127.0.0.1/none.jpg";
        List<ContactsUiRenderable> rows = new ArrayList<ContactsUiRenderable>();
        rows.add(me);
        rows.add(header);
        rows.add(empty);

        PersistentDataHandler data = new PersistentDataHandler(RuntimeEnvironment.getApplication());
        // Caching twice still recovers three rows, so the second call replaces the first list
        // rather than appending to it.
        data.cacheContactsCall(rows);
        data.cacheContactsCall(rows);
        List<ContactsUiRenderable> back = data.recoverFromCache();

        assertEquals(3, back.size());
        SupCell meBack = (SupCell) back.get(0);
        assertTrue(meBack.isMe());
        assertEquals("u1", meBack.userId);
        // The recovered cell has no small image, yet the large one can still be looked up by
        // username.
        assertNull(meBack.images.small);
        assertEquals("http://127.0.0.1/large.jpg", data.getImagesForUserWithName("me").large);
        assertEquals("Contacts", ((ContactsUiHeader) back.get(1)).title);
        assertEquals("Add one", ((EmptyCell) back.get(2)).subtitle);
    }
}

/*
 * Tests ContactHelper against ContactsStandInProvider registered under the contacts authority.
 * person builds a ContactInformation with id 0, the same company for everyone and empty extra
 * lists; findOne asserts that a name maps to exactly one contact with one raw entry. The tests
 * cover adding into the device's account or, with none, a local one, lookup by name and by number,
 * updates that merge numbers, groups, e-mail and position, entries made in other accounts for
 * groups only found there, and listing and deleting groups.
 */
package kr.cylevia.recognitionlib.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.cylevia.recognitionlib.contact.ContactHelper.ContactInformation;
import standin.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {
    private static final List<String> NONE = Collections.emptyList();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered under the com.android.contacts authority so every ContactsContract URI the
        // helper uses resolves to this provider.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
    }

    private static ContactInformation person(String name, List<String> groups, String email, String position,
                                             List<String> mobile, List<String> phone) {
        // Every person gets the same company string, which the update test then checks is kept.
        return new ContactInformation(0, name, null, groups, email, "씨와이", position, null, null, mobile, phone, NONE);
    }

    /**
     * getContactsByName groups raw entries by contact id; findOne fails unless there is one id
     * holding one entry.
     */
    private ContactInformation findOne(String name) {
        Map<Long, List<ContactInformation>> found = ContactHelper.getContactsByName(context, name);
        assertEquals(1, found.size());
        List<ContactInformation> entries = found.values().iterator().next();
        assertEquals(1, entries.size());
        return entries.get(0);
    }

    /**
     * Sorted so the assertions do not depend on the order in which the provider returns the
     * groups.
     */
    private static List<String> titles(ContactInformation contact) {
        List<String> titles = new ArrayList<>();
        for (android.util.Pair<Long, String> group : contact.groups) titles.add(group.second);
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void addFindAndUpdateInTheUsersAccount() {
        // Registers a com.google account so new contacts are created in it; found.account later
        // confirms this.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        ContactHelper.addContact(context, person("이영희", Arrays.asList("친구"), null, null,
                Arrays.asList("010-9999-0000"), NONE), false);
        Long rawId = ContactHelper.addContact(context, person("홍길동", Arrays.asList("가족"), null, null,
                Arrays.asList("010-1111-2222"), Arrays.asList("02-333-4444")), false);
        assertNotNull(rawId);

        ContactInformation found = findOne("홍길동");
        assertEquals(rawId, found.rawId);
        assertEquals("me@example.com", found.account);
        assertEquals(Arrays.asList("가족"), titles(found));
        // Two numbers: one mobile and one regular phone.
        assertEquals(2, found.getPhoneNumberCount());
        assertEquals("010-1111-2222", found.getFirstMobilePhoneNumber());
        assertEquals("씨와이", found.company);
        assertEquals("홍길동", ContactHelper.getContactName(context, "02-333-4444"));
        // The number must match as stored: the same digits without hyphens find no name.
        assertNull(ContactHelper.getContactName(context, "0233344444"));
        // only the 010... number passes the mobile prefix filter
        try (Cursor numbers = ContactHelper.getContactPhoneNumbers(context, found.id)) {
            assertEquals(1, numbers.getCount());
        }

        // a known number is not added twice, the existing group gets the contact once (an unknown
        // title adds nothing), the company stays
        assertTrue(ContactHelper.updateContact(context, Arrays.asList(found),
                person("홍길동", Arrays.asList("친구", "동호회"), "hong@example.com", "부장",
                        Arrays.asList("010-1111-2222", "010-5555-6666"), NONE)));
        ContactInformation updated = findOne("홍길동");
        // 3 = the two earlier numbers plus the one new mobile; the repeated mobile was not added
        // again.
        assertEquals(3, updated.getPhoneNumberCount());
        assertEquals(Arrays.asList("가족", "친구"), titles(updated));
        assertEquals("hong@example.com", updated.email);
        assertEquals("씨와이", updated.company);
        assertEquals("부장", updated.position);

        // two groups found only in one other account both go to its one extra entry
        insertGroup("동창", "other@example.com", 1);
        insertGroup("산악회", "other@example.com", 1);
        ContactHelper.addContact(context, person("박민수", Arrays.asList("동창", "산악회"), null, null,
                Arrays.asList("010-7777-8888"), NONE), false);
        List<ContactInformation> entries = ContactHelper.getContactsByName(context, "박민수").values().iterator().next();
        // The person now has two raw entries under one contact; index 1 is the extra one holding
        // both groups.
        assertEquals(2, entries.size());
        assertEquals(Arrays.asList("동창", "산악회"), titles(entries.get(1)));
    }

    /**
     * Writes a group row directly through the resolver. visible goes to GROUP_VISIBLE, and 0 keeps
     * the group out of getAllGroups, as the next test shows.
     */
    private void insertGroup(String title, String account, int visible) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, title);
        values.put(Groups.ACCOUNT_NAME, account);
        values.put(Groups.ACCOUNT_TYPE, "com.google");
        values.put(Groups.GROUP_VISIBLE, visible);
        context.getContentResolver().insert(Groups.CONTENT_URI, values);
    }

    @Test
    public void allGroupsAndDeleteGroup() {
        // no account on the device: the groups are made in the local fallback account
        ContactHelper.addContact(context, person("김철수", Arrays.asList("친구", "가족"), null, null,
                Arrays.asList("010-1234-5678"), NONE), true);
        insertGroup("가족", "other@example.com", 1);
        insertGroup("숨김", "other@example.com", 0);
        insertGroup("STARRED IN ANDROID", "other@example.com", 1);
        // The hidden group and the STARRED IN ANDROID group are left out, the title duplicated in
        // the other account appears once, and the list is sorted.
        assertEquals(Arrays.asList("가족", "친구"), ContactHelper.getAllGroups(context));
        assertEquals(Arrays.asList("가족", "친구"), titles(findOne("김철수")));

        // a group found only in another account puts the person there too, as a second entry
        insertGroup("동창", "other@example.com", 1);
        ContactInformation found = findOne("김철수");
        assertTrue(ContactHelper.updateContact(context, Arrays.asList(found),
                person("김철수", Arrays.asList("동창"), null, null, NONE, NONE)));
        // The extra entry shares the contact id of the found contact.
        List<ContactInformation> entries = ContactHelper.getContactsByName(context, "김철수").get(found.id);
        assertEquals(2, entries.size());
        assertEquals("other@example.com", entries.get(1).account);
        assertEquals(Arrays.asList("동창"), titles(entries.get(1)));

        // a contact kept without an account gets the group the same way
        ContentValues name = new ContentValues();
        // A raw contact inserted with empty values has no account; a name data row is then
        // attached to it.
        name.put(Data.RAW_CONTACT_ID, ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues())));
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "최영수");
        context.getContentResolver().insert(Data.CONTENT_URI, name);
        ContactInformation local = findOne("최영수");
        assertTrue(ContactHelper.updateContact(context, Arrays.asList(local),
                person("최영수", Arrays.asList("동창"), null, null, NONE, NONE)));
        // Again the extra entry is created in the account where the group was found.
        assertEquals("other@example.com", ContactHelper.getContactsByName(context, "최영수").get(local.id).get(1).account);

        ContactHelper.deleteGroup(context, "친구");
        // After deleteGroup, the title no longer resolves to an id.
        assertNull(ContactHelper.getGroupId(context, "친구"));
        // The group from the other account remains alongside the rest.
        assertEquals(Arrays.asList("가족", "동창"), ContactHelper.getAllGroups(context));
    }
}

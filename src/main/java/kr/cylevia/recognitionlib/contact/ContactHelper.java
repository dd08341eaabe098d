/*
 * Reads from and writes to the Android contacts provider through a ContentResolver, with every
 * method static and no shared mutable state. The lookup helpers return open cursors or plain
 * values for phone numbers, names, photos and group titles. getContactsByName joins several
 * per-field sub-queries into ContactInformation records grouped by aggregate contact id.
 * addContact and updateContact turn a ContactInformation into batches of ContentProviderOperation
 * for applyBatch: first one batch for the main raw contact, then one more batch for each group
 * whose account still needs its own raw contact. The group helpers look up, create and delete
 * groups by title.
 */
package kr.cylevia.recognitionlib.contact;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Pair;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.annotation.Nonnull;
import kr.cylevia.recognitionlib.util.AccountHelper;
import kr.cylevia.recognitionlib.util.DebugUtil;
import unnamed.GroupRecord;
import android.support.annotation.NonNull;
import kr.cylevia.recognitionlib.contact.ContactHelper.ContactInformation.PhoneNumber.NumberType;
import kr.cylevia.recognitionlib.contact.ContactHelper.ContactInformation.PhoneNumber;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "ResultOfMethodCallIgnored"})
public class ContactHelper {
	private static final String TAG = "ContactHelper";

	public static final String GROUP_MY_CONTACTS_ENG = "My Contacts";
	public static final String GROUP_MY_CONTACTS_KOR = "내 연락처";

	// Collects the GroupMembership rows of one raw contact and returns (group row id, title)
	// pairs. For this mimetype DATA1 holds the group row id. The title comes from getGroupTitle,
	// which returns null for a deleted or hidden group, so a pair can carry a null title. A raw
	// contact with no memberships yields an empty list.
	private static List<Pair<Long, String>> getContactGroups(ContentResolver resolver, Long contactId, Long rawId) {
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
				                               ContactsContract.Data.DATA1
		                               }, "contact_id=? AND raw_contact_id=? AND mimetype=?",
		                               new String[] {
				                               contactId.toString(),
				                               rawId.toString(),
				                               CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
		                               },
		                               null);

		// A null cursor becomes an exception rather than an empty list. getContactsByName does not
		// catch it, so it reaches that method's caller.
		if (cursor == null) throw new NullPointerException("cursor is null!");

		List<Pair<Long, String>> list = new ArrayList<>();
		while (cursor.moveToNext()) {
			long groupId = cursor.getLong(0);

			// Runs one extra Groups query for each membership row, so the cost grows with the
			// number of groups the raw contact belongs to.
			String title = getGroupTitle(resolver, groupId);
			list.add(new Pair<>(groupId, title));
		}
		cursor.close();

		return list;
	}

	// Opens the photo stream of the aggregate contact built from the Contacts URI and decodes it.
	// When the contact has no photo the stream is null and BitmapFactory returns null, so callers
	// must accept a null Bitmap.
	private static Bitmap getContactPhoto(ContentResolver resolver, Long contactId) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

		InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
		return BitmapFactory.decodeStream(inputStream);
	}

	public static Bitmap getContactThumbnail(Context context, Long contactId) {
		ContentResolver resolver = context.getContentResolver();
		return getContactPhoto(resolver, contactId);
	}

	// Resolves the aggregate contact id by searching Phone data rows for the raw contact id. A raw
	// contact with no phone row gives no match, and the method then returns null. When several
	// rows match, the first one wins.
	public static Long getContactIdByRawContactId(Context context, Long rawId) {
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		                                                   new String[] {
				                                                   ContactsContract.CommonDataKinds.Phone.CONTACT_ID
		                                                   },
		                                                   "raw_contact_id=?",
		                                                   new String[] { rawId.toString() },
		                                                   null);
		if (cursor == null) throw new NullPointerException("cursor is null!");

		Long id = null;
		if (cursor.moveToFirst()) {
			id = cursor.getLong(0);
		}
		cursor.close();

		return id;
	}

	// Returns an open cursor that the caller must close. It can be null when the provider returns
	// none. It holds one row per matching phone number, so a contact with two matching numbers
	// appears twice. The filter keeps numbers that have been used at least once, leaves out the
	// user's own profile, and keeps only numbers whose stored text begins with one of the six
	// listed prefixes. A number stored with any other leading characters, such as a country code
	// or a space, does not match. In the LIKE patterns, '%%' is two wildcards and matches the same
	// strings as a single '%'.
	public static Cursor getContactPhoneNumbers(Context context) {
		return context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
		                                          new String[] {
				                                          CommonDataKinds.Phone.CONTACT_ID,
				                                          CommonDataKinds.Phone.RAW_CONTACT_ID,
				                                          CommonDataKinds.Phone.DISPLAY_NAME,
				                                          CommonDataKinds.Phone.LAST_TIME_USED,
				                                          CommonDataKinds.Phone.LAST_TIME_CONTACTED,
				                                          CommonDataKinds.Phone.NUMBER,
				                                          CommonDataKinds.Phone.TIMES_USED,
				                                          CommonDataKinds.Phone.TIMES_CONTACTED,
				                                          CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP
		                                          }, CommonDataKinds.Phone.HAS_PHONE_NUMBER + "<>0" +
				" AND " + CommonDataKinds.Phone.TIMES_USED + ">0" +
				" AND " + CommonDataKinds.Phone.RAW_CONTACT_IS_USER_PROFILE + "=0" +
				" AND (" + CommonDataKinds.Phone.NUMBER + " like '010%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '011%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '016%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '017%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '018%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '019%%')",
		                                          null,
		                                          CommonDataKinds.Phone.TIMES_USED + " DESC" +
				                                          ", " + CommonDataKinds.Phone.LAST_TIME_USED + " DESC" +
				                                          ", " + CommonDataKinds.Phone.LAST_TIME_CONTACTED + " DESC" +
				                                          ", " + CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC");
	}

	// Same projection and prefix filter as the overload above, limited to one contact id, but
	// without the times-used and profile conditions. Rows are ordered by most recent contact, then
	// most recent use, then update time. Callers read the columns by position, so the projection
	// order must stay the same.
	public static Cursor getContactPhoneNumbers(Context context, Long contactId) {
		return context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
		                                          new String[] {
				                                          CommonDataKinds.Phone.CONTACT_ID,
				                                          CommonDataKinds.Phone.RAW_CONTACT_ID,
				                                          CommonDataKinds.Phone.DISPLAY_NAME,
				                                          CommonDataKinds.Phone.LAST_TIME_USED,
				                                          CommonDataKinds.Phone.LAST_TIME_CONTACTED,
				                                          CommonDataKinds.Phone.NUMBER,
				                                          CommonDataKinds.Phone.TIMES_USED,
				                                          CommonDataKinds.Phone.TIMES_CONTACTED,
				                                          CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP
		                                          }, CommonDataKinds.Phone.CONTACT_ID + "=? AND " +
				CommonDataKinds.Phone.HAS_PHONE_NUMBER + "<>0 AND (" +
				CommonDataKinds.Phone.NUMBER + " like '010%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '011%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '016%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '017%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '018%%'" +
				" OR " + CommonDataKinds.Phone.NUMBER + " like '019%%')",
		                                          new String[] { contactId.toString() },
		                                          CommonDataKinds.Phone.CONTACT_ID + " ASC" +
				                                          ", " + CommonDataKinds.Phone.LAST_TIME_CONTACTED + " DESC" +
				                                          ", " + CommonDataKinds.Phone.LAST_TIME_USED + " DESC" +
				                                          ", " + CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC");
	}

	// Finds the display name of the first data row whose DATA1 equals the given text exactly. The
	// query is not limited to the Phone mimetype, so any data kind whose DATA1 holds that text
	// matches. Formatting differences such as dashes stop a match. An empty name, no match, a null
	// cursor or any exception all give null.
	public static String getContactName(Context context, String number) {
		String name = null;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
			                        new String[] {
					                        ContactsContract.Data.DISPLAY_NAME
			                        }, ContactsContract.Data.DATA1 + "=?",
			                        new String[] { number },
			                        null);
			// Unlike the other queries here, a null cursor is tolerated and simply leaves the name
			// null.
			if (cursor != null && cursor.moveToNext()) {
				name = cursor.getString(0);
				if (TextUtils.isEmpty(name))
					name = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return name;
	}

	/**
	 * 연락처에서 이름을 검색한다.
	 *
	 * @param context 컨텍스트
	 * @param name    이름
	 *
	 * @return 검색된 이름의 연락처 정보
	 */
	public static Map<Long, List<ContactInformation>> getContactsByName(Context context, String name) {
		// The selection matches DATA1 exactly across all data kinds. For StructuredName rows DATA1
		// is the display name, but a row of another kind whose DATA1 equals the text matches too.
		// The Data URI joins raw-contact columns, which is how the account type and name can be
		// projected here.
		String[] projection = new String[] {
				ContactsContract.Data.CONTACT_ID,
				ContactsContract.Data.RAW_CONTACT_ID,
				ContactsContract.RawContacts.ACCOUNT_TYPE,
				ContactsContract.RawContacts.ACCOUNT_NAME,
		};
		String selection = ContactsContract.Data.DATA1 + "=?";
		String[] selectionArgs = new String[] { name };

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
		                               projection,
		                               selection,
		                               selectionArgs,
		                               null);
		// The exception propagates to the caller. The same holds for every sub-query below that
		// returns a null cursor.
		if (cursor == null) throw new NullPointerException("cursor contact is null!");

		int idxId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
		int idxRawId = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
		int idxAccountType = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
		int idxAccountName = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);

		// Each key is an aggregate contact id, and its list holds one ContactInformation per
		// matched data row, which normally means one per raw contact. For example, a person stored
		// in two accounts under the same name gives key 42 mapped to a list of two entries. Each
		// entry has its own rawId, account and groups.
		Map<Long/* 아이디 */, List<ContactInformation>> listMap = new HashMap<>();
		while (cursor.moveToNext()) {
			Long id = cursor.getLong(idxId);
			Long rawId = cursor.getLong(idxRawId);
			String type = cursor.getString(idxAccountType);
			String account = cursor.getString(idxAccountName);

			// 2개 이상의 연락처가 동일한 사람에 대한 정보가 리턴되므로 그룹명이 다를 경우를 대비하기 위하여 리스트에 넣어서 관리한다.
			List<ContactInformation> list = listMap.get(id);
			// Records whether this id was seen before this row. This decides both whether the
			// photo is loaded and whether the list still has to be put into the map.
			boolean isNewId = (list == null);
			if (list == null) {
				list = new ArrayList<>();
			}

			List<Pair<Long, String>> groupNames = getContactGroups(resolver, id, rawId);

			// The photo belongs to the aggregate contact, so it is decoded only once per id. Later
			// entries reuse the Bitmap of the first entry for that id.
			Bitmap thumbnail = isNewId ?
					getContactPhoto(resolver, id) :
					list.get(0).thumbnail;

			// Only the first Email row of this raw contact is kept. Any further addresses are
			// ignored.
			String email = null;
			Cursor cursorEmail = resolver.query(ContactsContract.Data.CONTENT_URI,
			                                    new String[] {
					                                    ContactsContract.Data.DATA1
			                                    }, "contact_id=? AND raw_contact_id=? AND mimetype=?",
			                                    new String[] {
					                                    id.toString(),
					                                    rawId.toString(),
					                                    CommonDataKinds.Email.CONTENT_ITEM_TYPE
			                                    },
			                                    null);
			if (cursorEmail == null) throw new NullPointerException("cursor is null!");
			if (cursorEmail.moveToFirst()) {
				email = cursorEmail.getString(0);
			}
			cursorEmail.close();

			String company = null;
			String position = null;
			// Reads company and job title from the first Organization row of this raw contact.
			// Both stay null when the raw contact has no such row.
			Cursor cursorCompany = resolver.query(ContactsContract.Data.CONTENT_URI,
			                                      new String[] {
					                                      CommonDataKinds.Organization.COMPANY,
					                                      CommonDataKinds.Organization.TITLE
			                                      }, "contact_id=? AND raw_contact_id=? AND mimetype=?",
			                                      new String[] {
					                                      id.toString(),
					                                      rawId.toString(),
					                                      CommonDataKinds.Organization.CONTENT_ITEM_TYPE
			                                      },
			                                      null);
			if (cursorCompany == null) throw new NullPointerException("cursor is null!");
			Pair<String, String> pair = null;
			if (cursorCompany.moveToFirst()) {
				String companyData = cursorCompany.getString(0);
				String positionData = cursorCompany.getString(1);
				pair = new Pair<>(companyData, positionData);
			}
			cursorCompany.close();
			if (pair != null) {
				company = pair.first;
				position = pair.second;
			}

			String address = null;
			// The address is taken from the first StructuredPostal row's formatted address. The
			// structured parts are not read.
			Cursor cursorAddress = resolver.query(ContactsContract.Data.CONTENT_URI,
			                                      new String[] {
					                                      CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
			                                      }, "contact_id=? AND raw_contact_id=? AND mimetype=?",
			                                      new String[] {
					                                      id.toString(),
					                                      rawId.toString(),
					                                      CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
			                                      },
			                                      null);
			if (cursorAddress == null) throw new NullPointerException("cursor is null!");
			if (cursorAddress.moveToFirst()) {
				address = cursorAddress.getString(0);
			}
			cursorAddress.close();

			String webSite = null;
			// Only the first Website row's URL is kept.
			Cursor cursorWebSite = resolver.query(ContactsContract.Data.CONTENT_URI,
			                                      new String[] {
					                                      CommonDataKinds.Website.URL
			                                      }, "contact_id=? AND raw_contact_id=? AND mimetype=?",
			                                      new String[] {
					                                      id.toString(),
					                                      rawId.toString(),
					                                      CommonDataKinds.Website.CONTENT_ITEM_TYPE
			                                      },
			                                      null);
			if (cursorWebSite == null) throw new NullPointerException("cursor is null!");
			if (cursorWebSite.moveToFirst()) {
				webSite = cursorWebSite.getString(0);
			}
			cursorWebSite.close();

			// The display name stored here is the search text, not a value read back from the
			// provider.
			ContactInformation ci = new ContactInformation(
					id, rawId,
					name,
					thumbnail,
					groupNames,
					email,
					company, position,
					address,
					webSite
			);
			// The account type and name are set after construction because the package constructor
			// has no parameters for them. updateContact relies on the account name to find the
			// entry that owns a group.
			ci.type = type;
			ci.account = account;

			// Phone rows are selected by aggregate contact id, not raw contact id. As a result
			// every entry in the list receives all phone numbers of the whole contact. The
			// projection is null, so all columns are returned and column positions are looked up
			// on each row.
			Cursor cursorPhone = resolver.query(CommonDataKinds.Phone.CONTENT_URI,
							null,
							CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[] { id.toString() },
							null);
			if (cursorPhone == null) throw new NullPointerException("cursor phone is null!");

			while (cursorPhone.moveToNext()) {
				String pNumber = cursorPhone.getString(cursorPhone.getColumnIndex(CommonDataKinds.Phone.NUMBER));
				int pType = cursorPhone.getInt(cursorPhone.getColumnIndex(CommonDataKinds.Phone.TYPE));
				// Maps provider phone types onto NumberType. Mobile and work mobile become mobile,
				// home and work fax become fax, and every other type becomes telephone. The others
				// value is never produced here.
				switch (pType) {
					default:
						ci.addNumber(NumberType.telephone, pNumber);
						break;
					case CommonDataKinds.Phone.TYPE_MOBILE:
					case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						ci.addNumber(NumberType.mobile, pNumber);
						break;
					case CommonDataKinds.Phone.TYPE_FAX_HOME:
					case CommonDataKinds.Phone.TYPE_FAX_WORK:
						ci.addNumber(NumberType.fax, pNumber);
						break;
				}

			}
			cursorPhone.close();

			// The list is already in the map when the id was seen before, so adding to it updates
			// the map entry in place. Only a new list has to be put into the map.
			list.add(ci);
			if (isNewId) {
				listMap.put(id, list);
			}
		}
		cursor.close();

		return listMap;
	}

	// Inserts a new raw contact from the given record and returns the row id parsed from the first
	// batch result. Because that result belongs to the RawContacts insert, the value is the raw
	// contact's row id. It returns null without writing anything when displayName is null or
	// empty, and null when the main batch throws. When aggregate is false, the provider is told
	// not to merge the new raw contact with others.
	public static Long addContact(Context context, @Nonnull ContactInformation contact, boolean aggregate) {
		if (TextUtils.isEmpty(contact.displayName)) return null;

		// The account may be null. The code then falls back to a fixed literal for account type
		// and name, and it skips the account-based group lookup.
		Account account = AccountHelper.getUsersEmail(context);

		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// Holds the account names that will receive a raw contact. It starts with the user's
		// account, and each other account is added at most once. This keeps addContact to at most
		// one extra raw contact per account.
		List<String> candidateAccounts = new ArrayList<>();
		if (account != null && !TextUtils.isEmpty(account.name)) {
			candidateAccounts.add(account.name);
		}

		// unprocessedGroups keeps the first group found for each additional account, in the order
		// first seen. sameAccountGroups keeps groups whose account was already a candidate. After
		// the main batch, each extra raw contact also receives the memberships of the
		// sameAccountGroups entries with its account.
		List<GroupRecord> unprocessedGroups = new ArrayList<>();
		List<GroupRecord> sameAccountGroups = new ArrayList<>();

		ContentProviderOperation.Builder contactInsertOperation = ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, (account != null) ? account.type : "IfzBizCardRecognitionEn")
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, (account != null) ? account.name : "IfzBizCardRecognitionEn");
		// Aggregation is disabled only when the caller asks for a separate contact. Otherwise the
		// provider's default aggregation applies.
		if (!aggregate) {
			contactInsertOperation = contactInsertOperation.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
			                                                          ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED); // 연락처를 합치지 않도록 설정
		}
		// This raw contact insert must stay at index 0, because every data insert below refers
		// back to result 0 for its RAW_CONTACT_ID.
		operations.add(contactInsertOperation.build());

		{
			// Only DISPLAY_NAME is written for the StructuredName row. Given and family names are
			// not set.
			operations.add(ContentProviderOperation
					               .newInsert(ContactsContract.Data.CONTENT_URI)
					               .withValueBackReference(CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
					               .withValue(CommonDataKinds.StructuredName.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					               .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contact.displayName)
					               .build());
		}

		// Each group pair is resolved in one of three ways. First, when an account exists, groups
		// of that title in the user's account are used directly. Second, if the user's account has
		// none, the first group of that title in any account is queued for an extra raw contact.
		// Third, the pair is left unprocessed when there is no account or no group of that title
		// exists anywhere. The block after the lookup then uses the pair's id, looks the title up,
		// or creates the group.
		if (contact.isGroupDataExists()) {
			for (Pair<Long, String> pair : contact.groups) {
				boolean processed = false;

				// 아이디, 그룹명, sourceId, accountType, accountName
				if (null != account) {
					// 사용자 계정에 같은 이름의 그룹이 있다면 그룹 멤버십을 추가한다.
					List<Pair<Long, String>> pairs = getGroupsByTitleAndAccount(context, pair.second, account.name);
					// Every group of this title in the user's account gets a membership.
					// Membership is written by row id and also by source id when each is present.
					// For example, group 7 with a source id produces two GroupMembership inserts
					// that point at the same group.
					if (pairs != null) {
						for (Pair<Long, String> p : pairs) {
							Long groupId = p.first;
							String sourceId = p.second;
							DebugUtil.d(TAG, String.format(Locale.getDefault(),
							                               "연락처 추가시 그룹 (이름[%s] id[%d] source[%s]) 적용",
							                               pair.second, groupId, sourceId));

							if (groupId != null) {
								operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
										               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
										               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
										               .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
										               .build());
							}
							if (sourceId != null) {
								operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
										               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
										               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
										               .withValue(CommonDataKinds.GroupMembership.GROUP_SOURCE_ID, sourceId)
										               .build());
							}
						}
						processed = true;
					} else {
						// If no account at all has a group with this title, processed stays false
						// and the fallback below creates the group.
						List<GroupRecord> groups = getGroupRecordsByTitle(context, pair.second);
						if (groups != null) {
							// The list is sorted by account name, so the group picked is the one
							// whose account name sorts first.
							GroupRecord group = groups.get(0);
							// A group with an empty account name is still marked processed, and no
							// membership is written for it. A group whose account is already a
							// candidate joins that account's extra raw contact.
							if (!TextUtils.isEmpty(group.accountName)) {
								if (!candidateAccounts.contains(group.accountName)) {
									candidateAccounts.add(group.accountName);
									unprocessedGroups.add(group);
								} else {
									sameAccountGroups.add(group);
								}
							}
							processed = true;
						}
					}
				}

				// Reached when there is no user account or no group of that title exists in any
				// account. A pair id of null or 0 counts as absent, and the title is then looked
				// up across all accounts. If the lookup finds nothing, the group is created and
				// looked up a second time to get its new row id.
				if (!processed) {
					Long groupId = pair.first;
					if (groupId == null || groupId == 0) {
						String groupTitle = pair.second;
						groupId = getGroupId(context, groupTitle);
						if (groupId == null) {
							// ensureGroup returns true both when it creates the group and when a
							// group of that title already exists. A false result leaves groupId
							// null, and no membership is written for this pair.
							boolean created = ensureGroup(context, groupTitle);
							if (created) {
								groupId = getGroupId(context, groupTitle);
							} else {
								groupId = null;
							}
						}
					}

					if (groupId != null) {
						DebugUtil.d(TAG, String.format(Locale.getDefault(),
						                               "연락처 추가시 그룹 (이름[%s] id[%d]) 적용",
						                               pair.second, groupId));
						operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
								               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
								               .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
								               .build());
					} else {
						DebugUtil.d(TAG, String.format(Locale.getDefault(),
						                               "연락처 추가시 그룹[%s] 생성 실패",
						                               pair));
					}
				}
			}
		}

		// The thumbnail is stored at half its width and height using integer division. For
		// example, a 641x401 bitmap is stored at 320x200. The caller's Bitmap is only read and is
		// never recycled here.
		if (contact.isThumbnailDataExists()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap bitmap = Bitmap.createScaledBitmap(contact.thumbnail,
			                                          contact.thumbnail.getWidth() / 2,
			                                          contact.thumbnail.getHeight() / 2,
			                                          true);
			// PNG is lossless, so Bitmap.compress ignores the quality value 75.
			bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
			DebugUtil.d(TAG, String.format(Locale.getDefault(), "연락처 추가시 thumbnail (크기[%d bytes]) 적용", out.size()));

			operations.add(ContentProviderOperation
					               .newInsert(ContactsContract.Data.CONTENT_URI)
					               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					               .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray())
					               .build());

			// Only the scaled copy is recycled. Its bytes are already copied into the stream,
			// which the operation keeps as a byte array.
			bitmap.recycle();
		}
		if (contact.hasPhoneNumbers()) {
			// Sorting happens in place and so reorders the caller's list. Numbers go out mobile
			// first, then telephone, then fax, then others, and within each type in the string
			// order of the number.
			Collections.sort(contact.numbers);
			for (PhoneNumber number : contact.numbers) {
				operations.add(ContentProviderOperation
						               .newInsert(ContactsContract.Data.CONTENT_URI)
						               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						               .withValue(CommonDataKinds.Phone.NUMBER, number.number)
						               .withValue(CommonDataKinds.Phone.TYPE, number.getTypeCode())
						               .build());
			}
		}
		// The email is always written with the work type, whatever its source.
		if (contact.isEmailDataExists()) {
			operations.add(ContentProviderOperation
					               .newInsert(ContactsContract.Data.CONTENT_URI)
					               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					               .withValue(CommonDataKinds.Email.ADDRESS, contact.email)
					               .withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK)
					               .build());
		}
		// Company and title share one Organization row. Each column is set only when its value is
		// non-empty, and the type is work in either case.
		if (contact.isCompanyDataExists() || contact.isPositionDataExists()) {
			ContentProviderOperation.Builder orgInsertOperation = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			if (contact.isCompanyDataExists()) {
				orgInsertOperation = orgInsertOperation.withValue(CommonDataKinds.Organization.COMPANY, contact.company)
				                                       .withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK);
			}
			if (contact.isPositionDataExists()) {
				orgInsertOperation = orgInsertOperation.withValue(CommonDataKinds.Organization.TITLE, contact.position)
				                                       .withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK);
			}
			operations.add(orgInsertOperation.build());
		}
		if (contact.isAddressDataExists()) {
			operations.add(ContentProviderOperation
					               .newInsert(ContactsContract.Data.CONTENT_URI)
					               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					               .withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.address)
					               .withValue(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK)
					               .build());
		}
		if (contact.isWebsiteDataExists()) {
			operations.add(ContentProviderOperation
					               .newInsert(ContactsContract.Data.CONTENT_URI)
					               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					               .withValue(CommonDataKinds.Website.URL, contact.website)
					               .withValue(CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK)
					               .build());
		}

		Long contactId = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			// All rows for the main raw contact go to the provider in one applyBatch call. The
			// results array lines up with the operations list, so index 0 is the raw contact
			// insert.
			ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY,
			                                                      operations);
			if (results.length > 0) {
				if (results[0].uri != null) {
					// The row id is the last path segment of the inserted raw contact's URI. For
					// example, a URI ending in raw_contacts/1234 gives 1234.
					contactId = Long.parseLong(results[0].uri.getLastPathSegment());
					if (!unprocessedGroups.isEmpty()) {
						// Looks up the aggregate contact id through the new raw contact's Phone
						// rows. If the record had no phone numbers this returns null, and no extra
						// raw contacts are created.
						Long id = getContactIdByRawContactId(context, contactId);
						if (id != null) {
							for (GroupRecord group : unprocessedGroups) {
								// 해당 그룹의 계정에도 insert 한다.
								ArrayList<ContentProviderOperation> ops = new ArrayList<>();

								// Each queued group gets a new raw contact in that group's
								// account, tied to the same aggregate contact id. The display name
								// is written again so the extra raw contact has a name of its own.
								contactInsertOperation = ContentProviderOperation
										.newInsert(ContactsContract.RawContacts.CONTENT_URI)
										.withValue(ContactsContract.RawContacts.CONTACT_ID, id)
										.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, group.accountType)
										.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, group.accountName);
								if (!aggregate) {
									contactInsertOperation = contactInsertOperation.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
									                                                          ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED); // 연락처를 합치지 않도록 설정
								}
								ops.add(contactInsertOperation.build());

								{
									ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
											        .withValueBackReference(CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
											        .withValue(CommonDataKinds.StructuredName.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
											        .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contact.displayName)
											        .build());
								}

								// The queued group and any later one of the same account share this
								// raw contact.
								List<GroupRecord> members = new ArrayList<>(Collections.singletonList(group));
								// Account names in both lists are non-empty, because only groups
								// with a non-empty account name were put into them.
								for (GroupRecord other : sameAccountGroups) {
									if (other.accountName.equals(group.accountName)) members.add(other);
								}
								for (GroupRecord member : members) {
									if (member.id != null) {
										ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
												        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
												        .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
												        .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, member.id)
												        .build());
									}
									if (member.sourceId != null) {
										ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
												        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
												        .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
												        .withValue(CommonDataKinds.GroupMembership.GROUP_SOURCE_ID, member.sourceId)
												        .build());
									}
								}

								// Each extra account gets its own batch. If one of these batches
								// throws, the main raw contact is already stored and the loop
								// stops. The method still returns the id it already parsed.
								results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is caught here. The method returns null when the main batch failed, or
			// the parsed id when a later batch failed.
			e.printStackTrace();
		}

		return contactId;
	}

	/**
	 * 연락처를 갱신한다.
	 *
	 * @param context            컨텍스트
	 * @param contactInformation 등록된 연락처 정보
	 * @param newInformation     신규 등록할 연락처 정보
	 */
	public static boolean updateContact(Context context,
	                                    List<ContactInformation> contactInformation,
	                                    ContactInformation newInformation) {
		// Applies the non-empty fields of newInformation to every existing entry in
		// contactInformation, which is the list of one contact's raw contacts as built by
		// getContactsByName. Existing rows of a kind are updated, and missing ones are inserted
		// against each entry's rawId. Groups that no entry's account can hold are handled after
		// the main batch by adding a new raw contact in that group's account. Returns false only
		// when a batch throws.
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		Account account = AccountHelper.getUsersEmail(context);
		// Holds the groups whose account matches no existing entry. Each one is later given a new
		// raw contact of its own.
		List<GroupRecord> unprocessedGroups = new ArrayList<>();

		if (newInformation.isGroupDataExists()) {
			for (Pair<Long, String> pair : newInformation.groups) {
				// A group is resolved only when the pair's id is null, as the public constructors
				// create it. A pair that already carries an id leaves g null, and that pair is
				// skipped entirely.
				GroupRecord g = null;
				// 1. 아이디로 그룹 정보를 확인하여 설정한다.
				// Without a user account there is no account group to look up (a null query argument
				// throws).
				if (pair.first == null && account != null) {
					// 2. 계정의 그룹 정보로 아이디를 찾는다.
					List<Pair<Long, String>> pairs = getGroupsByTitleAndAccount(context, pair.second, account.name);
					// When several groups of this title exist in the user's account, the first row
					// returned is used.
					if (pairs != null && !pairs.isEmpty()) {
						g = new GroupRecord(pairs.get(0).first,
						                    pairs.get(0).second,
						                    account.name,
						                    account.type);
					}
				}
				// Runs when the id is null and the user's account has no group of that title; the
				// first group by account name wins.
				if (pair.first == null && g == null) {
					// 3. 전체 계정에서 그룹 정보를 찾는다.
					List<GroupRecord> groups = getGroupRecordsByTitle(context, pair.second);
					if (groups != null && !groups.isEmpty()) {
						g = groups.get(0);
					}
				}

				// A group is skipped when any existing entry already holds it by row id. For
				// example, if an entry's groups contain (7, "Work") and g.id is 7, no membership
				// is added.
				boolean noContactHasGroup = true;
				for (ContactInformation contact : contactInformation) {
					if (null != g && contact.isGroupDataExists() && contact.hasGroup(g.id)) {
						noContactHasGroup = false;
						break;
					}
				}
				// The membership goes to the first entry whose account name equals the group's
				// account. That raw contact already exists, so its rawId is written directly
				// instead of using a back reference. If no entry matches, the group is queued for
				// a new raw contact.
				if (g != null && noContactHasGroup) {
					ContactInformation contactInfo = null;
					for (ContactInformation contact : contactInformation) {
						if (TextUtils.equals(contact.account, g.accountName)) {
							contactInfo = contact;
							break;
						}
					}
					if (contactInfo != null) {
						if (g.id != null) {
							operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									               .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactInfo.rawId)
									               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
									               .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, g.id)
									               .build());
						}
						if (g.sourceId != null) {
							operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									               .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactInfo.rawId)
									               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
									               .withValue(CommonDataKinds.GroupMembership.GROUP_SOURCE_ID, g.sourceId)
									               .build());
						}
					} else {
						unprocessedGroups.add(g);
					}
				}
			}
		}
		// The new photo is scaled to half size and written to every entry. Entries that already
		// have a photo get an update of their Photo rows, and entries without one get an insert.
		// Entries from getContactsByName share one photo per aggregate contact, so they all take
		// the same branch.
		if (newInformation.isThumbnailDataExists()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap bitmap = Bitmap.createScaledBitmap(newInformation.thumbnail,
			                                          newInformation.thumbnail.getWidth() / 2,
			                                          newInformation.thumbnail.getHeight() / 2,
			                                          true);
			bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
			DebugUtil.d(TAG, String.format(Locale.getDefault(), "thumbnail size = %d", out.size()));

			// Both branches of the conditional return a Builder, so the PHOTO value and build()
			// apply to whichever operation was chosen.
			for (ContactInformation contact : contactInformation) {
				operations.add(((contact.isThumbnailDataExists()) ?
						ContentProviderOperation
								.newUpdate(ContactsContract.Data.CONTENT_URI)
								.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
										               ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
										               ContactsContract.Data.MIMETYPE + "=?",
								               new String[] {
										               contact.id.toString(),
										               contact.rawId.toString(),
										               ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
								               }) :
						ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawId)
								.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
						                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray())
						                    .build());
			}

			bitmap.recycle();
		}
		// A number is inserted into each entry whose numbers do not already contain that exact
		// string. The comparison uses the text as written, so "02-555-0100" and "025550100" count
		// as different. Because getContactsByName gives every entry all of the contact's numbers,
		// a number already on any raw contact is added to none.
		if (newInformation.hasPhoneNumbers()) {
			Collections.sort(newInformation.numbers);
			for (PhoneNumber number : newInformation.numbers) {
				for (ContactInformation contact : contactInformation) {
					// 기존 데이터에 없는 경우만 추가
					if (!contact.isPhoneNumberDataExists(number.number)) {
						operations.add(
								ContentProviderOperation
										.newInsert(ContactsContract.Data.CONTENT_URI)
										.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawId)
										.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
										.withValue(Phone.NUMBER, number.number)
										.withValue(Phone.TYPE, number.getTypeCode())
										.build());
					}
				}
			}
		}
		// The update selection matches every Email row of that raw contact, so all of its
		// addresses are overwritten with the new one. An entry with no email gets one inserted
		// row.
		if (newInformation.isEmailDataExists()) {
			for (ContactInformation contact : contactInformation) {
				operations.add(((contact.isEmailDataExists()) ?
						ContentProviderOperation
								.newUpdate(ContactsContract.Data.CONTENT_URI)
								.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
										               ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
										               ContactsContract.Data.MIMETYPE + "=?",
								               new String[] {
										               contact.id.toString(),
										               contact.rawId.toString(),
										               CommonDataKinds.Email.CONTENT_ITEM_TYPE
								               }) :
						ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawId)
								.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE))
						                    .withValue(CommonDataKinds.Email.ADDRESS, newInformation.email)
						                    .withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK)
						                    .build());
			}
		}
		// When an entry already has company or title, all of its Organization rows are updated.
		// Otherwise one row is inserted. A field that newInformation leaves empty is not written,
		// so an updated row keeps its old value for that field.
		if (newInformation.isCompanyDataExists() ||
				newInformation.isPositionDataExists()) {
			for (ContactInformation contact : contactInformation) {
				ContentProviderOperation.Builder builder;

				if (contact.isCompanyDataExists() || contact.isPositionDataExists()) {
					builder = ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
									               ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
									               ContactsContract.Data.MIMETYPE + "=?",
							               new String[] {
									               contact.id.toString(),
									               contact.rawId.toString(),
									               CommonDataKinds.Organization.CONTENT_ITEM_TYPE
							               });
				} else {
					builder = ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawId)
							.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
				}

				if (newInformation.isCompanyDataExists()) {
					builder = builder.withValue(CommonDataKinds.Organization.COMPANY, newInformation.company);
				}
				if (newInformation.isPositionDataExists()) {
					builder = builder.withValue(CommonDataKinds.Organization.TITLE, newInformation.position);
				}

				// The work type is set on both updates and inserts, replacing whatever type an
				// existing Organization row had.
				builder = builder.withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK);

				operations.add(builder.build());
			}
		}
		// Works like the email branch: the update selection overwrites every StructuredPostal row
		// of the raw contact, and a single work-typed row is inserted when none exists.
		if (newInformation.isAddressDataExists()) {
			for (ContactInformation contact : contactInformation) {
				operations.add(((contact.isAddressDataExists()) ?
						ContentProviderOperation
								.newUpdate(ContactsContract.Data.CONTENT_URI)
								.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
										               ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
										               ContactsContract.Data.MIMETYPE + "=?",
								               new String[] {
										               contact.id.toString(),
										               contact.rawId.toString(),
										               CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
								               }) :
						ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawId)
								.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
						                    .withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, newInformation.address)
						                    .withValue(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK)
						                    .build());
			}
		}
		// Works like the email branch for Website rows: all existing rows of the raw contact are
		// overwritten, or one work-typed row is inserted.
		if (newInformation.isWebsiteDataExists()) {
			for (ContactInformation contact : contactInformation) {
				operations.add(((contact.isWebsiteDataExists()) ?
						ContentProviderOperation
								.newUpdate(ContactsContract.Data.CONTENT_URI)
								.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
										               ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
										               ContactsContract.Data.MIMETYPE + "=?",
								               new String[] {
										               contact.id.toString(),
										               contact.rawId.toString(),
										               CommonDataKinds.Website.CONTENT_ITEM_TYPE
								               }) :
						ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.rawId)
								.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE))
						                    .withValue(CommonDataKinds.Website.URL, newInformation.website)
						                    .withValue(CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK)
						                    .build());
			}
		}

		try {
			ContentResolver resolver = context.getContentResolver();
			// The main batch goes first, so the extra raw contacts below are created only after
			// all updates and inserts on the existing entries have succeeded.
			ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			int resultIndex = 0;
			for (ContentProviderResult result : results) {
				String count = (result.count != null) ? result.count.toString() : "null";
				String uri = (result.uri != null) ? result.uri.toString() : "null";
				DebugUtil.d(TAG, String.format(Locale.getDefault(),
				                               "update contact result[%d] : %s/%s",
				                               resultIndex++, count, uri));
			}

			// Each queued group gets a separate new raw contact, even when two groups share an
			// account. Unlike addContact, no aggregation mode is set here. The new raw contact is
			// tied to the contact id of the first entry, so contactInformation must not be empty
			// when any group is queued.
			if (!unprocessedGroups.isEmpty()) {
				// 해당 그룹의 계정에도 연락처 그룹을 insert 한다.

				for (GroupRecord group : unprocessedGroups) {
					operations = new ArrayList<>();

					ContactInformation contact = contactInformation.get(0);
					operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
							               .withValue(ContactsContract.RawContacts.CONTACT_ID, contact.id)
							               .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, group.accountType)
							               .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, group.accountName)
							               .build());

					operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
							               .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							               .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, newInformation.displayName)
							               .build());

					if (group.id != null) {
						operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
								               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
								               .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, group.id)
								               .build());
					}
					if (group.sourceId != null) {
						operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
								               .withValue(CommonDataKinds.GroupMembership.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
								               .withValue(CommonDataKinds.GroupMembership.GROUP_SOURCE_ID, group.sourceId)
								               .build());
					}

					// A failure in one of these batches returns false, even though the main batch
					// was already applied.
					results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return true;
	}

	/**
	 * 연락처 그룹 아이디를 조회한다. (그룹명으로 조회)
	 *
	 * @return 연락처 그룹 아이디 (null: 해당 이름이 그룹이 없음)
	 */
	public static Long getGroupId(Context context, String groupTitle) {
		// Finds the row id of the first non-deleted group with this exact title in any account. No
		// sort order is given, so when several accounts have the title, the id returned depends on
		// the provider's row order. Returns null when there is no match, and throws when the
		// cursor is null.
		String[] projection = new String[] {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.SOURCE_ID,
				ContactsContract.Groups.ACCOUNT_NAME,
				ContactsContract.Groups.ACCOUNT_TYPE,
		};
		// DELETED is compared with "0" because a group deleted by a non-sync-adapter caller stays
		// in the table with its deleted flag set.
		String selection = ContactsContract.Groups.TITLE + "=? and " + ContactsContract.Groups.DELETED + "=?";
		String[] selectionArgs = new String[] {
				groupTitle,
				"0"
		};
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                               projection,
		                               selection,
		                               selectionArgs,
		                               null);
		if (cursor == null) throw new NullPointerException("cursor is null!");

		Long id = null;
		if (cursor.moveToFirst()) {
			id = cursor.getLong(0);
			DebugUtil.d(TAG, MessageFormat.format("그룹명[{0}]으로 연락처 그룹 조회 : id[{1}] source[{2}] account[{3}] type[{4}]",
			                                      groupTitle, id, cursor.getString(1), cursor.getString(2), cursor.getString(3)));

			if (cursor.getCount() > 1) {
				int cursorCount = 0;
				while (cursor.moveToNext()) {
					DebugUtil.v(TAG, MessageFormat.format("그룹명[{0}]으로 연락처 그룹 조회[{1}] : id[{2}] account[{3}] account[{4}] type[{5}]",
					                                      groupTitle, ++cursorCount, id, cursor.getString(1), cursor.getString(2), cursor.getString(3)));
				}
			}
		} else {
			DebugUtil.d(TAG, String.format("그룹명[%s]으로 연락처 그룹 조회되지 않음", groupTitle));
		}
		cursor.close();

		return id;
	}

	/**
	 * 연락처 그룹 아이디를 조회한다. (그룹명으로 조회)
	 *
	 * @return 연락처의 그룹 오브젝트
	 */
	private static List<Pair<Long/* id */, String/* source */>> getGroupsByTitleAndAccount(Context context, String groupTitle, String accountName) {
		// Returns (row id, source id) pairs for non-deleted groups of this title in the named
		// account. The source id may be null. The match uses the account name only, not the
		// account type. When nothing matches it returns null rather than an empty list, and the
		// callers test for null.
		String[] projection = new String[] {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.SOURCE_ID,
		};
		String selection = ContactsContract.Groups.TITLE + "=? AND " +
				ContactsContract.Groups.DELETED + "=? AND " +
				ContactsContract.Groups.ACCOUNT_NAME + "=?";
		String[] selectionArgs = new String[] {
				groupTitle,
				"0",
				accountName,
		};
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                               projection,
		                               selection,
		                               selectionArgs,
		                               null);
		if (cursor == null) throw new NullPointerException("cursor is null!");

		// getCount is checked before iterating so that "no match" can be signalled as null.
		if (cursor.getCount() <= 0) {
			DebugUtil.d(TAG, String.format("그룹명[%s]으로 연락처 그룹 조회되지 않음", groupTitle));
			cursor.close();
			return null;
		}

		List<Pair<Long/* id */, String/* source */>> groups = new ArrayList<>();
		int cursorCount = 0;
		while (cursor.moveToNext()) {
			Long id = cursor.getLong(0);
			String source = cursor.getString(1);
			DebugUtil.d(TAG, MessageFormat.format("그룹명[{0}]으로 연락처 그룹 조회[{1}] : id[{2}] source[{3}] account[{4}]",
			                                      groupTitle, ++cursorCount, id, source));
			groups.add(new Pair<>(id, source));
		}
		cursor.close();

		return groups;
	}

	/**
	 * 연락처 그룹 아이디를 조회한다. (그룹명으로 조회)
	 *
	 * @return 연락처의 그룹 오브젝트
	 */
	private static List<GroupRecord> getGroupRecordsByTitle(Context context, String groupTitle) {
		// Returns every non-deleted group with this title across all accounts, sorted by account
		// name in localized ascending order. This sort decides which group callers take with
		// get(0). The constructor arguments are, in order, row id, source id, account name and
		// account type. Returns null when nothing matches.
		String[] projection = new String[] {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.SOURCE_ID,
				ContactsContract.Groups.ACCOUNT_NAME,
				ContactsContract.Groups.ACCOUNT_TYPE,
		};
		String selection = ContactsContract.Groups.TITLE + "=? AND " +
				ContactsContract.Groups.DELETED + "=?";
		String[] selectionArgs = new String[] {
				groupTitle,
				"0",
		};
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                               projection,
		                               selection,
		                               selectionArgs,
		                               ContactsContract.Groups.ACCOUNT_NAME + " COLLATE LOCALIZED ASC");
		if (cursor == null) throw new NullPointerException("cursor is null!");

		if (cursor.getCount() <= 0) {
			DebugUtil.d(TAG, String.format("그룹명[%s]으로 연락처 그룹 조회되지 않음", groupTitle));
			cursor.close();
			return null;
		}

		List<GroupRecord> groups = new ArrayList<>();
		int cursorCount = 0;
		while (cursor.moveToNext()) {
			GroupRecord group = new GroupRecord(cursor.getLong(0), cursor.getString(1),
			                                    cursor.getString(2), cursor.getString(3));
			DebugUtil.d(TAG, MessageFormat.format("그룹명[{0}]으로 연락처 그룹 조회[{1}] : id[{2}] source[{3}] account[{4}] type[{5}]",
			                                      groupTitle, ++cursorCount, group.id, group.sourceId, group.accountName, group.accountType));
			groups.add(group);
		}
		cursor.close();

		return groups;
	}

	/**
	 * 연락처 그룹명을 조회한다. (rowId 로 조회)
	 *
	 * @return 연락처 그룹명
	 */
	public static String getGroupTitle(ContentResolver resolver, Long rowId) {
		// Returns the title for a group row id only when that group is not deleted and is visible.
		// A hidden or deleted group yields null, and getContactGroups passes that null on as the
		// pair's title.
		Cursor cursorGroupName = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                                        new String[] { ContactsContract.Groups.TITLE },
		                                        ContactsContract.Groups._ID + "=? and " + ContactsContract.Groups.DELETED + "=? and " + ContactsContract.Groups.GROUP_VISIBLE + "=?",
		                                        new String[] {
				                                        rowId.toString(),
				                                        "0",
				                                        "1",
		                                        },
		                                        ContactsContract.Groups._ID + " ASC");
		if (cursorGroupName == null) throw new NullPointerException("cursor is null!");

		String title = null;
		if (cursorGroupName.moveToFirst()) {
			title = cursorGroupName.getString(0);
			DebugUtil.d(TAG, String.format(Locale.getDefault(), "그룹 id[%d] 로 연락처 그룹명 조회 : [%s]", rowId, title));
		} else {
			DebugUtil.d(TAG, String.format(Locale.getDefault(), "그룹 id[%d] 로 연락처 그룹명 조회되지 않음", rowId));
		}

		cursorGroupName.close();

		return title;
	}

	/**
	 * 연락처 그룹명을 조회한다. (sourceId 로 조회)
	 *
	 * @return 연락처 그룹명
	 */
	public static String getGroupTitle(ContentResolver resolver, String sourceId) {
		// Looks the title up by source id without any deleted or visibility filter. When several
		// rows share the source id, the one with the lowest row id wins.
		Cursor cursorGroupName = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                                        new String[] { ContactsContract.Groups.TITLE },
		                                        ContactsContract.Groups.SOURCE_ID + "=?",
		                                        new String[] { sourceId },
		                                        ContactsContract.Groups._ID + " ASC");
		if (cursorGroupName == null) throw new NullPointerException("cursor is null!");

		String title = null;
		if (cursorGroupName.moveToFirst()) {
			title = cursorGroupName.getString(0);
			DebugUtil.d(TAG, String.format(Locale.getDefault(), "그룹 source id[%s] 로 연락처 그룹명 조회 : [%s]", sourceId, title));
		} else {
			DebugUtil.d(TAG, String.format(Locale.getDefault(), "그룹 source id[%s] 로 연락처 그룹명 조회되지 않음", sourceId));
		}

		cursorGroupName.close();

		return title;
	}

	/**
	 * 연락처에 설정된 모든 그룹을 조회한다.
	 *
	 * @return 연락처의 그룹 리스트
	 */
	public static List<String> getAllGroups(Context context) {
		// Collects distinct titles of visible, non-deleted groups in localized title order. A
		// title held by groups in several accounts appears only once, and the title "starred in
		// android" is left out in any letter case. The duplicate check runs through the list for
		// each row.
		ArrayList<String> list = new ArrayList<>();

		String[] projection = new String[] {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.SOURCE_ID,
				ContactsContract.Groups.TITLE
		};
		String selection = ContactsContract.Groups.DELETED + "=? and " +
				ContactsContract.Groups.GROUP_VISIBLE + "=?";
		String[] selectionArgs = new String[] {
				"0",
				"1"
		};

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                               projection,
		                               selection,
		                               selectionArgs,
		                               ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC");
		if (cursor == null) throw new NullPointerException("cursor is null!");

		StringBuilder groupNames = new StringBuilder();
		while (cursor.moveToNext()) {
			String title = cursor.getString(2);
			DebugUtil.v(TAG, MessageFormat.format("group id[{0}] source[{1}] title[{2}]",
			                                      cursor.getLong(0), cursor.getString(1), title));

			// The duplicate test comes first, so a repeated title is skipped before the name
			// comparison is made.
			if (!list.contains(title) && !title.equalsIgnoreCase("starred in android")) {
				if (groupNames.length() > 0) {
					groupNames.append(", ");
				}
				groupNames.append(title);

				list.add(title);
			}
		}
		cursor.close();

		DebugUtil.d(TAG, String.format("연락처의 모든 그룹 조회 { %s }", groupNames.toString()));

		return list;
	}

	/**
	 * 연락처에 설정된 모든 그룹을 조회한다.
	 *
	 * @return 연락처의 그룹 리스트
	 */
	public static List<String> getAllGroups1(Context context) {
		// Differs from getAllGroups in one way: it drops the visibility condition, so hidden
		// groups' titles are included. Ordering, duplicate removal and the excluded title are the
		// same.
		ArrayList<String> list = new ArrayList<>();

		String[] projection = new String[] {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.SOURCE_ID,
				ContactsContract.Groups.TITLE,
				ContactsContract.Groups.GROUP_VISIBLE,
				ContactsContract.Groups.ACCOUNT_NAME,
		};
		String selection = ContactsContract.Groups.DELETED + "=?";
		String[] selectionArgs = new String[] {
				"0",
		};

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
		                               projection,
		                               selection,
		                               selectionArgs,
		                               ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC");
		if (cursor == null) throw new NullPointerException("cursor is null!");

		StringBuilder builder = new StringBuilder();
		while (cursor.moveToNext()) {
			String title = cursor.getString(2);
			DebugUtil.v(TAG, MessageFormat.format("group id[{0}] source[{1}] title[{2}] visible[{3}] account[{4}]",
			                                      cursor.getLong(0), cursor.getString(1), title, cursor.getString(3), cursor.getString(4)));

			if (!list.contains(title) && !title.equalsIgnoreCase("starred in android")) {
				if (builder.length() > 0) {
					builder.append(", ");
				}
				builder.append(title);

				list.add(title);
			}
		}
		cursor.close();

		DebugUtil.d(TAG, String.format("연락처의 모든 그룹 조회 { %s }", builder.toString()));

		return list;
	}

	/**
	 * 해당 이름의 연락처 그룹을 만든다.
	 * 같은 이름의 그룹이 존재하면 생성하지 않음.
	 *
	 * @param context   컨텍스트
	 * @param groupName 그룹명
	 *
	 * @return 성공 여부
	 */
	private static boolean ensureGroup(Context context, String groupName) {
		// Creates a visible group with this title in the user's account, unless a non-deleted
		// group with the title already exists in any account. It returns true when the group
		// exists or the insert succeeds, and false when the batch throws. Without an account, the
		// fallback literal is used for both account fields and SHOULD_SYNC is 0.
		Long id = getGroupId(context, groupName);
		if (id != null) {
			return true;
		}

		Account account = AccountHelper.getUsersEmail(context);

		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		operations.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI)
				               .withValue(ContactsContract.Groups.TITLE, groupName)
				               .withValue(ContactsContract.Groups.GROUP_VISIBLE, Boolean.TRUE)
				               .withValue(ContactsContract.Groups.ACCOUNT_NAME,
				                          (account != null) ? account.name : "IfzBizCardRecognitionEn")
				               .withValue(ContactsContract.Groups.ACCOUNT_TYPE,
				                          (account != null) ? account.type : "IfzBizCardRecognitionEn")
				               .withValue(ContactsContract.Groups.SHOULD_SYNC,
				                          (account != null) ? 1 : 0) // 연락처 그룹을 sync 한다. (0: no, 1: yes)
				               .build());

		try {
			ContentResolver resolver = context.getContentResolver();
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 연락처 그룹을 삭제한다.
	 *
	 * @param context   컨텍스트
	 * @param groupName 그룹명
	 */
	public static void deleteGroup(Context context, String groupName) {
		// Deletes only the first group that getGroupId finds for the title, even if several
		// accounts have one. When no group matches, it returns without doing anything.
		DebugUtil.d(TAG, String.format("연락처 그룹 (이름[%s]) 삭제", groupName));

		Long id = getGroupId(context, groupName);
		if (id == null) {
			DebugUtil.d(TAG, String.format("연락처 그룹 (이름[%s]) 가 존재하지 않음", groupName));
			return;
		}

		DebugUtil.d(TAG, String.format(Locale.getDefault(), "연락처 그룹 (id[%d]) 삭제", id));

		// The delete targets the single group row by appending its row id to the Groups URI. No
		// selection is passed.
		Uri uri = Uri.withAppendedPath(ContactsContract.Groups.CONTENT_URI, String.format(Locale.getDefault(), "%d", id));
		context.getContentResolver().delete(uri, null, null);
	}

	// Mutable holder for one raw contact's fields, shared by the reader and both writers. Each
	// groups entry pairs a group row id, or null when only the title is known, with a title. For
	// records built by the public constructors, rawId is 0 and the group ids are null, so
	// addContact and updateContact resolve groups by title.
	public static class ContactInformation {
		/**
		 * The aggregate contact id. getContactsByName fills it from the provider, and the public
		 * constructors take it from the caller.
		 */
		public final Long id;
		/**
		 * Both account fields are set only by getContactsByName. updateContact compares account
		 * with a group's account name to choose the raw contact that receives a membership.
		 */
		public String account = null;
		public String type = null;
		/**
		 * The raw contact row id. It is 0 for records from the public constructors, and
		 * updateContact writes it directly as RAW_CONTACT_ID.
		 */
		public final Long rawId;
		public String displayName;
		public Bitmap thumbnail;
		public String email;
		public String company;
		public String position;
		public String address;
		public String website;
		public List<PhoneNumber> numbers = new ArrayList<>();
		/**
		 * Starts as an empty list. The package constructor replaces it with the list passed in,
		 * while the public constructors add to it.
		 */
		public List<Pair<Long, String>> groups = new ArrayList<>();

		/**
		 * Used by getContactsByName. It stores the given groups list itself rather than a copy,
		 * and leaves numbers empty so that phone rows can be added afterwards with addNumber.
		 */
		ContactInformation(long id,
		                                 long rawId,
		                                 String displayName,
		                                 Bitmap thumbnail,
		                                 List<Pair<Long, String>> groups,
		                                 String email,
		                                 String company,
		                                 String position,
		                                 String address,
		                                 String website) {
			this.id = id;
			this.rawId = rawId;
			this.displayName = displayName;
			this.thumbnail = thumbnail;
			this.groups = groups;
			this.email = email;
			this.company = company;
			this.position = position;
			this.address = address;
			this.website = website;
		}

		/**
		 * Builds a record for writing, with one group pair whose id is null, so the title is
		 * resolved later. A null group string still adds a pair, with a null title. The three
		 * number lists must be non-null because each is iterated. Numbers are stored mobile first,
		 * then telephone, then fax.
		 */
		public ContactInformation(long id,
		                                        String displayName,
		                                        Bitmap thumbnail,
		                                        String group,
		                                        String email,
		                                        String company,
		                                        String position,
		                                        String address,
		                                        String website,
		                                        List<String> mobile,
		                                        List<String> phone,
		                                        List<String> fax) {
			this.id = id;
			this.rawId = 0L;
			this.displayName = displayName;
			this.thumbnail = thumbnail;
			this.groups.add(new Pair<Long, String>(null, group));
			this.email = email;
			this.company = company;
			this.position = position;
			this.address = address;
			this.website = website;
			for (String num : mobile) {
				this.numbers.add(new PhoneNumber(NumberType.mobile, num));
			}
			for (String num : phone) {
				this.numbers.add(new PhoneNumber(NumberType.telephone, num));
			}
			for (String num : fax) {
				this.numbers.add(new PhoneNumber(NumberType.fax, num));
			}
		}

		/**
		 * Same as the single-group constructor, except that each title in the list becomes its own
		 * pair with a null id. An empty list leaves groups empty, so no group handling runs.
		 */
		public ContactInformation(long id,
		                                        String displayName,
		                                        Bitmap thumbnail,
		                                        List<String> group,
		                                        String email,
		                                        String company,
		                                        String position,
		                                        String address,
		                                        String website,
		                                        List<String> mobile,
		                                        List<String> phone,
		                                        List<String> fax) {
			this.id = id;
			this.rawId = 0L;
			this.displayName = displayName;
			this.thumbnail = thumbnail;
			for (String g : group) {
				this.groups.add(new Pair<Long, String>(null, g));
			}
			this.email = email;
			this.company = company;
			this.position = position;
			this.address = address;
			this.website = website;
			for (String num : mobile) {
				this.numbers.add(new PhoneNumber(NumberType.mobile, num));
			}
			for (String num : phone) {
				this.numbers.add(new PhoneNumber(NumberType.telephone, num));
			}
			for (String num : fax) {
				this.numbers.add(new PhoneNumber(NumberType.fax, num));
			}
		}

		final void addNumber(NumberType type, String number) {
			this.numbers.add(new PhoneNumber(type, number));
		}

		public boolean isThumbnailDataExists() {
			return (this.thumbnail != null);
		}

		/**
		 * Returns true for any non-empty list, even when its pairs carry null titles.
		 */
		public boolean isGroupDataExists() {
			return (this.groups != null && !this.groups.isEmpty());
		}

		/**
		 * Each pair's id must be non-null, since comparing it with the long argument unboxes it.
		 * Entries read by getContactsByName meet this because their ids come from the provider.
		 */
		final boolean hasGroup(long groupId) {
			for (Pair<Long, String> each : this.groups) {
				if (each.first == groupId) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Both null and empty strings count as absent. An empty field is therefore never written
		 * by addContact and never overwrites a value in updateContact.
		 */
		public boolean isEmailDataExists() {
			return !TextUtils.isEmpty(this.email);
		}

		public boolean isCompanyDataExists() {
			return !TextUtils.isEmpty(this.company);
		}

		public boolean isPositionDataExists() {
			return !TextUtils.isEmpty(this.position);
		}

		public boolean isAddressDataExists() {
			return !TextUtils.isEmpty(this.address);
		}

		public boolean isWebsiteDataExists() {
			return !TextUtils.isEmpty(this.website);
		}

		final boolean hasPhoneNumbers() {
			return !this.numbers.isEmpty();
		}

		/**
		 * Compares the stored text exactly, so the same number written with different separators
		 * is not found.
		 */
		public boolean isPhoneNumberDataExists(String phoneNumber) {
			for (PhoneNumber each : this.numbers) {
				if (each.number.equals(phoneNumber)) {
					return true;
				}
			}

			return false;
		}

		public int getPhoneNumberCount() {
			if (this.numbers == null) return 0;

			return this.numbers.size();
		}

		/**
		 * Returns the first mobile number in the current list order. After addContact or
		 * updateContact has sorted the list, that is the mobile number that sorts lowest as a
		 * string.
		 */
		public String getFirstMobilePhoneNumber() {
			for (PhoneNumber each : this.numbers) {
				if (each.type == NumberType.mobile) {
					return each.number;
				}
			}

			return null;
		}

		/**
		 * Orders numbers first by the declaration order of NumberType, then by the number text.
		 * For example, (telephone, "02") sorts after (mobile, "0999") because mobile is declared
		 * first.
		 */
		public static class PhoneNumber implements Comparable<PhoneNumber> {
			public NumberType type;
			public String number;

			PhoneNumber(NumberType type, String number) {
				this.type = type;
				this.number = number;
			}

			@Override
			public int compareTo(@NonNull PhoneNumber another) {
				if (this.type.ordinal() > another.type.ordinal()) {
					return 1;
				} else if (this.type.ordinal() < another.type.ordinal()) {
					return -1;
				}

				// String.compareTo orders by character, so "0101" sorts before "02" whatever their
				// length.
				if (this.number.compareTo(another.number) > 0) {
					return 1;
				} else if (this.number.compareTo(another.number) < 0) {
					return -1;
				}

				return 0;
			}

			/**
			 * Maps the type to the provider's phone type: mobile to mobile, telephone to work, fax
			 * to work fax, and others to other. A number read as work mobile or home fax is
			 * therefore written back as plain mobile or work fax.
			 */
			final int getTypeCode() {
				int code = CommonDataKinds.Phone.TYPE_OTHER;

				switch (this.type) {
					default:
						break;
					case mobile:
						code = CommonDataKinds.Phone.TYPE_MOBILE;
						break;
					case telephone:
						code = CommonDataKinds.Phone.TYPE_WORK;
						break;
					case fax:
						code = CommonDataKinds.Phone.TYPE_FAX_WORK;
						break;
				}

				return code;
			}

			/**
			 * The declaration order sets the sort order used by compareTo, and with it the order
			 * in which numbers are inserted. Reordering the constants changes that sequence.
			 */
			public enum NumberType {
				mobile, telephone, fax, others
			}
		}
	}
}

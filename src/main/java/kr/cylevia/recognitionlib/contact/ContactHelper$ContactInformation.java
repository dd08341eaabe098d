package kr.cylevia.recognitionlib.contact;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of one raw contact as read by getContactsByName, or of a new entry built by the public
 * constructors. For the latter, rawId is 0 and every group id is null, so the writers resolve
 * groups by title.
 */
public class ContactHelper$ContactInformation {
	public final Long id;
	/**
	 * Filled only by getContactsByName; null for objects built by the public constructors.
	 */
	public String account = null;
	public String type = null;
	public final Long rawId;
	public String displayName;
	public Bitmap thumbnail;
	public String email;
	public String company;
	public String position;
	public String address;
	public String website;
	public List<ContactHelper$ContactInformation$PhoneNumber> numbers = new ArrayList<>();
	public List<Pair<Long, String>> groups = new ArrayList<>();

	/**
	 * Used when reading from the provider; the groups list is stored as given.
	 */
	ContactHelper$ContactInformation(long id,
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
	 * The three number lists must not be null; an empty list adds nothing. A null group still adds
	 * one entry with a null title, so isGroupDataExists returns true.
	 */
	public ContactHelper$ContactInformation(long id,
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
			this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType.mobile, num));
		}
		for (String num : phone) {
			this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType.telephone, num));
		}
		for (String num : fax) {
			this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType.fax, num));
		}
	}

	/**
	 * Same as above with several group titles, each with a null id; group must not be null.
	 */
	public ContactHelper$ContactInformation(long id,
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
			this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType.mobile, num));
		}
		for (String num : phone) {
			this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType.telephone, num));
		}
		for (String num : fax) {
			this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType.fax, num));
		}
	}

	final void addNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType type, String number) {
		this.numbers.add(new ContactHelper$ContactInformation$PhoneNumber(type, number));
	}

	public boolean isThumbnailDataExists() {
		return (this.thumbnail != null);
	}

	public boolean isGroupDataExists() {
		return (this.groups != null && !this.groups.isEmpty());
	}

	/**
	 * Every entry must carry an id, because == unboxes each.first and unboxing a null throws.
	 */
	final boolean hasGroup(long groupId) {
		for (Pair<Long, String> each : this.groups) {
			if (each.first == groupId) {
				return true;
			}
		}

		return false;
	}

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
	 * Exact string match, with no normalising of dashes or spaces.
	 */
	public boolean isPhoneNumberDataExists(String phoneNumber) {
		for (ContactHelper$ContactInformation$PhoneNumber each : this.numbers) {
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
	 * Returns the first mobile number in list order, which after sorting is the smallest by
	 * string; null when there is none.
	 */
	public String getFirstMobilePhoneNumber() {
		for (ContactHelper$ContactInformation$PhoneNumber each : this.numbers) {
			if (each.type == ContactHelper$ContactInformation$PhoneNumber$NumberType.mobile) {
				return each.number;
			}
		}

		return null;
	}

}

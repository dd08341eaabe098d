package kr.cylevia.recognitionlib.contact;

import android.provider.ContactsContract.CommonDataKinds;
import android.support.annotation.NonNull;

/**
 * One number with its kind; the natural order is by kind, then by number text.
 */
public class ContactHelper$ContactInformation$PhoneNumber implements Comparable<ContactHelper$ContactInformation$PhoneNumber> {
	public ContactHelper$ContactInformation$PhoneNumber$NumberType type;
	public String number;

	ContactHelper$ContactInformation$PhoneNumber(ContactHelper$ContactInformation$PhoneNumber$NumberType type, String number) {
		this.type = type;
		this.number = number;
	}

	/**
	 * Orders by enum position, then by string comparison of the number, so (telephone, "010…")
	 * sorts after (mobile, "019…"). Both numbers must be non-null.
	 */
	@Override
	public int compareTo(@NonNull ContactHelper$ContactInformation$PhoneNumber another) {
		if (this.type.ordinal() > another.type.ordinal()) {
			return 1;
		} else if (this.type.ordinal() < another.type.ordinal()) {
			return -1;
		}

		if (this.number.compareTo(another.number) > 0) {
			return 1;
		} else if (this.number.compareTo(another.number) < 0) {
			return -1;
		}

		return 0;
	}

	/**
	 * Maps the kind to the platform phone type on write. telephone becomes TYPE_WORK and fax
	 * becomes TYPE_FAX_WORK, so a home number read as telephone is written back as work. others
	 * gives TYPE_OTHER.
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

}

package kr.cylevia.recognitionlib.contact;

/**
 * Declaration order is the sort order used by PhoneNumber.compareTo, so reordering changes the
 * order in which numbers are written.
 */
public enum ContactHelper$ContactInformation$PhoneNumber$NumberType {
	mobile, telephone, fax, others
}

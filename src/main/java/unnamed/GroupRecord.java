package unnamed;

/**
 * One contacts group row: row id, source id and the account that holds it.
 */
public class GroupRecord {
	public final Long id;
	public final String sourceId;
	public final String accountName;
	public final String accountType;

	public GroupRecord(Long id, String sourceId, String accountName, String accountType) {
		this.id = id;
		this.sourceId = sourceId;
		this.accountName = accountName;
		this.accountType = accountType;
	}
}

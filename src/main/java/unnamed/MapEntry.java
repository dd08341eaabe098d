package unnamed;

/**
 * A key and its value, the entry type that EntryRemover removes.
 */
public class MapEntry<K, V> {
	public final K key;
	public final V value;

	public MapEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}
}

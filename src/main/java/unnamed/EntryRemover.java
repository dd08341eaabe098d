/*
 * Callback contract for removing one given map entry from its owner.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface EntryRemover<K, V> {
   void supportRemove(@NonNull MapEntry<K, V> entry);
}

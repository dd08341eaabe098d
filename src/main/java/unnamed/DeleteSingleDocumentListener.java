/*
 * Confirm handler that deletes one document. It wraps the stored int into a one-element set,
 * reuses DatabaseHelper.deleteDocuments, shows a toast and reloads the groups.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.util.DatabaseHelper;

public final class DeleteSingleDocumentListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;
    final int position;

    public DeleteSingleDocumentListener(MainListActivity mainListActivity, int i) {
        activity = mainListActivity;
        position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Arrays.asList boxes the int, so the set holds exactly one Integer.
        DatabaseHelper.deleteDocuments(activity, new HashSet<>(Arrays.asList(position)));
        Toast.makeText(activity, R.string.docu_str_document_deleted, Toast.LENGTH_SHORT).show();
        // Unlike the bulk handler, this one neither resets the list mode nor dismisses the dialog
        // itself.
        MainListActivity.refreshGroups(activity);
    }
}

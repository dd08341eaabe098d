/*
 * Confirm handler for bulk deletion. It deletes every document id in the given set from the
 * database and shows a toast. It then resets the list mode, reloads the groups and dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Set;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.util.DatabaseHelper;

public final class DeleteSelectedDocumentsListener implements DialogInterface.OnClickListener {
    /**
     * Set reference stored at construction and read only on click, so ids added to it before then
     * are deleted too.
     */
    final Set documentIds;
    final MainListActivity activity;

    public DeleteSelectedDocumentsListener(MainListActivity mainListActivity, Set set) {
        activity = mainListActivity;
        documentIds = set;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DatabaseHelper.deleteDocuments(activity, documentIds);
        Toast.makeText(activity, R.string.docu_str_document_deleted, Toast.LENGTH_SHORT).show();
        // The delete runs before the reload, so refreshGroups rebuilds the list without the
        // removed documents.
        MainListActivity.resetListMode(activity);
        MainListActivity.refreshGroups(activity);
        dialogInterface.dismiss();
    }
}

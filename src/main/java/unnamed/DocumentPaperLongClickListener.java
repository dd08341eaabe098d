/*
 * Long-press handler that alternates the activity's edit view between two texts, flipping the view
 * mode on each press.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;

/**
 * 롱클릭 이벤트 핸들러
 * 롱클릭은 상태에 따라 편집뷰에 표시되는 텍스트를 토글시킨다. 
 *
 */
public final class DocumentPaperLongClickListener implements View.OnLongClickListener {
	
	final DocumentPaperActivity activity;
	
	public DocumentPaperLongClickListener(DocumentPaperActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(View view) {
		String newText = "";
		// The mode is translated through DocumentPaperSwitchMap; case 1 shows getCorrectedText and
		// sets TOGGLED, and every other case shows ocrText and resets to DEFAULT.
		switch (DocumentPaperSwitchMap.viewModeCases[DocumentPaperActivity.getViewMode(activity) - 1]) {
				case 1 :
	                newText = DocumentPaperActivity.getCorrectedText(activity);
	            	DocumentPaperActivity.setViewMode(activity, PaperViewMode.TOGGLED);
            		break;    
            		
                default:
                    newText = activity.ocrText;
                	DocumentPaperActivity.setViewMode(activity, PaperViewMode.DEFAULT);
                    break;
        }		
		
		activity.editText.setText(newText);
		
		// Returning true consumes the long press.
		return true;
	}
}

/*
 * Long-press handler that alternates the OCR edit view between two texts, flipping the activity's
 * view state on each press.
 */
package unnamed;

import android.view.View;

import kr.cylevia.documentrecognition_ar.DocumentLoadActivity;

/**
 * 문서 로드 액티비티용 롱클릭 이벤트 핸들러
 * 상태에 따라 편집 뷰에 표시되는 텍스트를 토글시킨다. 
 *
 */
public final class DocumentLoadLongClickListener implements View.OnLongClickListener {
	
	final DocumentLoadActivity activity;
	
	public DocumentLoadLongClickListener(DocumentLoadActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final boolean onLongClick(View view) {
		String newText = "";
		// The state goes through DocumentLoadSwitchMap, where only DEFAULT maps to case 1; from
		// DEFAULT it shows getOcrText and moves to TOGGLED, and any other state shows ocrText and
		// returns to DEFAULT.
		switch (DocumentLoadSwitchMap.viewStateCases[DocumentLoadActivity.getViewState(activity) - 1]) {
				case 1 :
	                newText = DocumentLoadActivity.getOcrText(activity);
	            	DocumentLoadActivity.setViewState(activity, LoadViewState.TOGGLED);
            		break;    
            		
                default:
                    newText = activity.ocrText;
                	DocumentLoadActivity.setViewState(activity, LoadViewState.DEFAULT);
                    break;
        }		
		activity.ocrEditText.setText(newText);
		
		return true;
	}
}

package unnamed;

import android.view.View;
import android.widget.TextView;

import kr.cylevia.documentrecognition_ar.R;

/**
 * 현재 액티비티에서 문서 리스트의 그룹(부모 항목)에 대한 뷰 홀더, 어댑터용
 * 문서 목록은 날짜별 그룹핑한 그룹과 현재 그룹에 해당하는 문서 이미지들로 구성된다.
 *
 */
public class GroupViewHolder {
    public static String TAG = DocumentListAdapter.class.getSimpleName()
                   		+"."+GroupViewHolder.class.getSimpleName();
    
    public int dateValue;			//그룹 항목의 일자 정보
    String dateLabel;				//그룹 항목의 날짜 디스플레이 레이블

    int checkedCount = 0;			//그룹에 속한 문서수

    // 출력 컨트롤에 대한 캐시 ( performance )
    TextView selectedBadge;		//그룹에서 선택된 항목의 개수를 표시하는 배지 표시 뷰
    TextView dateText;			//그룹(날짜) 이름 표시
    TextView countText;	//그룹에 속한 항목의 개수 표시
    
    GroupViewHolder(View view) {
        this.selectedBadge = view.findViewById(R.id.checked_count);        
        this.dateText = view.findViewById(R.id.date_text);
        this.countText = view.findViewById(R.id.match_count);        
    }
}

package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;

/**
 * 현재 액티비티에서 문서 리스트의 그룹에 속한 항목(자식 항목)에 대한 뷰 홀더 클래스,
 * 문서 이미지별 어댑터
 *
 */
public class ChildViewHolder {
   
    public static String TAG = DocumentListAdapter.class.getSimpleName()
       		+"."+ChildViewHolder.class.getSimpleName();
    
    private ImageView thumbnailView;
    TextView kindView;
    private TextView extraView;
    TextView dateView;
    TextView contentView;
    FrameLayout checkContainer;		//체크시 배경화면을 전환시키는 framelayout view
    
    public boolean thumbnailSet;
    
    public CrossFadeDrawable crossFadeDrawable;
    public boolean checked;

    public int id;			//전문 데이터베이스 문서 id
    int date;			//날짜 정보
    public int kind;		//문서 종류
    
    public String text; 	//추출 결과 텍스트
    public String content; 	//문서 파일 경로
   
    private String cachedName = null;
    private int cachedCount = 0;
    
    ChildViewHolder(View view) {
        this.thumbnailView = view.findViewById(R.id.thumbnail);
        
        this.kindView = view.findViewById(R.id.title_type);        		//글자해석, 주소록 ..
        this.extraView = view.findViewById(R.id.selected_font);     		//문서 설명
        
        this.dateView = view.findViewById(R.id.date_text);        		//문서 일자
        this.contentView = view.findViewById(R.id.title_content);   		//문서 내용
        this.checkContainer = view.findViewById(R.id.check_container);		//체크된 항목을 표시하는 배경 컨테이너
        
        this.checked = false;
    }
    
    public final void setThumbnail(Drawable thumbnail) {
    	this.thumbnailView.setImageDrawable(thumbnail);
    }
    
    final void setScaleType(ImageView.ScaleType scaleType) {
    	this.thumbnailView.setScaleType(scaleType);
    }

    /**
     * 자식 항목의 check 여부 설정
     * @param value 설정할 check 여부
     */
    final void setChecked(boolean value) {
    	this.checked = value;
    	this.checkContainer.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}

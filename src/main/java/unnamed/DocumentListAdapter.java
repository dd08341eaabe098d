package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.R;
import kr.cylevia.documentrecognition_ar.util.DatabaseHelper;
import kr.cylevia.recognitionlib.image.CrossFadeDrawable;
import kr.cylevia.recognitionlib.image.FastBitmapDrawable;
import kr.cylevia.recognitionlib.image.ImageHelper;
import kr.cylevia.recognitionlib.image.ImageResource;
import kr.cylevia.recognitionlib.util.DebugUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 문서 목록에 대한 확장 리스트(CursorTreeAdapter) 어댑터
 * 목록은 날짜별로 outer loop로 구분되고, outer loop로 표현되는 날짜별로 다시 문서 이미지 목록이 inner loop으로 구성된다. 
 *
 */
public class DocumentListAdapter extends CursorTreeAdapter {
	private static final String logTag = "dxh";
	
	// 생성자 매개 변수
	private final MainListActivity activity;
	private LayoutInflater inflater;
	private int childLayoutRes;
	private int groupLayoutRes;
	
	// 커서 인덱스
	private final int idColumn = 0;				//문서 번호 커서 인덱스
	private final int dateColumn = 1;			//문서 일자 커서 인덱스
	private final int fromNumColumn = 2;		//수신 번호 커서 인덱스
	private final int contentColumn = 3;		//문서 분석 결과 텍스트 커서 인덱스
	private final int createdColumn = 4;		//문서 등록 일시 커서 인덱스
	private final int photoUriColumn = 5;		//문서 이미지 파일 경로 커서 인덱스
	private final int kindColumn = 6;			//문서 분석 종류 커서 인덱스
	
	private final static String[] LIST_COLUMNS = new String[] { "_id", "date", "from_num", "content", "created", "photo_uri", "kind" };
	
	public Set<Integer> checkedIds = new HashSet<Integer>();			//체크된 자식 항목들의 id
	@SuppressLint("UseSparseArrays")
	private Map<Integer, HashSet<Integer>> selectedByDate = new HashMap<Integer, HashSet<Integer>>();			//체크된 항목들을 일자별로 구분해서 관리한다.
	
	private String filterText = null;
	private List<Integer> filterIds = null;	
	
	private boolean hasFilter = false;		//최초에 첫번째 그룹을 오픈할지 여부
	private boolean filterApplied = false;	//최초의 첫번째 그룹 오픈이 이미 처리되었는지 여부

	public static FastBitmapDrawable getErrorThumbnail() {
		return ImageResource.getErrorDrawable();
	}
	
	/**
	 * 문서 목록에 대한 확장 리스트(CursorTreeAdapter) 어댑터
	 * @param activity 문서 목록을 표시하는 데에 사용된 목록 액티비티
	 * @param cursor 전체 문서 목록에 대한 일자별 그룹 커서
	 * input: CursorTreeAdapter가 사용할 외부 커서
	 */
	public DocumentListAdapter(MainListActivity activity, Cursor cursor) {
		super(cursor, activity, true);

		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.childLayoutRes = R.layout.list_item_child;
		this.groupLayoutRes = R.layout.list_item_group;

		this.filterText = null;
		this.filterIds = null;
		this.hasFilter = true;
		this.filterApplied = false;
	}
	
	/**
	 * 문서 목록에 대한 확장 리스트(CursorTreeAdapter) 어댑터
	 * @param activity 문서 목록을 표시하는 데에 사용된 목록 액티비티
	 * @param cursor 전체 문서 목록에 대한 일자별 그룹 커서
	 * input: CursorTreeAdapter가 사용할 외부 커서.
	 * @param keyword 일자 그룹에 포함된 문서들에 대한 필터 조건으로 사용할 키워드
	 * @param filterIds 일자 그룹에 포함된 문서들에 대한 필터 조건으로 사용할 번호 목록 
	 */
	public DocumentListAdapter(MainListActivity activity, Cursor cursor
			, String keyword, List<Integer> filterIds) {
		super(cursor, activity, true);

		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.childLayoutRes = R.layout.list_item_child;
		this.groupLayoutRes = R.layout.list_item_group;
		this.filterText = keyword;
		this.filterIds = filterIds;
		this.hasFilter = true;
		this.filterApplied = false;
	}
			
    private void addSelection(int date, int id) {
        checkedIds.add(id);

        HashSet<Integer> items = null;
        if (selectedByDate.containsKey(date) == true)
        	items = selectedByDate.get(date);
        else
        	items = new HashSet<Integer>();
        items.add(id);
        selectedByDate.put(date, items);
    }
    
	/**
	 * 자식 목록 항목을 선택 체크 상태로 설정한다.
	 * @param viewHolder 선택 상태로 전환할 자식 목록 항목의 뷰 홀더
	 */
	public final void setChildChecked(ChildViewHolder viewHolder) {
        viewHolder.setChecked(true);
        addSelection(viewHolder.date, viewHolder.id);

        StringBuilder builder = new StringBuilder();
        for(Map.Entry<Integer, HashSet<Integer>> entry : selectedByDate.entrySet()) {
        	if (builder.length()>0)
        		builder.append(", ");
        	
            builder.append("[ ");
        	builder.append(entry.getKey().toString());
        	
            builder.append(", { ");
            for(Integer number : entry.getValue()) {
            	builder.append(number.toString());
            	builder.append(", ");        		
            }    	        	
        	builder.append("}]");    	  
        }
        DebugUtil.d(logTag, "문서 리스트 어댑터 : 선택된 항목 계층 " + builder.toString());			
	}

	/**
	 * 자식 목록 항목의 선택 체크 상태를 토글한다.
	 * @param viewHolder 토글할 자식 목록 항목의 뷰 홀더
	 */
	public final void toggleChild(ChildViewHolder viewHolder) {
		viewHolder.checked = !viewHolder.checked;
		viewHolder.checkContainer
			.setVisibility(viewHolder.checked ? View.VISIBLE : View.GONE);

		// 선택 상태를 내부적으로 관리한다.
		int date = viewHolder.date;
		int id = viewHolder.id;
		if (viewHolder.checked == true)
			addSelection(date, id);
		else {			
			checkedIds.remove(id);
			if (selectedByDate.containsKey(date) == true) {
				HashSet<Integer> idList = selectedByDate.get(date);				
				idList.remove(id);					
				if (idList.isEmpty()== false)
					selectedByDate.put(date, idList);
				else
					selectedByDate.remove(date);
			}
		}
	       
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<Integer, HashSet<Integer>> entry : selectedByDate.entrySet()) {
        	if (builder.length()>0)
        		builder.append(", ");
        	
            builder.append("[ ");
        	builder.append(entry.getKey().toString());
        	
            builder.append(", { ");
            for(Integer number : entry.getValue()) {
            	builder.append(number.toString());
            	builder.append(", ");        		
            }    	        	
        	builder.append("}]");    	                    
        }
		DebugUtil.d(logTag, "문서 리스트 어댑터 : 토글된 항목 계층 " + builder.toString());					
	}
	
	/**
	 * 선택된 항목 목록을 모두 제거한다.
	 */
	public final void clearSelection() {
		checkedIds.clear();
		selectedByDate.clear();
	}
    
    /**
     * 지정된 자식 목록 항목에 대한 자식 커서를 반환한다.
     * 목록은 날짜 단위로 구성되며 자식 목록 항목은 지정된 일자에 해당하는 문서 이미지들이 된다.
     * @param groupCursor 부모(outer loop) 항목에 대한 일자별 그룹 정보를 표현하는 커서
     * @return 전달된 부모 일자 항목에 해당하는 문서 정보 목록을 표현하는 커서
     */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// 컬럼 매개 변수는 그룹 정보로부터, 내부 문서 이미지 정보 목록을 관리하는 커서 객체를 생성하는 용도로 사용	
		int dateValue = groupCursor.getInt(groupCursor.getColumnIndexOrThrow("date"));
		
		Cursor cursor = DatabaseHelper.getChildDocuments
			(activity, dateValue, LIST_COLUMNS, filterText, filterIds);
		
		if (cursor == null) {
			// 자식 커서 생성 실패 시에 로그 남기기
			String logTemplate = "TextRecognition : failed to get children cursor for [{0}]";
			String log = MessageFormat.format(logTemplate, dateValue);
			DebugUtil.e(logTag, log);
		}
		return cursor;
	}
	
	/**
	 * 목록의 지정된 위치에 해당하는 그룹 항목의 뷰 객체를 생성한다.
	 */
	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded,
			ViewGroup parent) {
		// 뷰 구성
		View view = inflater.inflate(groupLayoutRes, parent, false);
		// 뷰 홀더 초기화
		GroupViewHolder holder = new GroupViewHolder(view);
		// tag에 연계
		view.setTag(holder);

		return view;
	}
	
	/**
	 * 목록의 지정된 위치에 해당하는 그룹 항목의 뷰 객체에 대한 정보를 갱신한다.
	 */
	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		
		// 출력 갱신
		// 그룹 항목의 일자(날짜) 설정, 
		int date = cursor.getInt(cursor.getColumnIndex("date"));

        // 계수(하위 항목의 개수)
       	int hitCount = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT"));

       	holder.dateValue = date;

		// 데이터 추출
		int y = date / 10000 - 100;

		int month = ((date % 10000) / 100) + 1;
		int d = (date % 10000) % 100;

		holder.dateLabel =  String.format(Locale.ENGLISH, "%d.%02d.%02d", y, month, d);
		holder.dateText.setText(holder.dateLabel);
        
		if (hasFilter && filterApplied == false && holder.checkedCount != 0 && hitCount > holder.checkedCount) {
            activity.expandFirstGroup();
            filterApplied = true;
        }
        
		holder.checkedCount = hitCount;
        holder.countText.setText(Integer.toString(holder.checkedCount));
        
        // 체크 배지도 갱신
		int count = (selectedByDate.containsKey(date) == true) ? selectedByDate.get(date).size() : 0;
    	if (count > 0) {
    		if (holder.selectedBadge.getVisibility() != View.VISIBLE)
    			holder.selectedBadge.setVisibility(View.VISIBLE);
    	
    		holder.selectedBadge.setText(Integer.toString(count));
    	}
    	else {
    		holder.selectedBadge.setVisibility(View.GONE);
    	}
	}
    
	/**
	 * 지정된 목록 항목에 대한 뷰 객체를 새로 생성한다.
	 */
	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		// 뷰 구성
		View view = inflater.inflate(childLayoutRes, parent, false);
		
		// 자식 목록 뷰 생성시에는 외부로 부터 사용할 id를 가져오면 된다.
		int id = cursor.getInt(cursor.getColumnIndex("_id"));	
		
		// 뷰 홀더 객체 만들기
		ChildViewHolder holder = new ChildViewHolder(view);
		holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// 뷰를 통한 디스플레이는 가변 드로어블의 참조 방식으로
		CrossFadeDrawable drawable = new CrossFadeDrawable(ImageResource.getLoadingBitmap(), null);
		// interface: Drawable.Callback
		drawable.setCallback(view);
		drawable.setCrossFadeEnabled(true);
		holder.crossFadeDrawable = drawable;			// 가변 드로어블에 대한 참조 유지				

		holder.thumbnailSet = false;
		holder.id = id;			 // id 유지
		
		// 뷰 태그
		view.setTag(holder);		
		return view;
	}
	
	/**
	 * 지정된 목록 항목에 대한 뷰 객체의 내용을 재설정한다.
	 */
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		// 뷰가 전달되지 않으면 무시한다.
		if (view == null)
			return;
		
		Class<?> holderClass = ChildViewHolder.class;
		Object tag = view.getTag();
		boolean isInstance = holderClass.isInstance(tag);
		
		// 태그가 자식 뷰 홀더가 아니면 로그만 남기고 종료한다.
		if (isInstance == false) {
			String templete = "문서 리스트 child bind : tag 인스턴스의 클래스 (class[%s] signature[%s])가 유효하지 않음!";
			String logMessage = String.format(templete, tag.getClass().getSimpleName(), tag.toString());
			DebugUtil.e(logTag, logMessage);			
			return;
		}

		ChildViewHolder holder = (ChildViewHolder) view.getTag();
	
		// 전달된 커서를 바탕으로 내부 뷰 내용 설정
		int id = cursor.getInt(0);
		boolean checked = checkedIds.contains(id);
		
        holder.id = id;								//문서 번호
        holder.date = cursor.getInt(dateColumn);	//문서 일자
        holder.content = cursor.getString(photoUriColumn);	//이미지 파일 경로       
        
		long created = cursor.getLong(createdColumn);
		DateTime value = new DateTime(created);
		DateTimeFormatter formatter = DateTimeFormat.forPattern("yy.MM.dd aa h:mm");
		String text = value.toString(formatter);
		holder.dateView.setText(text);

		// 문서 종류 설정
		int kind = cursor.getInt(kindColumn);		//분석 결과 유형
        holder.kind = kind;
        switch(holder.kind) {
        	case 0:
        		holder.kindView.setText(R.string.label_documentTypeLetter);	
        		break;
        						
        	case 1:
        		holder.kindView.setText(R.string.label_documentTypeCard);
        		break;
        }   
				
        // 문서 설명 텍스트 설정
		String textContent = "";	//추출 결과 텍스트		
		switch(holder.kind) {
			case 0:		// 글자인식
			case 1:		// 명함카드
				textContent = cursor.getString(contentColumn);
      			break;
			
		}
		holder.contentView.setText(textContent);
		
		holder.text = textContent;
		
      	// 썸네일 작업 중에는 로딩 이미지를 표시한다.
		int scrollState = activity.scrollState;
		boolean pendingUpdate = activity.isPendingThumbnailUpdate();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || pendingUpdate) {
			holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.setThumbnail(ImageResource.getLoadingDrawable());
			holder.thumbnailSet = false;
		} else {
			// 실제 이미지 출력 영역 설정
			FastBitmapDrawable drawable = null;
			switch(holder.kind) {
				case 1:		// 명함카드
				case 0:		// 글자인식
				{
					drawable = ImageHelper.getThumbnail(activity, id,  holder.content);
					if (drawable == FastBitmapDrawable.NULL_DRAWABLE)
          				holder.setThumbnail(ImageResource.getErrorDrawable());
					else
						holder.setThumbnail(drawable);
					break;
				}
				
				default:		// 기타
				{
					holder.setThumbnail(ImageResource.getErrorDrawable());
					break;
				}				
          }	
			
			holder.thumbnailSet = true;
		}
	
      // 체크 여부 - !!!재활용 되기 때문에 적절한 코드 위치가 필요함
      holder.setChecked(checked);
	}

}

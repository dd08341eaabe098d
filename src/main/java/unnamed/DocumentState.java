package unnamed;

/**
 * 문서 로드 액티비티의 상태 값
 * LOADED는 LoadViewState.DEFAULT와 같은 값이어서, 로드된 문서는 기본 화면 상태에서 시작한다.
 */
public final class DocumentState {
    public static final int INITIAL = 0;
    public static final int LOADED = 1;
}

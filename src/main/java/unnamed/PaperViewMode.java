package unnamed;

/**
 * 새 문서 액티비티의 화면 상태 값 (1부터 시작, DocumentPaperSwitchMap의 인덱스는 값 - 1)
 */
public final class PaperViewMode {
    public static final int DEFAULT = 1;
    public static final int TOGGLED = 2;

    private static final int[] VALUES = { DEFAULT, TOGGLED };

    public static int[] values() {
        return VALUES.clone();
    }
}

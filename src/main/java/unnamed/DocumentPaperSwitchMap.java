package unnamed;

public final class DocumentPaperSwitchMap {
    // 화면 상태 값을 switch 분기 번호로 대응시킨다.
    static final int[] viewModeCases = new int[PaperViewMode.values().length];

    static {
        try {
            viewModeCases[PaperViewMode.DEFAULT - 1] = 1;
        } catch (NoSuchFieldError e) {}
    }
}

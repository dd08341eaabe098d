package unnamed;

public final class DocumentLoadSwitchMap {
    // 화면 상태 값을 switch 분기 번호로 대응시킨다.
    static final int[] viewStateCases = new int[LoadViewState.values().length];

    static {
        try {
            viewStateCases[LoadViewState.DEFAULT - 1] = 1;
        } catch (NoSuchFieldError e) {}
    }
}

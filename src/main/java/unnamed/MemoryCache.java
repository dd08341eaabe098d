package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 정수 키로 값을 메모리에 보관하는 캐시 (목록의 썸네일용)
 * 가장 오래 쓰이지 않은 항목부터 버려서 CAPACITY개를 넘지 않는다.
 */
public class MemoryCache {
    private static final int CAPACITY = 64;

    private final Map<Integer, Object> map = new LinkedHashMap<Integer, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Object> eldest) {
            return size() > CAPACITY;
        }
    };

    public synchronized Object get(int key) {
        return map.get(key);
    }

    public synchronized void put(int key, Object value) {
        map.put(key, value);
    }
}

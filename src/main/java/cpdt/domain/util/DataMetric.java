package cpdt.domain.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value measurements; a key added again keeps its latest value.
 */
public class DataMetric extends Metric {

    private static final long serialVersionUID = 1L;

    private Map<String, String> data = new LinkedHashMap<String, String>();

    public synchronized void addData(String key, Object value) {
        data.put(key, String.valueOf(value));
    }

    @Override
    public synchronized void clear() {
        data.clear();
    }
}

/* The state that the stand-in server keeps between requests (see StubServer). */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubState {
    /** "METHOD /path" of every request received, in order. */
    public final List<String> requests = new ArrayList<>();
    /** Bodies of the reports received, by kind (app-open, ads-display, install, device-info...). */
    public final Map<String, List<Object>> reports = new HashMap<>();

    public void report(String kind, Object body) {
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
    }

    public int count(String kind) {
        List<Object> list = reports.get(kind);
        return list == null ? 0 : list.size();
    }
}

/*
 * ArchiveListenerHub passes onStatusChanged to every registered StatusListener in registration
 * order, with the arguments unchanged. Both listeners are unregistered before the assertion, so
 * the shared singleton keeps none of them.
 */
package app.archive.tools;

import static org.junit.Assert.assertEquals;

import app.archive2.StatusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ArchiveListenerHubTest {
    @Test
    public void fansOut() {
        List<String> heard = new ArrayList<>();
        StatusListener a = (p, d) -> heard.add("a" + p + d), b = (p, d) -> heard.add("b" + p + d);
        ArchiveListenerHub hub = ArchiveListenerHub.getInstance();
        hub.register(a);
        hub.register(b);
        hub.onStatusChanged("u", true);
        hub.unregister(a);
        hub.unregister(b);
        assertEquals(Arrays.asList("autrue", "butrue"), heard);
    }
}

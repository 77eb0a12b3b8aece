/*
 * Two callbacks registered on the EventNotifier singleton must both hear onSuccess and then
 * onFail, in registration order. The static instance is cleared first so that callbacks registered
 * by other tests stay out of the log.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import app.task.callback.TaskResultCallback;
import org.junit.Test;

public class EventNotifierTest {
    @Test
    public void everyRegisteredCallbackHearsSuccessAndFail() {
        EventNotifier.instance = null;
        StringBuilder log = new StringBuilder();
        for (String id : new String[] {"a", "b"}) {
            EventNotifier.getInstance().register(new TaskResultCallback() {
                public void onSuccess() { log.append(id).append('+'); }

                public void onFail() { log.append(id).append('-'); }
            });
        }
        EventNotifier.getInstance().onSuccess();
        EventNotifier.getInstance().onFail();
        assertEquals("a+b+a-b-", log.toString());
    }
}

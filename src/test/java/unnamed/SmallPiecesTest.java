/*
 * Robolectric tests of small helpers: a chain of variable scopes, an event bus binding, a listener
 * that forwards state changes to an Android Handler, runnable tasks that deliver values, a timeout
 * watchdog thread, stream reading and a POST notice to a local server. Each test builds the pieces
 * directly and checks what reaches the collecting lists or the test server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {

    @Test
    public void aVariableScopeReadsAndWritesThroughItsParent() {
        // The global scope has no parent, and its evaluator returns each value unchanged.
        VariableScope global = new VariableScope(null, (scope, value) -> value);
        global.declare("x", new Value(1));
        global.declareConstant("pi", new Value(3.14));
        VariableScope child = global.createChild();
        child.declare("y", new Value(2));
        // Assigning x in the child changes the x declared in the parent, while assigning to the
        // constant pi leaves it at 3.14 without throwing.
        child.assign("x", new Value(10));
        child.assign("pi", new Value(4));
        assertEquals(10, global.lookup("x").content);
        assertEquals(3.14, child.lookup("pi").content);
        // A name declared in the child is not visible from the parent, and looking it up there
        // throws IllegalArgumentException with "y is not defined".
        assertFalse(global.isDefined("y"));
        try {
            global.lookup("y");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("y is not defined", expected.getMessage());
        }
        Signal stop = new Signal("return");
        // evaluateAll returns the Signal it meets, not the result of the value after it.
        assertEquals(stop, child.evaluateAll(new ArgumentList(new Value(1), stop, new Value(2))));
    }

    @Test
    public void aListenerBindingRegistersAndForwardsAndAStateChangeGoesToItsHandler() {
        EventBus bus = new EventBus();
        List<Object> events = new ArrayList<>();
        // The binding is not kept in a variable; building it is enough to subscribe the list to
        // the bus.
        new ListenerBinding(bus, events::add);
        bus.post("ready");
        assertEquals(List.of("ready"), events);

        List<Object> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what + ":" + message.obj));
        new ForwardingListener(new HandlerProvider(handler)).onStateChanged(true);
        // The posted message waits in the main looper's queue until idle runs it;
        // onStateChanged(true) arrives as what 1 with obj true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1:true"), messages);
    }

    @Test
    public void timedDispatchReleaseAndWatchdogTasksDeliverTheirEvents() throws Exception {
        List<Object> events = new ArrayList<>();
        new TimedDispatchTask(events::add, 1234L).run();
        new PositionUpdater(events::add, 99L).run();
        ListenerHolder holder = new ListenerHolder(() -> events.add("released"));
        new ReleaseTask(holder).run();
        // After clear, the second ReleaseTask delivers nothing, so "released" appears only once.
        holder.clear();
        new ReleaseTask(holder).run();
        assertEquals(List.of(1234L, 99L, "released"), events);

        TimeoutWatchdog watchdog = new TimeoutWatchdog(() -> events.add("timeout"), 50);
        // With a 50 ms timeout the watchdog ends on its own well within the 2000 ms join and
        // reports timedOut.
        watchdog.join(2000);
        assertTrue(watchdog.timedOut);
        TimeoutWatchdog stopped = new TimeoutWatchdog(() -> events.add("late"), 5000);
        // Counting down the latch before the 5000 ms timeout lets the thread end early without
        // timing out.
        stopped.latch.countDown();
        stopped.join(2000);
        assertFalse(stopped.timedOut);
    }

    @Test
    public void aStreamIsReadAsLinesAndAServerNoticeIsSent() throws Exception {
        // Both CRLF and LF end a line, lines are joined with "\n", and the trailing newline is
        // dropped.
        assertEquals("a\nb", StreamReader.readTextFromStream(new ByteArrayInputStream("a\r\nb\n".getBytes(StandardCharsets.UTF_8))));
        assertTrue(ServerNotifier.isLocalhostUrl("http://localhost:9090/html/index.html"));
        assertFalse(ServerNotifier.isLocalhostUrl("http://example.org/html/"));
        // The server listens on port 9090, the same port as the local URL checked above, and is
        // closed by try-with-resources.
        try (TestServer oem = new TestServer(9090).answer("/oem", "")) {
            ServerNotifier.notifyServer();
            assertNotNull(oem.await("POST /oem token=YOUR_TOKEN"));
        }
    }
}

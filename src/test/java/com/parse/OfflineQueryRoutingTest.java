package com.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bolts.Task;

public class OfflineQueryRoutingTest {

    /** Records the queries the pin store is asked. */
    static final class PinStore extends OfflineStore {
        final List<String> pins = new ArrayList<>();

        PinStore() {
            super((OfflineSQLiteOpenHelper) null);
        }

        @Override <T extends ParseObject> Task<List<T>> findFromPinAsync(String name, ParseQuery.State<T> state, ParseUser user) {
            pins.add(name);
            return Task.forResult(Collections.emptyList());
        }
    }

    /** Records the queries the network is asked. */
    static final class Network implements ParseQueryController {
        final List<String> classes = new ArrayList<>();

        @Override public <T extends ParseObject> Task<List<T>> findAsync(ParseQuery.State<T> state, ParseUser user, Task<Void> token) {
            classes.add(state.className());
            return Task.forResult(Collections.emptyList());
        }

        @Override public <T extends ParseObject> Task<Integer> countAsync(ParseQuery.State<T> state, ParseUser user, Task<Void> token) {
            return Task.forResult(0);
        }

        @Override public <T extends ParseObject> Task<T> getFirstAsync(ParseQuery.State<T> state, ParseUser user, Task<Void> token) {
            return Task.forResult(null);
        }
    }

    @Test
    public void localQueriesGoToThePinStoreOthersToTheNetwork() {
        PinStore store = new PinStore();
        Network network = new Network();
        OfflineQueryController controller = new OfflineQueryController(store, network);
        Parse.setLocalDatastore(store);

        controller.findAsync(new ParseQuery.State.Builder<ParseObject>("Note").fromPin("drafts").build(), null, null);
        controller.findAsync(new ParseQuery.State.Builder<ParseObject>("Note").build(), null, null);

        assertEquals(Collections.singletonList("drafts"), store.pins);
        assertEquals(Collections.singletonList("Note"), network.classes);
        Parse.disableLocalDatastore();
    }

    @Test
    public void weakMapForgetsACollectedValue() throws Exception {
        WeakValueHashMap<String, Object> map = new WeakValueHashMap<>();
        Object held = new Object();
        map.put("held", held);
        map.put("dropped", new Object());

        for (int i = 0; i < 50 && map.get("dropped") != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertSame(held, map.get("held"));
        assertNull(map.get("dropped"));
    }
}

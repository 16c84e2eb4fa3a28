package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds saved values by key and mirrors writes into any live data or state flow registered under
 * the same key.
 */
public final class StateStore {
    public final Map values;
    public final Map providers;
    public final Map liveData;
    public final Map stateFlows;
    public final StateRegistry.StateProvider savedStateProvider;

    public StateStore(Map initialState) {
        NullChecks.checkParameter(initialState, "initialState");

        // Copied into a mutable map so later put calls never write into the caller's initial map.
        this.values = MapUtils.toMutableMap(initialState);
        this.providers = new LinkedHashMap();
        this.liveData = new LinkedHashMap();
        this.stateFlows = new LinkedHashMap();
        // Registered provider that snapshots this store into a bundle on demand.
        this.savedStateProvider = new StateRegistry.StateProvider() {
            @Override
            public final Bundle saveState() {
                return toBundle(StateStore.this);
            }
        };
    }

    /**
     * Bit 0 of i2 set means no map was passed, so an empty map is used.
     */
    public StateStore(Map map, int i2, ConstructorMarker marker) {
        this((i2 & 1) != 0 ? MapUtils.emptyMap() : map);
    }

    public final StateRegistry.StateProvider getSavedStateProvider() {
        return this.savedStateProvider;
    }

    /**
     * Writes the value first, then pushes it to a matching live data and state flow, so observers
     * see the stored value.
     */
    public final void put(String key, Object value) {
        NullChecks.checkParameter(key, "key");
        this.values.put(key, value);

        MutableValue liveDataItem = (MutableValue) this.liveData.get(key);
        if (liveDataItem != null) {
            liveDataItem.setValue(value);
        }

        MutableValue stateFlowItem = (MutableValue) this.stateFlows.get(key);
        if (stateFlowItem != null) {
            stateFlowItem.setValue(value);
        }
    }

    // Copies current flow and provider values into the map, then packs all entries into a bundle.
    public static final Bundle toBundle(StateStore stateStore) {
        // Iterates a copy because put mutates the values map while looping.
        for (Object entryObj : MapUtils.toMap(stateStore.stateFlows).entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            stateStore.put((String) entry.getKey(), ((MutableValue) entry.getValue()).getValue());
        }

        // Provider bundles overwrite any plain value stored under the same key.
        for (Object entryObj : MapUtils.toMap(stateStore.providers).entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            stateStore.put((String) entry.getKey(), ((StateRegistry.StateProvider) entry.getValue()).saveState());
        }

        Map<String, Object> items = stateStore.values;
        KeyValuePair[] pairs;

        // Empty store still yields an empty bundle rather than null.
        if (items.isEmpty()) {
            pairs = new KeyValuePair[0];
        } else {
            Collection<KeyValuePair> list = new ArrayList<>(items.size());
            for (Object entryObj : items.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                list.add(Pair2.of((String) entry.getKey(), entry.getValue()));
            }
            pairs = list.toArray(new KeyValuePair[0]);
        }

        Bundle bundle = Bundles.bundleOf(Arrays.copyOf(pairs, pairs.length));
        // Flow and provider values are now also in values, so later reads see them.
        StateBundles.wrap(bundle);
        return bundle;
    }
}

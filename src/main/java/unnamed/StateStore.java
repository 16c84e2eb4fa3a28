/*
 * Keeps a mutable map of string-keyed values, alongside per-key LiveData, state flows and nested
 * saved-state providers. put writes the map and pushes the new value into any LiveData or flow
 * registered for that key. The registry-facing provider calls toBundle. toBundle first folds the
 * latest flow values and nested provider bundles back into the map, then converts every entry into
 * a Bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.core.os.BundleKt;
import androidx.lifecycle.MutableLiveData;
import androidx.savedstate.SavedStateRegistry;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StateStore {
    public final Map values;
    public final Map providers;
    public final Map liveData;
    public final Map stateFlows;
    public final SavedStateRegistry.SavedStateProvider savedStateProvider;

    public StateStore(Map initialState) {
        Intrinsics.checkNotNullParameter(initialState, "initialState");

        // The map is copied so later puts never write into the caller's map, which may be
        // read-only, such as emptyMap.
        this.values = MapsKt.toMutableMap(initialState);
        this.providers = new LinkedHashMap();
        this.liveData = new LinkedHashMap();
        this.stateFlows = new LinkedHashMap();
        // The anonymous provider captures this store, so each saveState reflects the state at save
        // time rather than at construction.
        this.savedStateProvider = new SavedStateRegistry.SavedStateProvider() {
            @Override
            public final Bundle saveState() {
                return toBundle(StateStore.this);
            }
        };
    }

    /**
     * Bit 0 of mask set means no map was passed, so an empty map is used.
     */
    public StateStore(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? MapsKt.emptyMap() : map);
    }

    public final SavedStateRegistry.SavedStateProvider getSavedStateProvider() {
        return this.savedStateProvider;
    }

    public final void put(String key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.values.put(key, value);

        // Only keys that already have a LiveData are updated; put never creates one.
        MutableLiveData liveDataItem = (MutableLiveData) this.liveData.get(key);
        if (liveDataItem != null) {
            // MutableLiveData.setValue must run on the main thread, so put carries that
            // requirement whenever a LiveData exists for the key.
            liveDataItem.setValue(value);
        }

        MutableStateFlow stateFlowItem = (MutableStateFlow) this.stateFlows.get(key);
        if (stateFlowItem != null) {
            stateFlowItem.setValue(value);
        }
    }

    // Copies current flow and provider values into the map, then packs all entries into a bundle.
    public static final Bundle toBundle(StateStore stateStore) {
        // This loops over a copy of the flow map. Putting a flow's own value sets the flow to what
        // it already holds, which StateFlow treats as no change, but it also refreshes any
        // LiveData for that key.
        for (Object entryObj : MapsKt.toMap(stateStore.stateFlows).entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            stateStore.put((String) entry.getKey(), ((MutableStateFlow) entry.getValue()).getValue());
        }

        // Providers run after flows, so a key present in both ends up holding the provider's
        // Bundle.
        for (Object entryObj : MapsKt.toMap(stateStore.providers).entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            stateStore.put((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }

        Map<String, Object> items = stateStore.values;
        Pair[] pairs;

        // An empty map yields an empty Bundle through a zero-length array.
        if (items.isEmpty()) {
            pairs = new Pair[0];
        } else {
            Collection<Pair> list = new ArrayList<>(items.size());
            for (Object entryObj : items.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                list.add(TuplesKt.to((String) entry.getKey(), entry.getValue()));
            }
            pairs = list.toArray(new Pair[0]);
        }

        // bundleOf throws IllegalArgumentException for any value whose type a Bundle cannot hold.
        return BundleKt.bundleOf(Arrays.copyOf(pairs, pairs.length));
    }
}

/*
 * Checks the message builders: build() takes a snapshot, so later setters, clears and list edits
 * on the builder leave earlier built messages unchanged. clear() and the clear methods for single
 * fields bring back default values, such as the shared default instance, an empty string and an
 * empty tag map. Building ConfigBuilder without a label throws MissingFieldsException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void aBuiltMessageStaysAsBuiltWhenItsBuilderGoesOnAndClears() {
        ConfigBuilder config = new ConfigBuilder(null).setLabel("lobby").setTimestamp(7);
        ConfigMessage built = (ConfigMessage) config.build();
        config.setLabel("hall");
        assertEquals("lobby", built.getLabel());
        assertEquals("hall", ((ConfigMessage) config.build()).getLabel());
        // After clear(), the builder holds the shared default instance itself, not an equal copy.
        assertSame(ConfigMessage.defaultInstance(), config.clear().message);

        SettingsBuilder settings = new SettingsBuilder(null).setHost("h").setOwner("o")
                .putAllTags(Map.of("a", 1)).putAllTags(Map.of("b", 2));
        SettingsMessage first = (SettingsMessage) settings.build();
        settings.clearOwner().clearTags();
        SettingsMessage second = (SettingsMessage) settings.build();
        assertEquals(Map.of("a", 1, "b", 2), first.getMutableTags());
        assertEquals("o", first.getOwner());
        // A cleared string field reads as "", not null, while the untouched host keeps "h".
        assertEquals("", second.getOwner());
        assertEquals("h", second.getHost());
        assertEquals(0, second.getMutableTags().size());

        ListBuilder list = new ListBuilder(null).setEntry(0, new ListEntryBuilder().setName("x"));
        ListMessage one = (ListMessage) list.build();
        list.setEntry(1, new ListEntryBuilder().setName("y"));
        // The message built from one entry keeps a count of 1 after the builder gains a second
        // entry.
        assertEquals(1, one.getCount());
        assertEquals(2, list.getCount());
        assertEquals("y", list.getEntry(1).name);
        assertEquals(0, list.clearPrimary().getCount());

        ValueMessage value = (ValueMessage) ValueMessage.newBuilder().setValue(3)
                .addAllItems(Arrays.asList(4L, 5L)).build();
        assertEquals(3, value.getValue());
        assertEquals(5L, value.getItems(1));
        // A built message with content is a separate object from the default instance, whose item
        // list stays empty.
        assertNotSame(ValueMessage.getDefaultInstance(), value);
        assertEquals(0, ValueMessage.getDefaultInstance().getItemsCount());
    }

    @Test
    public void aMessageWithoutItsRequiredLabelIsNotBuilt() {
        assertThrows(MissingFieldsException.class, () -> new ConfigBuilder(null).setTimestamp(1).build());
    }
}

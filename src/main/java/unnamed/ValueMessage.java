/*
 * Holds an optional int and a list of longs in the lite message style. A default instance is
 * registered when the class loads and answers the dynamicMethod requests. setValue records that
 * the value was set in bitField0. The list starts as the shared empty list and is swapped for a
 * mutable copy before items are added.
 */
package unnamed;

import java.util.List;

/**
 * ValueMessage is a Protocol Buffer message with an int value and a list of longs.
 */
public final class ValueMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {

	private static final ValueMessage DEFAULT_INSTANCE = new ValueMessage();

	private int bitField0;
	private int value;

	private LongList items = GeneratedMessageLite.emptyLongList();

	static {
		GeneratedMessageLite.registerDefaultInstance(ValueMessage.class, DEFAULT_INSTANCE);
	}

	public static ValueMessageBuilder newBuilder() {
		return (ValueMessageBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static ValueMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public final Object dynamicMethod(int method, Object argument, Object argument2) {
		switch (method) {
			case IS_INITIALIZED: {
				return (byte) 1;
			}
			case BUILD_MESSAGE_INFO: {
				String[] strings = {"", "", ""};
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", strings);
			}
			case NEW_MUTABLE_INSTANCE: {
				return new ValueMessage();
			}
			case NEW_BUILDER: {
				return new ValueMessageBuilder(null);
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			default: {
				// Any other method code ends in a NullPointerException, because throwing null does
				// that.
				throw null;
			}
		}
	}

	/**
	 * Getters and setters of the message fields.
	 */
	public final boolean hasValue() {
		// Mask 1 is set only by setValue, so a value explicitly set to 0 still reports true here.
		return (bitField0 & 1) != 0;
	}

	public final int getValue() {
		return value;
	}

	public final List getItemsList() {
		return items;
	}

	public final int getItemsCount() {
		return items.size();
	}

	public final long getItems(int index) {
		return items.getLong(index);
	}

	public final void setValue(int value) {
		bitField0 = bitField0 | 1;
		this.value = value;
	}

	@Override
	protected void copyCollections() {
		// When the list is modifiable, it is replaced by a copy, so later changes don't reach the
		// list this message held before.
		if (items.isModifiable()) {
			items = GeneratedMessageLite.mutableCopy(items);
		}
	}

	public final void addAllItems(Iterable values) {
		// The shared empty list from the default can't be changed, so the first add replaces it
		// with a mutable copy.
		if (!this.items.isModifiable()) {
			this.items = GeneratedMessageLite.mutableCopy(this.items);
		}
		AbstractMessageLite.addAll(values, this.items);
	}
}

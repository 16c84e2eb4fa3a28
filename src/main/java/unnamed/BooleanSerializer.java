/*
 * Serializes a boolean for kotlinx.serialization by delegating to the encoder's and decoder's
 * boolean primitives. It reuses the descriptor of the library's built-in Boolean serializer, so
 * formats describe it the same way, and the shared INSTANCE holds no state.
 */
package unnamed;

import kotlin.jvm.internal.BooleanCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class BooleanSerializer implements KSerializer {
   public static final BooleanSerializer INSTANCE = new BooleanSerializer();
   public static final SerialDescriptor descriptor = BuiltinSerializersKt.serializer(BooleanCompanionObject.INSTANCE).getDescriptor();

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   public void serialize(Encoder encoder, boolean value) {
      encoder.encodeBoolean(value);
   }

   @Override
   public Boolean deserialize(Decoder decoder) {
      return Boolean.valueOf(decoder.decodeBoolean());
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // Bridge from the untyped KSerializer method: the cast throws ClassCastException for a
      // non-Boolean value, and unboxing throws on null.
      this.serialize(encoder, ((Boolean) value).booleanValue());
   }
}

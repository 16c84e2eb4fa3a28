package unnamed;

public final class BooleanSerializer implements KSerializer {
   public static final BooleanSerializer INSTANCE = new BooleanSerializer();
   public static final SerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN.INSTANCE);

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

   /**
    * Untyped entry point: a non-Boolean value throws ClassCastException and null throws
    * NullPointerException on unboxing.
    */
   @Override
   public void serialize(Encoder encoder, Object value) {
      this.serialize(encoder, ((Boolean) value).booleanValue());
   }
}

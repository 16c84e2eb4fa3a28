package unnamed;

/**
* Thrown when a message is missing required fields.
*/
public final class MissingFieldsException extends RuntimeException {
    /**
     * The message argument is ignored, because the lite runtime cannot say which fields were
     * missing.
     */
    public MissingFieldsException(final MessageLite unused) {
      super(
          "Message was missing required fields.  (Lite runtime could not determine which fields"
              + " were missing).");
    }
}

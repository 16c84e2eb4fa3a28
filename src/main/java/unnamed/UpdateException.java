package unnamed;

/**
 * Why a downloaded terminal descriptor is not installed.
 */
public class UpdateException extends Exception {

    /**
     * Chosen by UpdateParser from the server's answer.
     */
    public enum ErrorCode {
        /** The server has nothing newer than the descriptor the terminal has. */
        ERROR_ALREADY_SYNCHRONIZED,
        /** The server answered with another error. */
        ERROR_SERVER,
        /** The answer is not a descriptor this player reads. */
        ERROR_INVALID_DESCRIPTOR
    }

    private final ErrorCode errorCode;

    public UpdateException(ErrorCode errorCode, String message) {
        // The message starts with the code, e.g. "ERROR_SERVER: busy".
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}

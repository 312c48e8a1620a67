/*
 * Holds the message of one ad failure, as passed to AdListener.onAdShowFailed.
 */
package unnamed;

/**
 * Why an ad failed.
 */
public class AdErrorInfo {

    private final String message;

    public AdErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

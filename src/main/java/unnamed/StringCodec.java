package unnamed;

/**
 * The texts of the ad scheduler's log lines; they are kept as given.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String text) {
        return text;
    }
}

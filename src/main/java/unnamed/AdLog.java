package unnamed;

/**
 * Ad log texts: each is logged and handed back, so it can also stand in an expression.
 */
public final class AdLog {

    private AdLog() {
    }

    public static String log(String text) {
        LogUtil.log(text);
        return text;
    }
}

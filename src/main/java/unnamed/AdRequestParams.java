package unnamed;

/**
 * The ad position a ranking is made for.
 */
public class AdRequestParams {

    public final String posId;

    public AdRequestParams(String posId) {
        this.posId = posId;
    }
}

package unnamed;

/**
 * A group of loaders that share limits.
 */
public abstract class LoaderBucket {

    public final String name;

    protected LoaderBucket(String name) {
        this.name = name;
    }

    public String describe() {
        return name;
    }
}

package unnamed;

/**
 * Boosts the apps the manager shows, on the manager's worker thread.
 */
public class BoostRunnable implements Runnable {

    public final BoostManager manager;
    public final boolean checkAccessibility;

    public BoostRunnable(BoostManager manager, boolean checkAccessibility) {
        this.manager = manager;
        this.checkAccessibility = checkAccessibility;
    }

    @Override
    public void run() {
        manager.startBoostTask(manager.filterApps(), checkAccessibility);
    }
}

package splash;

/** Condition checked before each draw; while it returns true, drawing is held back. */
public interface ReadyCheck {

    /**
     * Called before each frame until it first returns false.
     */
    boolean isReady();
}

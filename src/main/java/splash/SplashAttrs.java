package splash;

/**
 * Splash screen attribute resource ids, as a class of static constants.
 */
public abstract class SplashAttrs {

    /**
     * These are compile-time int constants, so they can serve as switch labels. Their values must
     * match the packaged resource table.
     */
    public static final int windowSplashScreenAnimationDuration = 2130904493;

    public static final int windowSplashScreenIconBackgroundColor = 2130904495;

    public static final int postSplashScreenTheme = 2130904076;

    public static final int splashScreenIconSize = 2130904192;

    public static final int windowSplashScreenAnimatedIcon = 2130904492;

    public static final int windowSplashScreenBackground = 2130904494;
}

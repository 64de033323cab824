/*
 * Maps WebView console message levels to switch cases: ERROR to 1, WARNING to 2, and any other
 * level to the default 0. A level missing at run time leaves its slot 0.
 */
package app.practice.ui;

import android.webkit.ConsoleMessage;

public abstract class ConsoleLevelSwitchMap {
    public static final int[] $SwitchMap$android$webkit$ConsoleMessage$MessageLevel;

    static {
        int[] levelMap = new int[ConsoleMessage.MessageLevel.values().length];
        try {
            levelMap[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levelMap[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$webkit$ConsoleMessage$MessageLevel = levelMap;
    }
}

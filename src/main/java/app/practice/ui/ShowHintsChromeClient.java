package app.practice.ui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import app.keypad.KeypadUtils;
import app.logging.StringFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class ShowHintsChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A null message is ignored here, but the superclass is still called with it below.
        if (consoleMessage != null) {

            // Builds text such as "Console message: ERROR/page.js:12 - some text".
            StringBuilder builder = KeypadUtils.concatBuilder(

                    "Console message: ",
                    consoleMessage.messageLevel().name(),
                    "/",
                    consoleMessage.sourceId(),
                    ":"
            )

                    .append(
                            consoleMessage.lineNumber()
                    )

                    .append(
                            " - "
                    )

                    .append(
                            consoleMessage.message()
                    );

            String message = builder.toString();


            ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();

            // Errors take the FirebaseCrashlytics path as a new Exception holding the message.
            // Warnings are logged with 5, and every other level with 4.
            if (level == ConsoleMessage.MessageLevel.ERROR) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            } else if (level == ConsoleMessage.MessageLevel.WARNING) {
                StringFormatter.log(
                        "getInstance(...)",
                        5,
                        "ShowHints",
                        message
                );
            } else {
                StringFormatter.log(
                        "getInstance(...)",
                        4,
                        "ShowHints",
                        message
                );
            }
        }
        // The superclass result is returned for every message, so the logging here does not
        // replace its default handling.
        return super.onConsoleMessage(consoleMessage);
    }
}

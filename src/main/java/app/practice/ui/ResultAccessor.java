package app.practice.ui;

/**
 * Rows for PracticeProgressAdapter: count, icon, text colour and label.
 */
public interface ResultAccessor {
    int rowCount();

    int iconAt(int index);

    int textColorAt(int index);

    String labelAt(int index);
}

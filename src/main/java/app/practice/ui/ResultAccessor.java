package app.practice.ui;

/**
 * isFailure returns an int, and this interface gives its values no meaning.
 */
public interface ResultAccessor {
    int isFailure();

    int readFlagAt(int index);

    int readIntAt(int index);

    String readStringAt(int index);
}

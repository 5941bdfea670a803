/*
 * Unchecked exception that escapes the iterator's hasNext and next: the default handler throws it
 * with row and column, and other read failures get wrapped in it.
 */
package ru.calvaza.csv.exceptions;

/**
 * Исключение вызванное при обработке файла
 *
 */
public class CsvProcessException extends RuntimeException {

    public CsvProcessException(Throwable originalThrowable) {
        super(originalThrowable);
    }

    public CsvProcessException(String message, Throwable originalThrowable) {
        super(message, originalThrowable);
    }

    public CsvProcessException(String message) {
        super(message);
    }

    public CsvProcessException() {
        super();
    }
}

/*
 * Checked exception for a failure to bind a cell value to a bean field; the iterator hands it to
 * the exception handler with row and column.
 */
package ru.calvaza.csv.exceptions;

/**
 * Исключение привязки значений к полям объекта
 *
 */
public class CsvBindException extends Exception {

    public CsvBindException(Throwable originalThrowable) {
        super(originalThrowable);
    }

    public CsvBindException(String message, Throwable originalThrowable) {
        super(message, originalThrowable);
    }

    public CsvBindException(String message) {
        super(message);
    }

    public CsvBindException() {
        super();
    }
}

package ru.calvaza.csv.exceptions;

import java.text.MessageFormat;

/**
 * Стандартный обработчик исключений. При исключении выбрасывает
 * CsvProcessException.
 *
 * @param <T> тип обрабатываемого обьекта
 */
public class DefaultCsvProcessExceptionHandler<T> implements CsvProcessExceptionHandler<T> {

    @Override
    public boolean handleCsvProcessException(Throwable throwable,
            T processedObject, int rowId, int colId) throws CsvProcessException {
        // Never returns, so every bind or column-count error ends iteration. colId is -1 for
        // row-level errors, and processedObject is ignored.
        throw new CsvProcessException(MessageFormat.format("Exception on row {0} and column {1} : {2}", rowId, colId, throwable.getMessage()), throwable);
    }
}

package ru.calvaza.csv.exceptions;

/**
 * Интерфейс обработчика исключений при считывании csv файла
 *
 * @param <T> тип обрабатываемого объекта
 */
public interface CsvProcessExceptionHandler<T> {

    /**
     * Обработчик исключения
     *
     * @param throwable исключение
     * @param processedObject обрабатываемый объект, можно игнорировать или
     * продолжить обработку строки
     * @param rowId № строки
     * @param colId № колонки
     * @return продолжить обработку строки. При значении false строка
     * пропускается
     * @throws CsvProcessException если нужно пробросить исключение дальше
     */
    boolean handleCsvProcessException(Throwable throwable, T processedObject,
            int rowId, int colId)
            throws CsvProcessException;
}

package ru.calvaza.csv.iterator;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;

import ru.calvaza.csv.CsvContextImpl;
import ru.calvaza.csv.columns.Column;
import ru.calvaza.csv.exceptions.CsvBindException;
import ru.calvaza.csv.exceptions.CsvProcessException;
import ru.calvaza.csv.exceptions.CsvProcessExceptionHandler;
import ru.calvaza.csv.tokenizer.CsvTokenizer;

/**
 * Итератор, преобразующий CSV файл. Метод next может выбросить исключение,
 * так как он должен вывести необработанное исключение при обработке строки.
 *
 * @param <T> тип итерируемых объектов
 */
public class CsvBeansIterator<T> implements Iterator<T> {

    /**
     * Id текущей строки для верной идентификации ошибки
     */
    private int rowId;
    /**
     * Свойства итератора, содержит колонки для файла
     */
    private final CsvContextImpl<T> context;
    /**
     * Делит поток на токены
     */
    private final CsvTokenizer tokenizer;
    private final CsvProcessExceptionHandler<T> exceptionHandler;
    /**
     * One-object lookahead. Null means nothing has been fetched yet, and NO_OBJECT means the input
     * is exhausted.
     */
    private MarkedObject<T> nextMarkedObject;

    /**
     * Создаёт новый итератор
     *
     * @param context контекст обрабатываемого файла
     * @param tokenizer делит поток на токены
     * @param exceptionHandler обработчик исключений
     * @param rowId id первой читаемой строки
     */
    public CsvBeansIterator(CsvContextImpl<T> context, CsvTokenizer tokenizer,
            CsvProcessExceptionHandler<T> exceptionHandler, int rowId) {
        this.context = context;
        this.tokenizer = tokenizer;
        this.exceptionHandler = exceptionHandler;
        this.rowId = rowId;
    }

    /**
     * Возвращает обработчик исключений
     *
     * @return обработчик исключений
     */
    private CsvProcessExceptionHandler<T> getExceptionHandler() {
        // Returned as given. There is no default handler at this level, and it is called on every
        // bind or column-count error.
        return exceptionHandler;
    }

    @Override
    public boolean hasNext() throws CsvProcessException {
        // Reading and binding happen here, so hasNext can throw CsvProcessException. Repeated
        // calls do not advance.
        if (nextMarkedObject == null) {
            nextMarkedObject = nextValidObject();
        }
        return !nextMarkedObject.isNoObject();
    }

    /**
     * Количество колонок в документе
     *
     * @return количество колонок
     */
    private int getColumnCount() {
        return context.getColumns().size();
    }

    /**
     * Нужно ли пропускать пустые колонки в конце строки
     *
     * @return Если пропускаем - возвращает true
     */
    private boolean isSkipLastEmptyColumns() {
        return context.getCsvProperties().isSkipLastEmptyColumns();
    }

    /**
     * Обрабатывает колонку файла
     *
     * @param bean текущий обрабатываемый объект
     * @param column колонка, которую нужно обработать
     * @param value содержимое колонки
     * @param rowId id обрабатываемой строки
     * @param colId id обрабатываемой колонки
     * @return true, если нужно продолжить обработку строки
     * @throws CsvProcessException если ошибка не может быть обработана
     */
    private boolean processColumn(T bean, Column column, String value, int rowId, int colId) throws CsvProcessException {
        try {
            column.setStringValue(bean, value);
            return true;
        } catch (CsvBindException e) {
            return getExceptionHandler().handleCsvProcessException(e, bean, rowId, colId);
        }
    }
    
    /**
     * Skips rows the handler rejected until a valid object or the end of input is reached.
     * Exceptions thrown by the handler pass through unchanged, while read and bean creation errors
     * are wrapped.
     */
    private MarkedObject<T> nextValidObject() throws CsvProcessException{
        try {
            MarkedObject<T> result = null;
            do {
                result = nextObject();
            } while (!result.isValid() && !result.isNoObject());
            return result;
        } catch (CsvProcessException e) {
            throw e;
        } catch (Exception e) {
            throw new CsvProcessException("Next object process fault", e);

        }
    }

    /**
     * Builds one bean from one row. Every path increments rowId exactly once, so reported row
     * numbers stay in step with the rows read.
     */
    private MarkedObject<T> nextObject() throws CsvBindException, IOException {
        if (!tokenizer.hasNext()) {
            return MarkedObject.NO_OBJECT;
        }
        T bean = context.createNewBean();
        boolean isLastInRow = false;
        int columnId = 0;
        while (!isLastInRow) {
            // nextToken() pre-reads the following token and resets this flag, so the flag must be
            // read before that call.
            isLastInRow = tokenizer.nextTokenLastInRow();//запоминаем, закончилась ли строка, чтобы не пропустить следующую
            boolean continueProcess;
            // colId -1 tells the handler that the error concerns the whole row.
            if (columnId > getColumnCount() - 1) {//если новых полей больше, чем ожидается.
                String errorMessage = MessageFormat.format("Too many columns in row {0}. Expected only {1}.", rowId, getColumnCount());
                CsvBindException csvBindException = new CsvBindException(errorMessage);
                continueProcess = getExceptionHandler().handleCsvProcessException(csvBindException, bean, rowId, -1);
                tokenizer.nextToken();//если все же хотим продолжить, то нужно игнорировать текущие поле
            } else {
                // Columns are reported to the handler 1-based.
                continueProcess = processColumn(bean, context.getColumns().get(columnId),
                        tokenizer.nextToken(), rowId, columnId + 1);
            }
            if (!continueProcess) {//если продолжать не надо, переходим на следующую строку.
                // When the rejected token already ended the row, skipRow would consume the
                // following row as well.
                if (!isLastInRow) {//если строка не закончилась пропускаем все поля.
                    tokenizer.skipRow();
                }
                rowId++;//переходимк след строке.
                return MarkedObject.INVALID_OBJECT;
            }
            columnId++;

        }
        // The row had fewer tokens than columns. Example: with 5 columns and 3 tokens, columns 4
        // and 5 are bound with null when skipping is enabled. Otherwise the handler decides, and
        // returning true keeps the bean with those fields unset.
        if (getColumnCount() > columnId) {
            if (isSkipLastEmptyColumns()) {
                for (int lastColumnId = columnId; lastColumnId < getColumnCount(); lastColumnId++) {
                    if (!processColumn(bean, context.getColumns().get(lastColumnId), null, rowId, lastColumnId + 1)) {
                        rowId++;
                        return MarkedObject.INVALID_OBJECT;
                    }
                }
            } else {
                String errorMessage = MessageFormat.format("Not valid column count in row {0}. Expected {1} given {2}.", rowId,
                        getColumnCount(), columnId);
                CsvBindException csvBindException = new CsvBindException(errorMessage);
                if (!getExceptionHandler().handleCsvProcessException(csvBindException, bean, rowId, -1)) {
                    rowId++;
                    return MarkedObject.INVALID_OBJECT;
                }
            }
        }
        rowId++;
        return MarkedObject.validObject(bean);
    }

    /**
     * Возвращает следующий объект
     *
     * @return следующий объект файла
     */
    @Override
    public T next() throws CsvProcessException {
        // Only the row returned is read here; the following one waits for the next hasNext or
        // next call. At end of input this returns null, the value held by NO_OBJECT.
        if (nextMarkedObject == null) {
            nextMarkedObject = nextValidObject();
        }
        MarkedObject<T> result = nextMarkedObject;
        nextMarkedObject = null;
        return result.getValue();
    }

    /**
     * Removal does nothing.
     */
    @Override
    public void remove() {
    }
}

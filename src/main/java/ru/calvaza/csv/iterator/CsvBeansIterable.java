package ru.calvaza.csv.iterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;

import ru.calvaza.csv.CsvContextImpl;
import ru.calvaza.csv.exceptions.CsvProcessExceptionHandler;
import ru.calvaza.csv.exceptions.DefaultCsvProcessExceptionHandler;
import ru.calvaza.csv.tokenizer.CsvTokenizer;

/**
 * Итератор, преобразующий CSV файл. Метод next может выбросить исключение, так
 * как он должен вывести необработанное исключение при обработке строки.
 * Содержит основной метод класса: iterator.
 *
 * @param <T> тип итерируемых объектов
 */
public class CsvBeansIterable<T> implements Iterable<T> {

    private final CsvTokenizer tokenizer;
    private final CsvContextImpl<T> context;
    /**
     * Created by the first iterator() call.
     */
    private CsvBeansIterator<T> iterator;
    /**
     * The iterator gets the handler held here when iteration starts.
     */
    private CsvProcessExceptionHandler exceptionHandler;

    private int rowId = 1;

    /**
     * Создаёт новый обработчик файла
     *
     * @param inputStream поток с читаемым файлом
     * @param context контекст обрабатываемого файла
     * @param exceptionHandler обработчик исключений
     * @throws java.io.IOException генерируется при чтении файла
     */
    public CsvBeansIterable(InputStream inputStream, CsvContextImpl<T> context, CsvProcessExceptionHandler<T> exceptionHandler)
            throws IOException {
        // Defaults to treating the first line as data.
        this(inputStream, context, exceptionHandler, false);
    }

    /**
     * Создаёт новый обработчик файла
     *
     * @param inputStream поток с читаемым файлом
     * @param context контекст обрабатываемого файла
     * @param exceptionHandler обработчик исключений
     * @param skipFirstLine пропускать первую строку
     * @throws java.io.IOException генерируется при чтении файла
     */
    public CsvBeansIterable(InputStream inputStream, CsvContextImpl<T> context,
            CsvProcessExceptionHandler<T> exceptionHandler, boolean skipFirstLine) throws IOException {

        this.exceptionHandler = exceptionHandler;
        // An unknown charset name fails here with an IOException (UnsupportedEncodingException).
        Reader reader = new InputStreamReader(inputStream, context.getCsvProperties().getCharSetName());
        // The tokenizer reads its first token when it is created, so the stream is already being
        // read at this point.
        tokenizer = new CsvTokenizer(reader, context.getCsvProperties());
        this.context = context;
        if (skipFirstLine) {
            rowId++;
            // The header is skipped before the iterator is handed out, so the first object comes
            // from the second line.
            tokenizer.skipRow();
        }
    }

    /**
     * Возвращает обработчик исключений, если обработчик отсутствует, то вернет
     * стандартный обработчик исключений
     *
     * @return обработчик исключений
     */
    public CsvProcessExceptionHandler getExceptionHandler() {
        // Created lazily. The iterator gets this default when no handler is set.
        if (exceptionHandler == null) {
            exceptionHandler = new DefaultCsvProcessExceptionHandler();
        }
        return exceptionHandler;
    }

    /**
     * Устанавливает обработчик исключений
     *
     * @param exceptionHandler обработчик исключений
     */
    public void setExceptionHandler(CsvProcessExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public Iterator<T> iterator() {
        // Always the same iterator over one stream, so the data can be iterated only once. A
        // second call continues where the first stopped.
        if (iterator == null) {
            iterator = new CsvBeansIterator<T>(context, tokenizer, getExceptionHandler(), rowId);
        }
        return iterator;
    }
}

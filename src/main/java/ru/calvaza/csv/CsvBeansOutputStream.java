package ru.calvaza.csv;

import java.io.BufferedWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import ru.calvaza.csv.columns.Column;
import ru.calvaza.csv.columns.CsvColumnList;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Класс, реализующий генерацию CSV из классов-бинов, аннотированных аннотацией
 *
 * @see ru.calvaza.csv.annotations.CSV
 * @param <T> - класс, описываемый CSV
 *
 */
public class CsvBeansOutputStream<T> extends FilterOutputStream implements CsvContextObject {

    /**
     * Контекст
     */
    private CsvContext context;
    /**
     * Created in init() from the constructor. Text stays buffered here until flush() is called.
     */
    private Writer writer = null;
    /**
     * The header counts as a row, so when a header was written the first bean row is also preceded
     * by a row delimiter.
     */
    private int rowCount = 0;
    /**
     * Set when flush() has written the closing row delimiter, so neither a later flush() nor the
     * next row writes it again.
     */
    private boolean lineBreakWritten = false;
    private final boolean singleRow;

    /**
     * Свойства CSV, используемые при генерации
     *
     * @return
     */
    private CsvProperties getCsvProperties() {
        return getContext().getCsvProperties();
    }

    /**
     * Является ли объект первым
     *
     * @return То, что объект первый
     */
    private boolean isFirstObject() {
        return rowCount == 0;
    }

    /**
     * Инициализация класса
     */
    private void init() throws IOException {
        Writer outputStremWriter = new OutputStreamWriter(out, getCsvProperties().getCharSetName());
        this.writer = new BufferedWriter(outputStremWriter);
        // Single-row mode never writes a header. The header is written as soon as the stream is
        // built, even if no bean follows.
        if (!singleRow && getCsvProperties().isHeaderPresented()) {
            writeHeader();
            rowCount++;
        }
    }

    /**
     * Метод записывает данные из бина в виде строки
     *
     * @param object - бин для записи
     * @throws java.io.IOException
     * @see ru.calvaza.csv.annotations.CSV
     */
    private void writeRow(T object) throws IOException, CsvBindException {
        // The context must be a CsvContextImpl, or this cast throws ClassCastException.
        CsvColumnList columns = ((CsvContextImpl) getContext()).getColumns();
        // The row delimiter goes before every row except the very first, and except when flush()
        // has already written it, so rows never end with one here.
        if (!isFirstObject() && !lineBreakWritten) {
            writer.write(getCsvProperties().getRowDelimeter());
        }
        lineBreakWritten = false;
        rowCount++;
        int skippedColumns = 0;
        // Empty values are held back, and their delimiters are written only once a later non-empty
        // value appears. Trailing empty columns therefore leave no delimiters: values "a", "",
        // "b", "" give "a;;b", and "", "b", "" give ";b". A held-back run starting at column 0
        // has no written column before it, so it gets no delimiter of its own.
        boolean skipEmptyColumns = getCsvProperties().isSkipLastEmptyColumns();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            String stringValue = column.getStringValue(object);
            if (skipEmptyColumns && stringValue.equals("")) {
                skippedColumns++;
                continue;
            }
            if (i > skippedColumns) {
                writer.write(getCsvProperties().getColDelimeter());
            }
            for (int j = 0; j < skippedColumns; j++) {
                writer.write(getCsvProperties().getColDelimeter());
            }
            skippedColumns = 0;
            writer.write(stringValue);
        }
    }

    /**
     * Метод записываем строку заголовка
     *
     * @throws java.io.IOException - ошибка работы с потоком.
     */
    private void writeHeader() throws IOException {
        writer.write(getCsvProperties().getHeader());
    }

    /**
     * Новый экзепмпляр объекта класса
     *
     * @param outputStream - выходной поток
     * @param context - контекст
     * @throws java.io.IOException - ошибка записи в поток
     * @see ru.calvaza.csv.annotations.CSV @CSV
     */
    public CsvBeansOutputStream(OutputStream outputStream, CsvContext context) throws IOException {
        this(outputStream, context, false);
    }

    public CsvBeansOutputStream(OutputStream outputStream, CsvContext context, boolean singleRow) throws IOException {
        super(outputStream);
        this.singleRow = singleRow;
        this.context = context;
        init();

    }

    /**
     * Запись бина в поток
     *
     * @param object - бин для записи
     * @throws java.io.IOException - ошибка работы с потоком вывода
     * @throws ru.calvaza.csv.exceptions.CsvBindException - ошибка отображения бина в CSV
     * файл
     * @see ru.calvaza.csv.annotations.CSV @CSV
     */
    public void write(T object) throws IOException, CsvBindException {
        writeRow(object);
    }

    /**
     * Writes the closing row delimiter when it is enabled, once after the last row however often
     * flush is called. In single-row mode none is written.
     */
    @Override
    public void flush() throws IOException {
        if (!singleRow && getCsvProperties().isLineBreakAfterEnd() && !lineBreakWritten) {
            writer.write(getCsvProperties().getRowDelimeter());
            lineBreakWritten = true;
        }
        writer.flush();
        super.flush();
    }

    @Override
    public CsvContext getContext() {
        return context;
    }

    @Override
    public void setContext(CsvContext context) {
        this.context = context;
    }
}

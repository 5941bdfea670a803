/*
 * Reads beans from CSV by wrapping the input in a CsvBeansIterable built from the shared context
 * and the current error handler. unmarshal turns it into a sequential Stream, while
 * unmarshalSingleBean takes only the first bean. The handler object is handed over when each read
 * starts, so calling setExceptionHandler later does not change readers already created.
 */
package ru.calvaza.csv;

import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import ru.calvaza.csv.exceptions.CsvBindException;
import ru.calvaza.csv.exceptions.CsvProcessExceptionHandler;
import ru.calvaza.csv.exceptions.DefaultCsvProcessExceptionHandler;
import ru.calvaza.csv.iterator.CsvBeansIterable;

public class UnmarshallerImpl<T> implements Unmarshaller<T> {

    private final CsvContextImpl<T> context;
    /**
     * Starts with the default handler, so reading works without ever calling setExceptionHandler.
     */
    private CsvProcessExceptionHandler<T> exceptionHandler = new DefaultCsvProcessExceptionHandler<>();

    public UnmarshallerImpl(CsvContextImpl<T> context) {
        this.context = context;
    }

    @Override
    public CsvProcessExceptionHandler<T> getExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public void setExceptionHandler(CsvProcessExceptionHandler<T> exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public Stream<T> unmarshal(InputStream inputStream) throws IOException, CsvBindException {
        // The header flag from the properties is passed explicitly here.
        CsvBeansIterable<T> csvBeansIterable = new CsvBeansIterable<T>(inputStream, context, exceptionHandler, context.getCsvProperties().isHeaderPresented());
        return StreamSupport.stream(csvBeansIterable.spliterator(), false);
    }

    @Override
    public T unmarshalSingleBean(InputStream inputStream) throws IOException, CsvBindException {
        // Uses the constructor without the header flag, unlike unmarshal.
        CsvBeansIterable<T> iterable = new CsvBeansIterable<>(inputStream, context, exceptionHandler);
        // Stays null when the input yields no bean; otherwise only the first bean is returned.
        T result = null;
        if (iterable.iterator().hasNext()) {
            result = iterable.iterator().next();
        }
        return result;
    }
}

package ru.calvaza.csv;

import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Stream;

import ru.calvaza.csv.exceptions.CsvBindException;
import ru.calvaza.csv.exceptions.CsvProcessExceptionHandler;

/**
 * Унмаршаллер. Создаётся с помощью  {@link CsvContext#createUnmarshaller()  CsvContext}.
 * <pre>{@code
 *   Unmarshaller<bean> result = context.createUnmarshaller();
 *   Stream<bean> stream1 = result.unmarshal(inputStream1);
 *   Stream<bean> stream2 = result.unmarshal(inputStream2);
 *   }</pre>
 *
 */
public interface Unmarshaller<T> {

    /**
     * Each call builds a new stream over its own input, so one unmarshaller can read several
     * inputs.
     */
    public Stream<T> unmarshal(InputStream inputStream) throws IOException, CsvBindException;

    /**
     * Returns the first bean read, or null when the input yields none.
     */
    public T unmarshalSingleBean(InputStream inputStream) throws IOException, CsvBindException;

    /**
     * Текущий обработчик ошибок
     *
     * @return
     */
    public CsvProcessExceptionHandler<T> getExceptionHandler();

    /**
     * Установка обработчика ошибок
     *
     * @param handler
     */
    public void setExceptionHandler(CsvProcessExceptionHandler<T> handler);
}

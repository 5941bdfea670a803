/*
 * Writes beans as CSV by opening a new CsvBeansOutputStream over the caller's stream for each call
 * and flushing it at the end. The caller's stream is flushed but never closed. Collections use
 * multi-row mode, where a header and a closing row delimiter are written if the properties enable
 * them. Single beans use single-row mode, which writes neither.
 */
package ru.calvaza.csv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.calvaza.csv.exceptions.CsvBindException;

public class MarshallerImpl<T> implements Marshaller<T> {

    private final CsvContextImpl context;

    public MarshallerImpl(CsvContextImpl context) {
        this.context = context;
    }

    @Override
    public void marshal(Iterable<T> beans, OutputStream outputStream) throws IOException, CsvBindException {
        CsvBeansOutputStream<T> csvBeansOutputStream = getMarsallerStream(outputStream, false);
        for (T bean : beans) {
            csvBeansOutputStream.write(bean);
        }
        // Without this flush, rows may stay in the BufferedWriter, and the closing row delimiter
        // is only added here.
        csvBeansOutputStream.flush();
    }

    @Override
    public void marshal(T bean, OutputStream outputStream) throws IOException, CsvBindException {
        CsvBeansOutputStream<T> csvBeansOutputStream = getMarsallerStream(outputStream, true);
        csvBeansOutputStream.write(bean);
        csvBeansOutputStream.flush();
    }

    @Override
    public String marshal(T bean) throws IOException, CsvBindException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Single-row mode, so the string holds just the one row, without a header or trailing
        // delimiter.
        marshal(bean, outputStream);
        // Декодируем той же кодировкой, в которой записан CSV
        return new String(outputStream.toByteArray(), context.getCsvProperties().getCharSetName());
    }

    @Override
    public CsvBeansOutputStream<T> getMarsallerStream(OutputStream stream, boolean forSingleRow) throws IOException {
        // The stream's constructor already writes the header when the mode is not single-row and
        // the header is enabled.
        return new CsvBeansOutputStream<>(stream, this.context, forSingleRow);
    }

    @Override
    public CsvBeansOutputStream<T> getMarsallerStream(OutputStream stream) throws IOException {
        return getMarsallerStream(stream, false);
    }

}

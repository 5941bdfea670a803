/*
 * Contract for writing beans as CSV: several beans or one bean to a stream, one bean as a String,
 * or a CsvBeansOutputStream for writing rows one at a time, optionally in single-row mode.
 */
package ru.calvaza.csv;

import java.io.IOException;
import java.io.OutputStream;

import ru.calvaza.csv.exceptions.CsvBindException;

public interface Marshaller<T> {

    public void marshal(Iterable<T> beans,
            OutputStream outputStream)
            throws IOException, CsvBindException;

    public void marshal(T bean,
            OutputStream outputStream)
            throws IOException, CsvBindException;

    public String marshal(T bean)
            throws IOException, CsvBindException;

    public CsvBeansOutputStream<T> getMarsallerStream(OutputStream stream, boolean singleRow) throws IOException;

    public CsvBeansOutputStream<T> getMarsallerStream(OutputStream stream) throws IOException;
}

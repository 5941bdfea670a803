/*
 * Checks reading: whole files with a header, error reports by row and column, single-bean reads,
 * and exception handlers on the unmarshaller and on CsvBeansIterable directly. Each test uses the
 * context and unmarshaller the constructor builds from Row. Row's int id makes any non-numeric
 * text in the first column a handy bad value. The tests expect errors to surface only when the bad
 * row is reached.
 */
package ru.calvaza.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import ru.calvaza.csv.annotations.CSV;
import ru.calvaza.csv.annotations.CsvColumn;
import ru.calvaza.csv.exceptions.CsvProcessException;
import ru.calvaza.csv.iterator.CsvBeansIterable;

public class UnmarshallerTest {

    @CSV(colDelimeter = ";", propOrder = {"id", "name", "price"})
    public static class Row {

        @CsvColumn
        int id;
        @CsvColumn
        String name;
        // BigDecimal keeps the scale of "2.50", so it equals new BigDecimal("2.50"), and the dash
        // reads as null.
        @CsvColumn(nullValue = "-")
        BigDecimal price;
    }

    private static InputStream input(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private final CsvContextImpl<Row> context;
    private final Unmarshaller<Row> unmarshaller;

    public UnmarshallerTest() throws Exception {
        context = (CsvContextImpl<Row>) CsvContext.newInstance(Row.class);
        unmarshaller = context.createUnmarshaller();
    }

    @Test
    public void readsFileSkippingHeader() throws Exception {
        List<Row> rows = unmarshaller.unmarshal(input("id;name;price\n1;a;-\n2;b;2.50\n")).collect(Collectors.toList());
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(0).id);
        assertEquals("a", rows.get(0).name);
        assertNull(rows.get(0).price);
        assertEquals(new BigDecimal("2.50"), rows.get(1).price);
    }

    @Test
    public void badRowFailsOnlyWhenReachedAndNamesItsLine() throws Exception {
        List<Row> rows = new ArrayList<>();
        try {
            // Row 4 counts the header as row 1, and column 1 is the id field holding z. The two
            // earlier rows reach forEach before the exception.
            unmarshaller.unmarshal(input("id;name;price\n1;a;1\n2;b;2\nz;c;3\n")).forEach(rows::add);
            fail();
        } catch (CsvProcessException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Exception on row 4 and column 1"));
        }
        assertEquals(2, rows.size());
    }

    @Test
    public void readsFirstRowOnly() throws Exception {
        assertEquals("a", unmarshaller.unmarshalSingleBean(input("1;a;1\nz;b;2")).name);
        // Empty input yields null rather than an exception.
        assertNull(unmarshaller.unmarshalSingleBean(input("")));
    }

    @Test
    public void handlerGetsBindAndColumnCountErrors() throws Exception {
        List<String> errors = new ArrayList<>();
        // Returning false lets reading go on past the bad row without keeping it. The handler
        // receives the row and column numbers, with -1 as the column when a row has the wrong
        // number of fields.
        unmarshaller.setExceptionHandler((e, bean, rowId, colId) -> {
            errors.add(rowId + ":" + colId);
            return false;
        });
        List<Row> rows = unmarshaller.unmarshal(input("id;name;price\nx;a;1\n2;b\n3;c;3;extra\n4;d;4\n"))
                .collect(Collectors.toList());
        // The x in row 2 fails in column 1, row 3 has too few fields and row 4 too many, which
        // leaves only the last row.
        assertEquals(List.of("2:1", "3:-1", "4:-1"), errors);
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).id);

        // A handler returning true keeps the bean despite its bad id, so unmarshalSingleBean still
        // returns it with name a.
        unmarshaller.setExceptionHandler((e, bean, rowId, colId) -> true);
        assertEquals("a", unmarshaller.unmarshalSingleBean(input("x;a;1")).name);
    }

    @Test
    public void iterableUsesItsOwnHandler() throws Exception {
        CsvBeansIterable<Row> iterable = new CsvBeansIterable<>(input(""), context, null);
        // Empty input gives an iterator with no elements.
        assertFalse(iterable.iterator().hasNext());

        // With the fourth argument true the header is passed over, so the error names row 2. The
        // test expects hasNext itself to throw, because it reads the bad row.
        iterable = new CsvBeansIterable<>(input("id;name;price\nz;c;3\n"), context, null, true);
        try {
            iterable.iterator().hasNext();
            fail();
        } catch (CsvProcessException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Exception on row 2"));
        }

        iterable = new CsvBeansIterable<>(input("z;c;3\n1;a;1\n"), context, null);
        // Set on the iterable, this handler skips the bad first row, so next returns the row with
        // id 1.
        iterable.setExceptionHandler((e, bean, rowId, colId) -> false);
        assertEquals(1, iterable.iterator().next().id);
    }
}

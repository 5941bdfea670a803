/*
 * Checks written output: whole files, single rows, the bean output stream, and the trimming of
 * empty trailing columns. Item turns on most CSV settings at once, so one expected string covers
 * them all: semicolon and CRLF delimiters, a default null text, a per-column null text, a final
 * line break and ISO-8859-1. Abc tests skipEmptyEndingColumns.
 */
package ru.calvaza.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import ru.calvaza.csv.annotations.CSV;
import ru.calvaza.csv.annotations.CsvColumn;

public class MarshallerTest {

    @CSV(colDelimeter = ";", rowDelimeter = "\r\n", propOrder = {"id", "name", "price"}, defaultNullValue = "NULL",
            lineBreakAfterEnd = true, charSet = "ISO-8859-1")
    public static class Item {

        @CsvColumn
        Integer id;
        @CsvColumn
        String name;
        @CsvColumn(nullValue = "-")
        Double price;

        public Item() {
        }

        Item(Integer id, String name, Double price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    @CSV(colDelimeter = ";", propOrder = {"a", "b", "c"}, skipEmptyEndingColumns = true, lineBreakAfterEnd = true)
    public static class Abc {

        @CsvColumn
        String a;
        @CsvColumn
        String b;
        @CsvColumn
        String c;

        public Abc() {
        }

        Abc(String a, String b, String c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /**
     * The é in café exists in ISO-8859-1, so it decodes back unchanged. The first item has no
     * price and the second no name.
     */
    private final List<Item> items = List.of(new Item(1, "caf\u00e9", null), new Item(2, null, 2.5));

    @Test
    public void writesFileWithHeaderNullTextClosingDelimiterAndCharset() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CsvContext.newInstance(Item.class).createMarshaller().marshal(items, out);
        // The header comes first. The null price is written as "-" from its column setting, and
        // the null name as the class-wide "NULL". The closing \r\n comes from lineBreakAfterEnd.
        assertEquals("id;name;price\r\n1;caf\u00e9;-\r\n2;NULL;2.5\r\n", out.toString("ISO-8859-1"));
    }

    @Test
    public void writesOneBeanAsOneRow() throws Exception {
        // A single bean is expected as one row, with no header and no closing delimiter, even
        // though lineBreakAfterEnd is set.
        assertEquals("1;caf\u00e9;-", CsvContext.newInstance(Item.class).createMarshaller().marshal(items.get(0)));
    }

    @Test
    public void streamGivesSameTextHoweverOftenFlushed() throws Exception {
        Marshaller<Item> marshaller = CsvContext.newInstance(Item.class).createMarshaller();
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        marshaller.marshal(items, whole);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the two beans one at a time with flushes between them. The test expects the same
        // bytes as the one-shot marshal, header and final line break included, and the stream is
        // closed before comparing.
        CsvBeansOutputStream<Item> stream = marshaller.getMarsallerStream(out);
        stream.write(items.get(0));
        stream.flush();
        stream.write(items.get(1));
        stream.flush();
        stream.close();
        assertEquals(whole.toString("ISO-8859-1"), out.toString("ISO-8859-1"));
    }

    @Test
    public void skipsTrailingEmptyColumnsOnly() throws Exception {
        CsvContext<Abc> context = CsvContext.newInstance(Abc.class);
        // Only the empty c at the end is dropped, while the empty a at the start stays as an empty
        // field.
        assertEquals(";b", context.createMarshaller().marshal(new Abc("", "b", "")));
        // An empty middle column is kept, because the c after it is not empty.
        assertEquals("a;;c", context.createMarshaller().marshal(new Abc("a", "", "c")));
        // Reading the short row back, the test expects null for both the empty first field and the
        // missing last one.
        Abc read = context.createUnmarshaller().unmarshalSingleBean(new ByteArrayInputStream(";b".getBytes(StandardCharsets.UTF_8)));
        assertNull(read.a);
        assertEquals("b", read.b);
        assertNull(read.c);
    }
}

/*
 * Checks configuration from XML instead of annotations. It covers an XML file found on the
 * classpath for the bean class, XML passed as a stream with every setting left at its default, and
 * the errors for broken XML and for a class with neither annotation nor XML. Bean carries no CSV
 * annotations, so all of its column setup comes from the XML.
 */
package ru.calvaza.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import ru.calvaza.csv.exceptions.CsvBindException;

public class XmlTest {

    /**
     * Described by ru/calvaza/csv/XmlTest/Bean.csv.xml
     */
    public static class Bean {

        Integer id;
        private int age;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    public static class Missing {
    }

    private static ByteArrayInputStream input(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void classpathXmlDescribesFile() throws Exception {
        CsvContext<Bean> context = CsvContext.newInstance(Bean.class);
        Bean bean = new Bean();
        bean.setAge(30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.createMarshaller().marshal(List.of(bean), out);
        // The expected text shows three columns: id written as - while null, age through its
        // getter, and comment, which no Bean member backs, written as NULL.
        assertEquals("id;age;comment\n-;30;NULL\n", out.toString("UTF-8"));
        Bean read = context.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toByteArray())).findFirst().get();
        // The - written for id reads back as null.
        assertNull(read.id);
        assertEquals(30, read.getAge());
    }

    @Test
    public void streamXmlTakesDefaults() throws Exception {
        // The stream XML gives only one column, with name and field attributes, so every other
        // setting is expected to equal the defaults CsvXmlProperties puts on its fields.
        CsvContext<Bean> context = CsvContext.newInstance(Bean.class, input("<csv><column name=\"id\" field=\"id\"/></csv>"));
        CsvProperties properties = context.getCsvProperties();
        assertEquals(",", properties.getColDelimeter());
        assertEquals(CsvProperties.DEFAULT_ROW_DELIMETER, properties.getRowDelimeter());
        assertEquals(CsvProperties.DEFAULT_NULL_VALUE, properties.getDefaultNullValue());
        assertEquals(CsvProperties.DEFAULT_CHARSET, properties.getCharSetName());
        assertEquals(CsvProperties.DEFAULT_HEADER_PRESENTED, properties.isHeaderPresented());
        assertEquals(CsvProperties.DEFAULT_LINE_BREAK_AFTER_END, properties.isLineBreakAfterEnd());
        assertFalse(properties.isSkipLastEmptyColumns());
        assertEquals(Integer.valueOf(5), context.createUnmarshaller().unmarshalSingleBean(input("5")).id);
    }

    @Test
    public void badOrMissingXmlFails() {
        try {
            // Unterminated XML is expected to fail as a CsvBindException with the message
            // Incorrect XML.
            CsvContext.newInstance(Bean.class, input("<csv"));
            fail();
        } catch (CsvBindException e) {
            assertEquals("Incorrect XML", e.getMessage());
        }
        try {
            // Missing has no annotation and, as the test expects, no XML file to find, so creating
            // a context fails.
            CsvContext.newInstance(Missing.class);
            fail();
        } catch (CsvBindException e) {
            assertTrue(e.getMessage().startsWith("CSV annotation or xml config file"));
        }
    }
}

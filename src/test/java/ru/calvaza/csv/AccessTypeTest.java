/*
 * Checks how the CsvAccessorType setting picks which members of a bean become columns. Each nested
 * bean class carries one access type, and a shared helper writes one bean per type, compares the
 * text with the expected CSV and reads it back on the same context. The last test expects binding
 * to fail when two members claim one column name.
 */
package ru.calvaza.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.List;

import org.junit.Test;

import ru.calvaza.csv.annotations.CSV;
import ru.calvaza.csv.annotations.CsvAccessType;
import ru.calvaza.csv.annotations.CsvAccessorType;
import ru.calvaza.csv.annotations.CsvColumn;
import ru.calvaza.csv.exceptions.CsvBindException;

public class AccessTypeTest {

    /**
     * Under PROPERTY access the expected header is b;c: the b and c get/set pairs become columns,
     * while getLone, which has no setter, does not.
     */
    @CSV(colDelimeter = ";")
    @CsvAccessorType(CsvAccessType.PROPERTY)
    public static class Prop {

        private String b;
        private String c;

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }

        /**
         * c is never set in the test, so the expected row shows this dash in its place.
         */
        @CsvColumn(nullValue = "-")
        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getLone() {
            return b;
        }
    }

    /**
     * Under PUBLIC_MEMBER access the expected columns are b and d, the public field and the public
     * get/set pair. The private field hidden is left out even though the test gives it a value.
     */
    @CSV(colDelimeter = ";")
    @CsvAccessorType(CsvAccessType.PUBLIC_MEMBER)
    public static class Pub {

        public String b;
        private String hidden;
        private String d;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }
    }

    /**
     * Under FIELD access the expected header a;b holds both instance fields, private or public,
     * while the static serialVersionUID stays out.
     */
    @CSV(colDelimeter = ";")
    @CsvAccessorType(CsvAccessType.FIELD)
    public static class Fld implements Serializable {

        private static final long serialVersionUID = 1L;
        public int a;
        private String b;
    }

    @CSV
    public static class Twice {

        /**
         * Both fields take the column name x, which the test expects newInstance to reject.
         */
        @CsvColumn(name = "x")
        String a;
        @CsvColumn(name = "x")
        String b;
    }

    /**
     * Writes the bean, checks the text and returns the bean read back from it.
     */
    private static <T> T roundTrip(Class<T> beanClass, T bean, String expected) throws Exception {
        CsvContext<T> context = CsvContext.newInstance(beanClass);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.createMarshaller().marshal(List.of(bean), out);
        assertEquals(expected, out.toString("UTF-8"));
        // findFirst takes the only data row, since the written text holds a header and a single
        // bean.
        return context.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toByteArray())).findFirst().get();
    }

    @Test
    public void propertyBindsGetSetPairsAndFields() throws Exception {
        Prop prop = new Prop();
        prop.setB("1");
        assertEquals("1", roundTrip(Prop.class, prop, "b;c\n1;-").getB());
    }

    @Test
    public void publicMemberBindsPublicFieldsAndPairs() throws Exception {
        Pub pub = new Pub();
        pub.b = "1";
        pub.hidden = "h";
        pub.setD("2");
        assertEquals("2", roundTrip(Pub.class, pub, "b;d\n1;2").getD());
    }

    @Test
    public void fieldBindsAllFieldsButStatic() throws Exception {
        Fld fld = new Fld();
        fld.a = 1;
        fld.b = "x";
        assertEquals("x", roundTrip(Fld.class, fld, "a;b\n1;x").b);
    }

    @Test
    public void twoAnnotatedMembersWithOneNameFail() {
        try {
            CsvContext.newInstance(Twice.class);
            fail();
        } catch (CsvBindException e) {
            // The message is matched exactly, its spelling included, so any change to that text
            // breaks this test.
            assertEquals("Alredy define x", e.getMessage());
        }
    }
}

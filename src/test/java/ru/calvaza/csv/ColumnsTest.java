/*
 * Exercises the column list a context builds from a bean class. The tests cover column order,
 * reading and writing through fields, getters and setters, and type converters registered on a
 * context. Person mixes annotated fields, an annotated getter and an annotated one-argument
 * method. Sorted has no propOrder and no header, while Weight and Task show converters for a
 * primitive and for a nested enum.
 */
package ru.calvaza.csv;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import ru.calvaza.csv.annotations.CSV;
import ru.calvaza.csv.annotations.CsvColumn;
import ru.calvaza.csv.columns.Column;
import ru.calvaza.csv.columns.CsvColumnList;
import ru.calvaza.csv.types.CsvTypeConverter;

public class ColumnsTest {

    /**
     * propOrder names note, which no member binds. The tests expect that column to be listed
     * anyway, written as an empty field, and its input ignored.
     */
    @CSV(colDelimeter = ";", propOrder = {"id", "name", "age", "price", "note"})
    public static class Person {

        @CsvColumn
        Integer id;
        @CsvColumn(name = "name")
        String title;
        private int age;
        private Double price;

        // The annotation sits on the getter, so age is bound as a property over a primitive int,
        // with setAge expected to act as its setter.
        @CsvColumn
        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public Double getPrice() {
            return price;
        }

        // The annotated method is named price, not setPrice, yet the test expects it to set the
        // price column while getPrice supplies the written value.
        @CsvColumn
        public void price(Double price) {
            this.price = price;
        }
    }

    /**
     * With no propOrder, the expected output 1,2 puts column a (field z) before b, so columns
     * follow column names, not field order. isHeaderPresent=false drops the header line.
     */
    @CSV(isHeaderPresent = false)
    public static class Sorted {

        @CsvColumn
        String b;
        @CsvColumn(name = "a")
        String z;
    }

    @CSV(colDelimeter = ";")
    public static class Weight {

        @CsvColumn
        double weight;
    }

    public enum Status { ON, OFF }

    @CSV(propOrder = {"id", "status"})
    public static class Task {

        @CsvColumn
        Integer id;
        private Status status;

        @CsvColumn
        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }
    }

    private static ByteArrayInputStream input(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void withoutPropOrderColumnsAreSortedNames() throws Exception {
        CsvContext<Sorted> context = CsvContext.newInstance(Sorted.class);
        Sorted sorted = new Sorted();
        sorted.b = "2";
        sorted.z = "1";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.createMarshaller().marshal(List.of(sorted), out);
        assertEquals("1,2", out.toString("UTF-8"));
    }

    @Test
    public void columnsReadAndWriteThroughFieldsAndProperties() throws Exception {
        CsvColumnList columns = ((CsvContextImpl<Person>) CsvContext.newInstance(Person.class)).getColumns();
        assertEquals(List.of("id", "name", "age", "price", "note"),
                columns.stream().map(Column::getName).collect(Collectors.toList()));
        Person person = new Person();
        // Index 0 is id: setStringValue converts the text "3" to an Integer, so getValue later
        // returns 3. setValue at index 1 takes an already typed object.
        columns.get(0).setStringValue(person, "3");
        columns.get(1).setValue(person, "t");
        columns.get(2).setValue(person, 7);
        columns.get(3).setStringValue(person, "2.5");
        assertEquals(3, columns.get(0).getValue(person));
        assertEquals("t", person.title);
        assertEquals(7, person.getAge());
        // getStringValue converts the Double back to text, giving "2.5".
        assertEquals("2.5", columns.get(3).getStringValue(person));
    }

    @Test
    public void primitivePropertyAndAnnotatedSetterBind() throws Exception {
        CsvContext<Person> context = CsvContext.newInstance(Person.class);
        Person person = context.createUnmarshaller().unmarshalSingleBean(input("1;t;30;2.5;x"));
        assertEquals(30, person.getAge());
        assertEquals(Double.valueOf(2.5), person.getPrice());
        // The trailing empty field is the note column, which has no member to read, so the x read
        // into it earlier is not kept.
        assertEquals("1;t;30;2.5;", context.createMarshaller().marshal(person));
    }

    @Test
    public void registeredConverterReadsAndWritesDeclaredType() throws Exception {
        CsvContext<Weight> context = CsvContext.newInstance(Weight.class);
        // The converter is keyed by double.class, the declared primitive type of weight, and uses
        // a decimal comma both ways, so "2,5" parses to 2.5.
        context.registerConverter(double.class, new CsvTypeConverter<Double>() {
            @Override
            public Class<Double> getTargetType() {
                // double.class has the static type Class<Double>, so it fits the generic return
                // type.
                return double.class;
            }

            @Override
            public Double getValue(String input) {
                return Double.valueOf(input.replace(',', '.'));
            }

            @Override
            public String getStringValue(Double value) {
                return value.toString().replace('.', ',');
            }
        });
        Weight weight = context.createUnmarshaller().unmarshalSingleBean(input("2,5"));
        assertEquals(2.5, weight.weight, 0);
        assertEquals("2,5", context.createMarshaller().marshal(weight));
        context.unregisterConverter(double.class);
        // Once the converter is removed, the same bean is written with a dot again.
        assertEquals("2.5", context.createMarshaller().marshal(weight));
    }

    @Test
    public void propertyOfNestedTypeBindsWithItsConverter() throws Exception {
        CsvContext<Task> context = CsvContext.newInstance(Task.class);
        // The converter reads text by upper-casing it to a constant name (on becomes ON) and
        // writes names lower-cased (OFF becomes off).
        context.registerConverter(Status.class, new CsvTypeConverter<Status>() {
            @Override
            public Class<Status> getTargetType() {
                return Status.class;
            }

            @Override
            public Status getValue(String input) {
                return Status.valueOf(input.toUpperCase());
            }

            @Override
            public String getStringValue(Status value) {
                return value.name().toLowerCase();
            }
        });
        // The text uses commas and a header row, since Task's annotation sets no delimiter.
        List<Task> tasks = context.createUnmarshaller().unmarshal(input("id,status\n1,on\n2,off\n")).collect(Collectors.toList());
        assertEquals(List.of(Status.ON, Status.OFF), tasks.stream().map(Task::getStatus).collect(Collectors.toList()));
        assertEquals("2,off", context.createMarshaller().marshal(tasks.get(1)));
    }
}

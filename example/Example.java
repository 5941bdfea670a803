/*
 * Declares an annotated bean and runs one round trip with it. A context built from the bean class
 * creates a marshaller that writes two products into an in-memory buffer, and the text is printed.
 * An unmarshaller then reads the same bytes back and prints each bean.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import ru.calvaza.csv.CsvContext;
import ru.calvaza.csv.annotations.CSV;
import ru.calvaza.csv.annotations.CsvColumn;

/**
 * Пример: запись двух бинов в CSV и чтение их обратно
 */
public class Example {

    @CSV(colDelimeter = ";", propOrder = {"id", "name", "price"})
    public static class Product {

        @CsvColumn
        private Integer id;
        @CsvColumn
        private String name;
        // The second product has no price, so its price column is written as this dash rather than
        // the default null text.
        @CsvColumn(nullValue = "-")
        private Double price;

        public Product() {
        }

        public Product(Integer id, String name, Double price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }

        @Override
        public String toString() {
            return "Product{id=" + id + ", name=" + name + ", price=" + price + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        CsvContext<Product> context = CsvContext.newInstance(Product.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.createMarshaller().marshal(List.of(new Product(1, "tea", 2.5), new Product(2, "milk", null)), out);
        System.out.println(out.toString("UTF-8"));
        // Reads a copy of the bytes just written, so the text printed above is exactly what gets
        // parsed.
        context.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toByteArray()))
                .forEach(System.out::println);
    }
}

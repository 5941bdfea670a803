package ru.calvaza.csv.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для класса, хранящего данные для csv файла
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CSV {

    String colDelimeter() default ",";

    String rowDelimeter() default "\n";

    /**
     * When empty, the columns are every bound member name sorted alphabetically. Otherwise this
     * order is used as given, and a name with no bound member becomes an empty column.
     */
    String[] propOrder() default {};

    boolean isHeaderPresent() default true;

    /**
     * Text written for a null value and read back as null, unless a column sets its own.
     */
    String defaultNullValue() default "";

    boolean lineBreakAfterEnd() default false;

    String charSet() default "UTF-8";

    /**
     * Признак игнорирование пустых значений в конце строк. Например строка
     * 123,5;560;""; - будет распознана как строка, состоящая из 3 колонок
     */
    boolean skipEmptyEndingColumns() default false;
}

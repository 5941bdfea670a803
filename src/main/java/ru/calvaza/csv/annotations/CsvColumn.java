/*
 * Runtime annotation on a field or method giving the column its name and its text for null.
 */
package ru.calvaza.csv.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для поля, определяет обработку данного поля.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface CsvColumn {

    String name() default DefaultValues.NAME_NOT_SET;

    // Left at the marker, the table's default null text is used instead.
    String nullValue() default DefaultValues.NAME_NOT_SET;
    
}

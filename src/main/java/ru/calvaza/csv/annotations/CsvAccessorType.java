package ru.calvaza.csv.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация определяющая режим доступа к полям и методам класса
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CsvAccessorType {
    /**
     * Получить значение типа доступа
     */
    CsvAccessType value() default CsvAccessType.NONE;
}

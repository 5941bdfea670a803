/*
 * Maps field types to converters: a registered converter is returned as given, and a type without
 * one gets a DefaultCsvTypeConverter, built and cached on first request.
 */
package ru.calvaza.csv.types;

import java.util.HashMap;

import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Фабрика преобразователей, отвечает за передачу нужного преобразователя,
 * исходя из типа поля
 *
 */
public class CsvTypeConverterFactory {

    @SuppressWarnings("rawtypes")
    private HashMap<Class, CsvTypeConverter> converters = new HashMap<Class, CsvTypeConverter>();

    @SuppressWarnings({"unchecked"})
    public <T> CsvTypeConverter<T> getInstance(Class<T> valueType) throws CsvBindException {

        CsvTypeConverter<T> converter = converters.get(valueType);
        if (converter == null) {
            converter = new DefaultCsvTypeConverter<T>(valueType);
        }
        // Stores even a new default, so repeated lookups of a type return the same instance; a
        // later registerConverter call replaces it.
        converters.put(valueType, converter);
        return converter;
    }

    @SuppressWarnings({"rawtypes"})
    public void registerConverter(Class valueType, CsvTypeConverter converter) {
        converters.put(valueType, converter);
    }

    public void unregisterConverter(Class valueType) {
        // The next getInstance for this type then builds a fresh default.
        converters.remove(valueType);
    }
}

package ru.calvaza.csv.types;

import java.lang.reflect.Constructor;

/**
 * Стандартный преобразователи полей, использует toString для преобразования
 * объектов по методу объект -> строка. Строки с объекты пытается создать
 * используя конструктор типа <t> (String value) метод newInstance. Примитивные
 * типы пытается сконструировать, используя стандартные классы обертки. Конструируемые
 * конструктором с классом String, должны иметь открытый конструктор
 * специального вида
 * <t> (String value) </t>
 *
 * @param <T> преобразуемый тип
 */
public class DefaultCsvTypeConverter<T> implements CsvTypeConverter<T> {

    private final Class<T> targetClass;
    private Constructor<T> targetConstructor;

    public DefaultCsvTypeConverter(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Возвращает значение созданное в зависимости от типа приметивного поля.
     * Если тип не поддерживается, то будет вызвана ошибка
     *
     * @param string строковое представление
     * @return значение поле
     */
    @SuppressWarnings("unchecked")
    private T getPrimitiveValue(String string) {
        if (targetClass == boolean.class) {
            // Only "true", ignoring case, gives true. Any other text, or null, gives false.
            return (T) Boolean.valueOf(string);
        }
        if (targetClass == char.class) {
            // Takes the first character only, and an empty string throws.
            return (T) Character.valueOf(string.charAt(0));
        }
        // The numeric parsers throw on malformed or null text.
        if (targetClass == byte.class) {
            return (T) Byte.valueOf(string);
        }
        if (targetClass == short.class) {
            return (T) Short.valueOf(string);
        }
        if (targetClass == int.class) {
            return (T) Integer.valueOf(string);
        }
        if (targetClass == long.class) {
            return (T) Long.valueOf(string);
        }
        if (targetClass == float.class) {
            return (T) Float.valueOf(string);
        }
        if (targetClass == double.class) {
            return (T) Double.valueOf(string);
        }
        // Reached for void, the only other primitive class.
        throw new UnsupportedOperationException("Primitive type " + targetClass + " is unsupported");
    }

    private Constructor<T> getStringConstructor() throws NoSuchMethodException {
        if (targetConstructor == null) {
            // Looked up once per converter. A type without a public String constructor fails with
            // NoSuchMethodException on every call.
            targetConstructor = targetClass.getConstructor(String.class);
        }
        return targetConstructor;
    }

    @Override
    public String getStringValue(T value) {
        // Null stays null instead of becoming the text "null".
        return (value == null) ? null : value.toString();
    }

    @Override
    public Class<T> getTargetType() {
        return targetClass;
    }

    @Override
    public T getValue(String string) throws Exception {

        if (targetClass.isPrimitive()) {
            return getPrimitiveValue(string);
        }
        // Exceptions from the constructor arrive wrapped in InvocationTargetException.
        return getStringConstructor().newInstance(string);
    }
}

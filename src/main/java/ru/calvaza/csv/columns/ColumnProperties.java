package ru.calvaza.csv.columns;

/**
 * Настройки колонки
 *
 */
public interface ColumnProperties {

    /**
     * Имя колонки
     */
    String getColumnName();

    /**
     * Имя поля
     */
    String getFieldName();

    /**
     * Строковое значение "пустоты". Если не указано, то используется значение
     * по умолчанию
     */
    String getNullValue();

    /**
     * Имя метода getter
     */
    String getGetterName();

    /**
     * Имя метода setter
     */
    String getSetterName();

    /**
     * Имя типа
     */
    String getColumnTypeName();
}

package ru.calvaza.csv.columns;

import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Колонка, предоставляет чтение и запись данных в поле или свойство.
 *
 * @see FieldColumn
 * @see MethodColumn
 */
public interface Column {

    /**
     * Получить имя колонки
     */
    public String getName();

    /**
     * Получить строковое значение члена
     *
     * @param csvBeanObject - объект, из которого читается значение
     * @return строковое представление значения
     * @throws CsvBindException Бросается при ошибке чтения или преобразования
     * значения в строку.
     */
    public String getStringValue(Object csvBeanObject) throws CsvBindException;

    /**
     * Получить значение
     *
     * @param csvBeanObject - объект, из которого читается значение
     */
    public Object getValue(Object csvBeanObject) throws CsvBindException;

    /**
     * Преобразование строкового значения в объект с последующей записью его в
     * поле или свойство.
     *
     * @param csvBeanObject - объект, в который записываем это значение
     * @param value - строчное значение
     * @throws CsvBindException Бросается при необходимости преобразования
     * строкового значения в любой другой, при условии, что данный класс
     * обладает информацией о типе записываемого значения.
     */
    public void setStringValue(Object csvBeanObject, String value) throws CsvBindException;

    /**
     * Запись значения в поле или свойство
     *
     * @param csvBeanObject - объект, в который записываем это значение
     * @param value - записываемое значение
     */
    public void setValue(Object csvBeanObject, Object value) throws CsvBindException;
}

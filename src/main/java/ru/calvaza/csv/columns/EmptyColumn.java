package ru.calvaza.csv.columns;

import ru.calvaza.csv.CsvContext;
import ru.calvaza.csv.CsvContextObject;
import ru.calvaza.csv.exceptions.CsvBindException;
import ru.calvaza.csv.types.CsvTypeConverter;

/**
 * Пустая колока, используется для заполнения пустыми значениями
 *
 */
class EmptyColumn implements Column, CsvContextObject {

    private final String name;
    protected CsvContext context;
    protected final String nullValue;

    @Override
    public CsvContext getContext() {
        return context;
    }

    @Override
    public void setContext(CsvContext context) {
        this.context = context;
    }

    /**
     * Чтение значения
     *
     * @param value строковое представление
     * @param valueType тип значения
     */
    protected <T> T unmarshalValue(String value, final Class<T> valueType) throws Exception {
        // Both null input and the exact null text read as null; any other text goes to the
        // converter. For example, with nullValue "NULL" the cell "NULL" gives null, while "0" is
        // converted.
        if (value == null || value.equals(nullValue)) {
            return null;
        } else {
            // setContext must be called before any non-null value is read or written.
            CsvTypeConverter<T> converter = getContext().getConverter(valueType);
            return converter.getValue(value);
        }
    }

    /**
     * Тип значения колонки. Пустая колонка значений не хранит.
     */
    protected Class<?> getValueType() {
        return null;
    }

    /**
     * Запись значения
     *
     * @param value значение
     */
    protected String marshalValue(Object value) throws Exception {
        // The converter is chosen by the declared value type, as when reading, and value must not
        // be null. getStringValue handles the null case.
        return getContext().getConverter(getValueType()).getStringValue(value);
    }

    /**
     * Имя колонки
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Получить строчное представление значения
     *
     * @param csvBeanObject объект, в котором находится значение
     */
    @Override
    public String getStringValue(Object csvBeanObject) throws CsvBindException {
        try {
            Object value = getValue(csvBeanObject);
            // A null value is written as the null text without calling a converter.
            return (value == null) ? nullValue : marshalValue(value);
        } catch (Exception e) {
            throw new CsvBindException(e);
        }
    }

    /**
     * Получить объект, связанный с этой колонкой
     */
    @Override
    public Object getValue(Object csvBeanObject) throws CsvBindException {
        // This column holds no data: reads give null and writes are ignored, so it always writes
        // the null text.
        return null;
    }

    /**
     * Преобразовать строчное представление в значение и записать его в объект
     */
    @Override
    public void setStringValue(Object csvBeanObject, String value) throws CsvBindException {
    }

    /**
     * Установить значение
     */
    @Override
    public void setValue(Object csvBeanObject, Object value) throws CsvBindException {
    }

    /**
     * Инициализация пустой колонки
     *
     * @param nullValue Значение, представляющее <code>null</code>
     */
    public EmptyColumn(String name, String nullValue) throws CsvBindException {
        // Without a null text, null values could not be written, so null is refused here.
        if (nullValue == null) {
            throw new CsvBindException("String representation of the null value can not be null");
        }
        this.name = name;
        this.nullValue = nullValue;
    }
}

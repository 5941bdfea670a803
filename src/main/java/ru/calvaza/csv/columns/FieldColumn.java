/*
 * Binds a CSV column to one field of the bean through method handles built once in the
 * constructor. getValue and setValue call those handles, and setStringValue converts text to the
 * field's type before calling setValue. getValueType gives the inherited writing code the field
 * type for choosing a converter, and the static getColumnName names a column built from a field.
 */
package ru.calvaza.csv.columns;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.text.MessageFormat;

import ru.calvaza.csv.annotations.CsvColumn;
import ru.calvaza.csv.annotations.DefaultValues;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Колонка, созданная на базе поля
 *
 */
public class FieldColumn extends EmptyColumn {

    /**
     * Поле класс, с которым связана данная таблица. Доступ к значению
     * производится через это поле.
     */
    protected final Field field;

    /**
     * Handles made from the field in the constructor; each takes the bean as its first argument.
     */
    private MethodHandle getter;
    private MethodHandle setter;

    /**
     * Получение имени колонки
     *
     * @param field поле
     * @param column аннотация
     */
    public static String getColumnName(Field field, CsvColumn column) {
        // A missing annotation or a name left at the marker yields the field name, so a field
        // price with a bare CsvColumn becomes column price.
        if (column == null || column.name().equals(DefaultValues.NAME_NOT_SET)) {
            return field.getName();
        } else {
            return column.name();
        }
    }

    /**
     * Инициализация колонки
     *
     * @param field Поле класса, с которым связана колонка
     * @param nullValue Значение, представляющее <code>null</code>
     */
    public FieldColumn(String name, String nullValue, Field field) throws CsvBindException {
        super(name, nullValue);
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            this.field = field;
            // Turning off access checks first lets unreflectGetter and unreflectSetter build
            // handles for private fields.
            this.field.setAccessible(true);
            MethodHandle getterHandle = lookup.unreflectGetter(field);
            CallSite callSiteGetter = new ConstantCallSite(getterHandle);
            getter = callSiteGetter.dynamicInvoker();
            MethodHandle setterHandle = lookup.unreflectSetter(field);
            CallSite callSiteSetter = new ConstantCallSite(setterHandle);
            setter = callSiteSetter.dynamicInvoker();
        } catch (IllegalAccessException | SecurityException e) {
            throw new CsvBindException(e);
        }
    }

    @Override
    protected Class<?> getValueType() {
        return field.getType();
    }

    @Override
    public Object getValue(Object csvBeanObject) throws CsvBindException {
        try {
            return getter.invoke(csvBeanObject);
        } catch (Throwable e) {
            throw new CsvBindException(MessageFormat.format("Error get value for {0}", field.getName()), e);
        }
    }

    @Override
    public void setValue(Object csvBeanObject, Object value) throws CsvBindException {
        try {
            // Passing null to a primitive field fails during unboxing and is reported as
            // CsvBindException.
            setter.invoke(csvBeanObject, value);
        } catch (Throwable ex) {
            throw new CsvBindException(MessageFormat.format("Error set value {0}  for {1}", value, field.getName()), ex);
        }
    }

    @Override
    public void setStringValue(Object csvBeanObject, String value) throws CsvBindException {
        try {
            // Text equal to the null value, or null itself, becomes null without a converter;
            // other text needs the context to be set, since the converter comes from it.
            setValue(csvBeanObject, unmarshalValue(value, field.getType()));
        } catch (CsvBindException e) {
            // Rethrown as is, so an error from setValue is not wrapped twice.
            throw e;
        } catch (Exception ex) {
            throw new CsvBindException(MessageFormat.format("Error set value {0}  for {1} type {2}", value,
                    field.getName(), field.getType().getCanonicalName()), ex);
        }
    }
}

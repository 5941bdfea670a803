package ru.calvaza.csv.columns;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ru.calvaza.csv.annotations.CsvColumn;
import ru.calvaza.csv.annotations.DefaultValues;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Свойства колонки, на базе аннотаций
 *
 */
public class AnnotatedColumnProperties implements ColumnProperties {

    private String nullValue;
    private String columnTypeName;
    private String fieldName;
    private String columnName;
    private String getterName;
    private String setterName;

    /**
     * Создание свойства колонки на основе поля
     *
     * @param field поле
     */
    public AnnotatedColumnProperties(Field field) throws CsvBindException {
        if (field == null) {
            throw new CsvBindException("Can not bind null field");
        }
        CsvColumn csvColumnProp = field.getAnnotation(CsvColumn.class);
        // Null here, not the marker, lets CsvColumnList fall back to the default null text of the
        // CSV.
        if (csvColumnProp == null || csvColumnProp.nullValue() == null || csvColumnProp.nullValue().equals(DefaultValues.NAME_NOT_SET)) {
            nullValue = null;
        } else {
            nullValue = csvColumnProp.nullValue();
        }
        // Getter and setter names stay null, so CsvColumnList binds a FieldColumn by fieldName.
        columnTypeName = field.getType().getCanonicalName();
        fieldName = field.getName();
        columnName = FieldColumn.getColumnName(field, csvColumnProp);
    }

    /**
     * Создание свойства колонки на основе метода
     *
     * @param method метод
     * @param beanClass класс, в котором производится поиск get/set-методов
     */
    public AnnotatedColumnProperties(Method method, Class beanClass) throws CsvBindException {
        if (method == null) {
            throw new CsvBindException("Can not bind null method");
        }
        CsvColumn csvColumnProp = method.getAnnotation(CsvColumn.class);
        if (csvColumnProp == null || csvColumnProp.nullValue() == null || csvColumnProp.nullValue().equals(DefaultValues.NAME_NOT_SET)) {
            nullValue = null;
        } else {
            nullValue = csvColumnProp.nullValue();
        }
        columnName = MethodColumn.getColumnName(method, csvColumnProp);
        // Getter and setter are searched by name among the public methods of beanClass. Either one
        // missing fails binding, so both must exist.
        Method[] allMethods = beanClass.getMethods();
        Method getterMethod = MethodColumn.getGetterMethod(allMethods, method);
        if (getterMethod == null) {
            throw new CsvBindException("Getter method not found");
        }
        getterName = getterMethod.getName();
        // The getter's return type becomes the column type, by its binary name so that a nested type
        // can be loaded; MethodColumn later requires a setter taking exactly this type.
        columnTypeName = getterMethod.getReturnType().getName();
        Method setterMethod = MethodColumn.getSetterMethod(allMethods, method);
        if (setterMethod == null) {
            throw new CsvBindException("Setter method not found");
        }
        setterName = setterMethod.getName();
    }

    /**
     * Создание свойства колонки с указанием <code>columnName</code>
     *
     * @param columnName имя колонки
     */
    public AnnotatedColumnProperties(String columnName) {
        // All other properties stay null, which CsvColumnList turns into an EmptyColumn.
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getNullValue() {
        return nullValue;
    }

    public String getGetterName() {
        return getterName;
    }

    public String getSetterName() {
        return setterName;
    }

    @Override
    public String getColumnTypeName() {
        return columnTypeName;
    }
}

package ru.calvaza.csv.columns;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.calvaza.csv.CsvContext;
import ru.calvaza.csv.CsvContextObject;
import ru.calvaza.csv.CsvProperties;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Список колонок CSV файла
 *
 */
public class CsvColumnList extends LinkedList<Column> implements CsvContextObject {

    /**
     * Примитивные типы, которые не находит Class.forName
     */
    private static final Class<?>[] PRIMITIVE_TYPES = {boolean.class, char.class, byte.class, short.class,
        int.class, long.class, float.class, double.class};

    /**
     * Получение типа по имени, включая примитивные типы
     *
     * @param typeName имя типа
     * @param csvClass класс, через загрузчик которого ищется тип
     */
    private static Class<?> getType(String typeName, Class<?> csvClass) throws ClassNotFoundException {
        for (Class<?> type : PRIMITIVE_TYPES) {
            if (type.getName().equals(typeName)) {
                return type;
            }
        }
        return Class.forName(typeName, true, csvClass.getClassLoader());
    }

    /**
     * Создание таблицы колонок
     *
     * @param columns колонки с настройками
     * @param csvClass класс, с которым сввязана таблица
     * @param defaultNullValue значение по умолчанию
     */
    protected List<? extends Column> createColumns(List<? extends ColumnProperties> columns, Class csvClass, String defaultNullValue) throws CsvBindException {
        // Columns are built in the order of the properties list, so the column order follows
        // columnNames.
        List<Column> result = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            ColumnProperties columnProperties = columns.get(i);
            try {
                Column column = createColumn(columnProperties, csvClass, defaultNullValue);
                result.add(column);
            } catch (NoSuchFieldException e) {
                // Reflection failures are rethrown with the member and column names involved.
                throw new CsvBindException("Incorrect field " + columnProperties.getFieldName() + " for column " + columnProperties.getColumnName(), e);
            } catch (NoSuchMethodException e) {
                throw new CsvBindException("Incorrect method " + columnProperties.getGetterName() + " or " + columnProperties.getSetterName() + " for column " + columnProperties.getColumnName(), e);
            } catch (ClassNotFoundException e) {
                throw new CsvBindException("Incorrect type " + columnProperties.getColumnTypeName() + " for column " + columnProperties.getColumnName(), e);
            }
        }
        return result;
    }

    /**
     * Создание таблицы колонок
     *
     * @param properties свойства из файла, аннотации или конфигурации
     */
    protected final List<? extends Column> createColumns(CsvProperties<?> properties) throws CsvBindException {
        return createColumns(properties.getColumnPropertieses(), properties.getBeanClass(), properties.getDefaultNullValue());
    }

    private Column createColumn(ColumnProperties columnProperties, Class<?> csvClass, String defaultNullValue) throws NoSuchFieldException, CsvBindException, NoSuchMethodException, ClassNotFoundException {
        String columnNullValue = columnProperties.getNullValue();
        // The text set on the column overrides the CSV default. If both are null, the EmptyColumn
        // constructor fails.
        String nullValue = (columnNullValue != null) ? columnNullValue : defaultNullValue;
        Column column;
        // Checked in this order: a field name, then no accessors at all (a placeholder), then a
        // getter/setter pair. getDeclaredField finds only fields declared on csvClass itself.
        if (columnProperties.getFieldName() != null) {
            Field field = csvClass.getDeclaredField(columnProperties.getFieldName());
            column = new FieldColumn(columnProperties.getColumnName(), nullValue, field);
        } else if (columnProperties.getGetterName() == null && columnProperties.getSetterName() == null) {
            column = new EmptyColumn(columnProperties.getColumnName(), nullValue);
        } else {
            // A type name that the loader of csvClass cannot resolve is reported as
            // ClassNotFoundException with that name. Primitive names such as int resolve to their
            // classes.
            Class<?> columnType = getType(columnProperties.getColumnTypeName(), csvClass);
            column = new MethodColumn(columnProperties.getColumnName(), nullValue, csvClass, columnType, columnProperties.getGetterName(), columnProperties.getSetterName());
        }
        return column;
    }

    /**
     * Создание списка колонок
     *
     * @param csvClass класс, с которым сввязана таблица
     * @param properties свойства из файла, аннотации или конфигурации
     */
    public CsvColumnList(Class csvClass, CsvProperties properties) throws CsvBindException {
        // Any failure, including a CsvBindException, is wrapped once more with a general message.
        try {
            List<? extends Column> columns = createColumns(properties);
            addAll(columns);
        } catch (Exception e) {
            throw new CsvBindException("Can not create column list", e);
        }
    }

    public CsvColumnList() {
    }

    private CsvContext context;

    @Override
    public CsvContext getContext() {
        return context;
    }

    @Override
    public void setContext(CsvContext context) {
        // The context reaches only the columns present now; columns added later must get it
        // separately.
        this.context = context;
        for (Column column : this) {
            if (column instanceof CsvContextObject) {
                ((CsvContextObject) column).setContext(context);
            }
        }
    }
}

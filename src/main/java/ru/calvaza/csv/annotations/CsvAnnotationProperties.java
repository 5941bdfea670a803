package ru.calvaza.csv.annotations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.calvaza.csv.AbstractCsvProperties;
import ru.calvaza.csv.CsvProperties;
import ru.calvaza.csv.columns.AnnotatedColumnProperties;
import ru.calvaza.csv.columns.ColumnProperties;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Свойства, полученные из аннотированного класса
 *
 */
public class CsvAnnotationProperties extends AbstractCsvProperties implements CsvProperties {

    private String colDelimeter;
    private String rowDelimeter;
    private String defaultNullValue;
    private boolean headerPresented;
    private boolean lineBreakAfterEnd;
    /**
     * UTF-8 remains only for the empty constructor; the annotated constructor always overwrites
     * it.
     */
    private String charSet = "UTF-8";
    private Class beanClass;
    private String[] nullValues;
    private List<ColumnProperties> columnPropertieses;
    private boolean skipLastEmptyColumns;

    /**
     * Создание объекта с параметрами
     *
     * @param annotation параметры из аннотации
     * @param beanClass класс, в котором производится поиск аннотаций
     */
    public CsvAnnotationProperties(CSV annotation, Class beanClass) throws CsvBindException {
        skipLastEmptyColumns = annotation.skipEmptyEndingColumns();
        this.beanClass = beanClass;
        charSet = annotation.charSet();
        colDelimeter = annotation.colDelimeter();
        rowDelimeter = annotation.rowDelimeter();
        defaultNullValue = annotation.defaultNullValue();
        headerPresented = annotation.isHeaderPresent();
        lineBreakAfterEnd = annotation.lineBreakAfterEnd();
        columnPropertieses = new ArrayList<>();
        // The map is built before the names, because the default order is derived from its keys.
        Map<String, ColumnProperties> propertiesMap = getPropertiesMap(beanClass);
        if (annotation.propOrder() == null || annotation.propOrder().length == 0) {
            // With no propOrder, the columns are all bound member names in alphabetical order. For
            // example, fields b and a give columns a, b.
            columnNames = propertiesMap.keySet().toArray(new String[]{});
            Arrays.sort(columnNames);
        } else {
            // The given order is kept as is, duplicates included; unknown names still get a
            // column.
            columnNames = annotation.propOrder();
        }
        createColumnProperties(annotation, propertiesMap);
    }

    /**
     * Создание пустого объекта
     */
    public CsvAnnotationProperties() {
    }

    /**
     * Создание свойств колонок на основе порядка и аннотированных полей
     *
     * @param annotation параметры из аннотации
     * @param propertiesMap свойства колонок по именам
     */
    private void createColumnProperties(CSV annotation, Map<String, ColumnProperties> propertiesMap) {
        // This adds exactly one entry per name, in columnNames order. A name missing from the map
        // gets properties carrying only the name, which CsvColumnList turns into an EmptyColumn.
        for (int i = 0; i < columnNames.length; i++) {
            ColumnProperties properties = propertiesMap.get(columnNames[i]);
            if (properties != null) {
                columnPropertieses.add(properties);
            } else {
                columnPropertieses.add(new AnnotatedColumnProperties(columnNames[i]));
            }
        }
    }

    /**
     * Only fields declared on this class itself are seen, not inherited ones. A field is kept when
     * annotations are not required or it carries CsvColumn.
     */
    private Field[] getFields(Class csvClass, CsvAccessType accessType) {
        LinkedList<Field> resultFields = new LinkedList<>();
        Field[] sourceFields = csvClass.getDeclaredFields();
        if (accessType.isFieldNead()) {
            for (Field field : sourceFields) {
                CsvColumn csvColumn = field.getAnnotation(CsvColumn.class);
                if (!accessType.isOnlyAnnotated() | csvColumn != null) {
                    resultFields.add(field);
                }
            }
        }
        Field[] fields = new Field[resultFields.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = resultFields.get(i);
        }
        return fields;
    }

    /**
     * Unlike fields, this uses the public methods of the class, including inherited ones.
     */
    private Method[] getMethods(Class csvClass, CsvAccessType accessType) {
        LinkedList<Method> resultMethods = new LinkedList<>();
        Method[] sourceMethods = csvClass.getMethods();
        if (accessType.isMethodNead()) {
            for (Method method : sourceMethods) {
                CsvColumn csvColumn = method.getAnnotation(CsvColumn.class);
                if (!accessType.isOnlyAnnotated() | csvColumn != null) {
                    resultMethods.add(method);
                }
            }
        }
        Method[] methods = new Method[resultMethods.size()];
        for (int i = 0; i < methods.length; i++) {
            methods[i] = resultMethods.get(i);
        }
        return methods;
    }

    /**
     * Fields are bound before methods. A column name produced twice, by any two members, fails
     * with CsvBindException instead of overwriting. A class without CsvAccessorType is treated as
     * NONE.
     */
    private Map<String, ColumnProperties> getPropertiesMap(Class<?> beanClass) throws CsvBindException {
        Map<String, ColumnProperties> propertiesMap = new HashMap<>();
        CsvAccessorType accessorType = beanClass.getAnnotation(CsvAccessorType.class);
        CsvAccessType accessType = accessorType == null ? CsvAccessType.NONE : accessorType.value();
        for (Field field : getFields(beanClass, accessType)) {
            ColumnProperties columnProperties = new AnnotatedColumnProperties(field);
            if (propertiesMap.containsKey(columnProperties.getColumnName())) {
                throw new CsvBindException("Alredy define " + columnProperties.getColumnName());
            }
            propertiesMap.put(columnProperties.getColumnName(), columnProperties);
        }
        for (Method method : getMethods(beanClass, accessType)) {
            ColumnProperties columnProperties = new AnnotatedColumnProperties(method, beanClass);
            if (propertiesMap.containsKey(columnProperties.getColumnName())) {
                throw new CsvBindException("Alredy define " + columnProperties.getColumnName());
            }
            propertiesMap.put(columnProperties.getColumnName(), columnProperties);
        }
        return propertiesMap;
    }

    public String getCharSetName() {
        return charSet;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String getDefaultNullValue() {
        return defaultNullValue;
    }

    public boolean isHeaderPresented() {
        return headerPresented;
    }

    public String getColDelimeter() {
        return colDelimeter;
    }

    public String getRowDelimeter() {
        return rowDelimeter;
    }

    public boolean isLineBreakAfterEnd() {
        return lineBreakAfterEnd;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    @Override
    public List<ColumnProperties> getColumnPropertieses() {
        // The internal list is returned, so changes made by the caller change these properties.
        return columnPropertieses;
    }

    public boolean isSkipLastEmptyColumns() {
        return skipLastEmptyColumns;
    }
}

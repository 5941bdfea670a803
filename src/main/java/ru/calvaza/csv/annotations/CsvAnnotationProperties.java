package ru.calvaza.csv.annotations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
     * it carries CsvColumn, or when annotations are not required and it is not static (and public,
     * where only public members are taken).
     */
    private Field[] getFields(Class csvClass, CsvAccessType accessType) {
        LinkedList<Field> resultFields = new LinkedList<>();
        Field[] sourceFields = csvClass.getDeclaredFields();
        if (accessType.isFieldNead()) {
            for (Field field : sourceFields) {
                CsvColumn csvColumn = field.getAnnotation(CsvColumn.class);
                int modifiers = field.getModifiers();
                if (csvColumn != null || (!accessType.isOnlyAnnotated() && !Modifier.isStatic(modifiers)
                        && (!accessType.isOnlyPublic() || Modifier.isPublic(modifiers)))) {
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
     * Unlike fields, this uses the public methods of the class, including inherited ones. Without
     * CsvColumn only the get-method of a get/set pair is taken.
     */
    private Method[] getMethods(Class csvClass, CsvAccessType accessType) {
        LinkedList<Method> resultMethods = new LinkedList<>();
        Method[] sourceMethods = csvClass.getMethods();
        if (accessType.isMethodNead()) {
            for (Method method : sourceMethods) {
                CsvColumn csvColumn = method.getAnnotation(CsvColumn.class);
                if (csvColumn != null || (!accessType.isOnlyAnnotated() && isProperty(csvClass, method))) {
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
     * Является ли метод get-методом пары get/set
     *
     * @param csvClass класс, в котором производится поиск set-метода
     * @param method проверяемый метод
     */
    private boolean isProperty(Class csvClass, Method method) {
        // getX() with a public void setX taking the type getX returns. Object's getClass has no
        // such pair.
        String name = method.getName();
        if (!name.startsWith("get") || name.length() < 4 || method.getParameterCount() != 0) {
            return false;
        }
        try {
            return csvClass.getMethod("set" + name.substring(3), method.getReturnType()).getReturnType() == void.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Adds the column unless its name is bound already. A member without CsvColumn gives way to
     * the one bound before it, and a member with CsvColumn takes the place of one without; two
     * members with CsvColumn and one column name fail with CsvBindException.
     */
    private void putColumnProperties(Map<String, ColumnProperties> propertiesMap, Set<String> notAnnotatedNames,
            ColumnProperties columnProperties, boolean annotated) throws CsvBindException {
        String columnName = columnProperties.getColumnName();
        if (propertiesMap.containsKey(columnName)) {
            if (!annotated) {
                return;
            }
            if (!notAnnotatedNames.remove(columnName)) {
                throw new CsvBindException("Alredy define " + columnName);
            }
        } else if (!annotated) {
            notAnnotatedNames.add(columnName);
        }
        propertiesMap.put(columnName, columnProperties);
    }

    /**
     * Fields are bound before methods. A field and a get/set pair of one name are one column. A
     * class without CsvAccessorType is treated as NONE.
     */
    private Map<String, ColumnProperties> getPropertiesMap(Class<?> beanClass) throws CsvBindException {
        Map<String, ColumnProperties> propertiesMap = new HashMap<>();
        Set<String> notAnnotatedNames = new HashSet<>();
        CsvAccessorType accessorType = beanClass.getAnnotation(CsvAccessorType.class);
        CsvAccessType accessType = accessorType == null ? CsvAccessType.NONE : accessorType.value();
        for (Field field : getFields(beanClass, accessType)) {
            putColumnProperties(propertiesMap, notAnnotatedNames, new AnnotatedColumnProperties(field),
                    field.isAnnotationPresent(CsvColumn.class));
        }
        for (Method method : getMethods(beanClass, accessType)) {
            putColumnProperties(propertiesMap, notAnnotatedNames, new AnnotatedColumnProperties(method, beanClass),
                    method.isAnnotationPresent(CsvColumn.class));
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

/*
 * Binds a CSV column to a get/set method pair of the bean. The static helpers derive a column name
 * from a method and find its partner getter or setter by name. The constructor then resolves both
 * by exact signature as method handles: the getter returns the value type and the setter takes it.
 * Reading calls the getter handle, writing text converts it through the context converter into the
 * value type before calling the setter, and getValueType lets the inherited writing code pick a
 * converter.
 */
package ru.calvaza.csv.columns;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import ru.calvaza.csv.annotations.CsvColumn;
import ru.calvaza.csv.annotations.DefaultValues;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Колонка, созданная на базе get/set-методов
 *
 */
class MethodColumn extends EmptyColumn {

    /**
     * Префикс get-метода
     */
    public static final String GETTER_PREFIX = "get";
    /**
     * Префикс set-метода
     */
    public static final String SETTER_PREFIX = "set";

    /**
     * Uses the name derived from the method itself, ignoring any annotated name, so getPrice with
     * the set prefix gives setPrice.
     */
    private static String getAccessMethodName(Method method, String methodPrefix) {
        String accessMethodName = getColumnName(method, null);
        accessMethodName = methodPrefix + accessMethodName.substring(0, 1).toUpperCase() + accessMethodName.substring(1);
        return accessMethodName;
    }

    /**
     * Returns the index of the first method with that name, or -1; overloads past the first are
     * not considered.
     */
    private static int searchMethodByName(Method[] methods, String methodName) {
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Получение setter-метода
     *
     * @param allMethods все методы
     * @param property метод, обладающий аннотацией
     */
    public static Method getSetterMethod(Method[] allMethods, Method property) throws CsvBindException {
        // A one-argument void method is its own setter; otherwise, for example for an annotated
        // getAmount, setAmount is searched for, and null comes back when it is absent.
        if (property.getParameterTypes().length == 1 && property.getReturnType() == void.class) {
            return property;
        } else {
            String setterMethodName = getAccessMethodName(property, SETTER_PREFIX);
            int methodId = searchMethodByName(allMethods, setterMethodName);
            if (methodId == -1) {
                return null;
            }
            return allMethods[methodId];
        }
    }

    /**
     * Получение getter-метода
     *
     * @param allMethods все методы
     * @param property метод, обладающий аннотацией
     */
    public static Method getGetterMethod(Method[] allMethods, Method property) throws CsvBindException {
        // A method with no arguments and a non-void result is its own getter; otherwise an
        // annotated setAmount leads to a search for getAmount.
        if (property.getParameterTypes().length == 0 && property.getReturnType() != void.class) {
            return property;
        } else {
            String getterMethodName = getAccessMethodName(property, GETTER_PREFIX);
            int methodId = searchMethodByName(allMethods, getterMethodName);
            if (methodId == -1) {
                return null;
            }
            return allMethods[methodId];
        }
    }

    /**
     * Определение имени колонки
     *
     * @param method метод
     * @param column аннотация
     */
    public static String getColumnName(Method method, CsvColumn column) {
        if (column == null || column.name().equals(DefaultValues.NAME_NOT_SET)) {
            String name = method.getName();
            // The prefix is cut only when something follows it, so getName gives name, while a
            // method named get or isReady keeps its name.
            if ((name.startsWith(GETTER_PREFIX) | name.startsWith(SETTER_PREFIX)) & name.length() > 3) {
                name = name.substring(3, 4).toLowerCase() + name.substring(4);
            }
            return name;
        } else {
            return column.name();
        }
    }
    private final MethodHandle getterMethod;
    private final MethodHandle setterMethod;
    private final Class<?> valueType;

    /**
     * Создание колонки
     *
     * @param nullValue значение, представляющее <code>null</code>
     * @param declaringClass класс, к которому привязаны методы
     * @param valueType тип значения
     * @param getterName имя метода, предназначенного для чтения значения
     * @param setterName имя метода, предназначенного для записи значения
     */
    public MethodColumn(String name, String nullValue, Class<?> declaringClass, Class<?> valueType, String getterName, String setterName) throws CsvBindException {
        super(name, nullValue);
        try {
            this.valueType = valueType;
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            // findVirtual needs an exact match: no arguments and a return type equal to valueType,
            // so a getter returning int needs int.class, not Integer.
            MethodHandle getterHandle = lookup.findVirtual(declaringClass, getterName, MethodType.methodType(this.valueType));
            CallSite callSiteGetter = new ConstantCallSite(getterHandle);
            getterMethod = callSiteGetter.dynamicInvoker();
            // The setter must return void and take exactly valueType; otherwise
            // NoSuchMethodException is raised and wrapped in CsvBindException.
            MethodHandle setterHandle = lookup.findVirtual(declaringClass, setterName, MethodType.methodType(void.class, this.valueType));
            CallSite callSiteSetter = new ConstantCallSite(setterHandle);
            setterMethod = callSiteSetter.dynamicInvoker();
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new CsvBindException(e);
        }
    }

    @Override
    public Object getValue(Object csvBeanObject) throws CsvBindException {
        if (getterMethod == null) {
            return null;
        } else {
            try {
                return getterMethod.invoke(csvBeanObject);
            } catch (Throwable e) {
                throw new CsvBindException(MessageFormat.format("Can not get value for {0}", getName()), e);
            }
        }
    }

    @Override
    public void setStringValue(Object csvBeanObject, String value) throws CsvBindException {
        if (setterMethod == null) {
            return;
        }
        try {
            // Null or null-value text becomes null, which a setter taking a primitive cannot
            // accept; that failure, like a converter error, is wrapped in CsvBindException.
            setterMethod.invoke(csvBeanObject, (Object) unmarshalValue(value, valueType));
        } catch (Throwable ex) {
            throw new CsvBindException(MessageFormat.format("Error set value {0} for {1}", value, getName()), ex);
        }
    }

    @Override
    public void setValue(Object csvBeanObject, Object value) throws CsvBindException {
        try {
            // The value is passed unconverted; the handle casts it to valueType, so a value of
            // another type fails there.
            setterMethod.invoke(csvBeanObject, value);
        } catch (Throwable ex) {
            throw new CsvBindException(MessageFormat.format("Error set value {0} for {1}", value, getName()), ex);
        }
    }

    @Override
    protected Class<?> getValueType() {
        // Gives marshalValue the type whose converter turns a read value into text.
        return valueType;
    }
}

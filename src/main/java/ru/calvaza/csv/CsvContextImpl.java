/*
 * Concrete context that finds the bean class's no-argument constructor once and keeps it as an
 * invoker, so createNewBean() can make fresh beans without a reflective lookup for each one. It
 * passes itself to each marshaller and unmarshaller it creates. The output stream casts the
 * context back to this class to reach the columns through getColumns().
 */
package ru.calvaza.csv;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.text.MessageFormat;

import ru.calvaza.csv.columns.CsvColumnList;
import ru.calvaza.csv.exceptions.CsvBindException;

/**
 * Контекст CSV парсера
 *
 * @param <T>
 * @see ru.calvaza.csv.annotations.CSV
 */
public class CsvContextImpl<T> extends CsvContext<T> {

    /**
     * Конструктор для класса
     */
    private MethodHandle constructor;

    /**
     * Создание класса
     *
     * @param csvProperties
     */
    public CsvContextImpl(CsvProperties csvProperties) throws CsvBindException {
        // super must run first, because it sets beanClass, which the constructor lookup below
        // needs.
        super(csvProperties);
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            // A bean without a no-argument constructor fails here with CsvBindException, so the
            // error surfaces when the context is created rather than while reading. A constructor
            // this class cannot access falls into the second catch.
            MethodHandle constructorHandle = lookup.findConstructor(beanClass, MethodType.methodType(void.class));
            CallSite callSiteConstrector = new ConstantCallSite(constructorHandle);
            constructor = callSiteConstrector.dynamicInvoker();
        } catch (NoSuchMethodException ex) {
            throw new CsvBindException(MessageFormat.format("No default constructor found for {0}", this.beanClass.getCanonicalName()), ex);
        } catch (IllegalAccessException | SecurityException e) {
            throw new CsvBindException(e);
        }
    }

    /**
     * Вызов конструктора бина
     *
     * @return
     */
    public T createNewBean() throws CsvBindException {
        try {
            // Any Throwable thrown by the bean's constructor, errors included, is wrapped in
            // CsvBindException.
            return (T) constructor.invoke();
        } catch (Throwable e) {
            throw new CsvBindException(MessageFormat.format("Can not create class {0}", this.beanClass.getCanonicalName()), e);
        }
    }

    /**
     * Получение колонок
     *
     * @return
     */
    public CsvColumnList getColumns() {
        return csvColumnList;
    }

    @Override
    public Marshaller<T> createMarshaller() {
        return new MarshallerImpl<>(this);
    }

    @Override
    public Unmarshaller<T> createUnmarshaller() {
        return new UnmarshallerImpl<>(this);
    }
}

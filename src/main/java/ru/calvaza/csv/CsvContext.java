package ru.calvaza.csv;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;

import ru.calvaza.csv.annotations.CSV;
import ru.calvaza.csv.annotations.CsvAnnotationProperties;
import ru.calvaza.csv.columns.CsvColumnList;
import ru.calvaza.csv.exceptions.CsvBindException;
import ru.calvaza.csv.types.CsvTypeConverter;
import ru.calvaza.csv.types.CsvTypeConverterFactory;
import ru.calvaza.csv.xml.CsvXmlProperties;

/**
 * Контекст CSV парсера
 *
 * @param <T>
 */
public abstract class CsvContext<T> {

    /**
     * Класс обрабатываемого бина
     */
    protected final Class<T> beanClass;

    /**
     * Свойства, описывающие работу с CSV файлом
     */
    protected final CsvProperties csvProperties;

    /**
     * Список колонок
     */
    protected CsvColumnList csvColumnList;

    /**
     * Поиск XML конфигурации
     *
     * @param csvClass
     * @return InputStream - если ресурс XML конфигурации был найден
     * @throws CsvBindException - если свойств нет, то создаётся исключение
     */
    private static InputStream findXmlConfigStream(Class csvClass) throws CsvBindException {
        // Builds a classpath resource from the canonical name, so class a.b.Bean maps to
        // "/a/b/Bean.csv.xml", resolved from the classpath root.
        String xmlResourceName = "/" + csvClass.getCanonicalName().replaceAll("\\.", "/") + ".csv.xml";
        InputStream inputStream = CsvContext.class.getResourceAsStream(xmlResourceName);
        // Reaching this point means the class has no @CSV annotation either, so there is no
        // configuration at all.
        if (inputStream == null) {
            throw new CsvBindException("CSV annotation or xml config file: " + xmlResourceName + " not found "
                    + "on class " + csvClass.getCanonicalName());
        }
        return inputStream;
    }

    /**
     * Создание свойств из входного потока
     *
     * @param csvClass
     * @param inputStream
     * @return
     * @throws CsvBindException
     */
    protected static CsvXmlProperties createCsvProperties(Class csvClass, InputStream inputStream) throws CsvBindException {
        CsvXmlProperties properties;
        try {
            properties = CsvXmlProperties.parce(inputStream, csvClass);
        } catch (JAXBException e) {
            throw new CsvBindException("Incorrect XML", e);
        }
        return properties;
    }

    /**
     * Loads the XML resource found for the class and closes it, also when parsing fails. Read
     * errors become CsvBindException.
     */
    protected static CsvProperties createCsvProperties(Class csvClass) throws CsvBindException {
        InputStream inputStream = findXmlConfigStream(csvClass);
        CsvXmlProperties properties;
        try (inputStream) {
            properties = createCsvProperties(csvClass, inputStream);
        } catch (IOException ex) {
            throw new CsvBindException("Can not read XML", ex);
        }
        return properties;
    }

    protected static CsvProperties createCsvProperties(Class csvClass, CSV annotation) throws CsvBindException {
        return new CsvAnnotationProperties(annotation, csvClass);
    }

    /**
     *
     * @param <T> - конвертируемый класс
     * @param csvClass - класс
     * @return контекст
     * @throws CsvBindException - ошибка отображения объектов на CSV
     */
    public static <T> CsvContext<T> newInstance(Class<T> csvClass) throws CsvBindException {
        CSV csv = csvClass.getAnnotation(CSV.class);
        CsvProperties properties;
        if (csv != null) {
            properties = createCsvProperties(csvClass, csv);
        } else {
            properties = createCsvProperties(csvClass);
        }
        return new CsvContextImpl<>(properties);
    }

    /**
     * Создание контекста на основании входного потока, содержащего XML с
     * описанием свойств
     *
     * @param <T>
     * @param csvClass
     * @param inputStream - поток XML файла
     * @return
     * @throws CsvBindException
     */
    public static <T> CsvContext<T> newInstance(Class<T> csvClass, InputStream inputStream) throws CsvBindException {

        CsvProperties properties = createCsvProperties(csvClass, inputStream);
        return new CsvContextImpl<>(properties);
    }
    /**
     * Фабрика конвертеров
     *
     */
    private final CsvTypeConverterFactory converterFactory = new CsvTypeConverterFactory();

    /**
     * Новый экземпляр контекста
     *
     * @param csvProperties - свойства
     * @throws CsvBindException
     */
    protected CsvContext(CsvProperties<T> csvProperties) throws CsvBindException {
        this.csvProperties = csvProperties;
        this.beanClass = csvProperties.getBeanClass();
        this.csvColumnList = new CsvColumnList(beanClass, csvProperties);
        this.csvColumnList.setContext(this);
    }

    /**
     * Создание маршаллера
     *
     * @return маршаллер
     */
    public abstract Marshaller<T> createMarshaller();

    /**
     * Создание демаршаллера
     *
     * @return демаршаллер
     */
    public abstract Unmarshaller<T> createUnmarshaller();

    /**
     * Свойства
     *
     * @return
     * @see CSV
     */
    public CsvProperties getCsvProperties() {
        return csvProperties;
    }

    @SuppressWarnings("unchecked")
    public void registerConverter(Class valueType, CsvTypeConverter converter) {
        converterFactory.registerConverter(valueType, converter);
    }

    public void unregisterConverter(Class valueType) {
        converterFactory.unregisterConverter(valueType);
    }

    /**
     * This method declares its own type parameter T, which shadows the class's T. It can return
     * converters for any value type.
     */
    @SuppressWarnings("unchecked")
    public <T> CsvTypeConverter<T> getConverter(Class<T> valueType) throws CsvBindException {
        return converterFactory.getInstance(valueType);
    }
}

package ru.calvaza.csv.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.calvaza.csv.AbstractCsvProperties;
import ru.calvaza.csv.CsvProperties;

/**
 * Свойства, полученные из XML конфигурации. Атрибуты корневого элемента
 * <code>csv</code> называются так же, как параметры аннотации
 * {@link ru.calvaza.csv.annotations.CSV}, колонки описываются элементами
 * <code>column</code>.
 *
 */
@XmlRootElement(name = "csv")
@XmlAccessorType(XmlAccessType.FIELD)
public class CsvXmlProperties extends AbstractCsvProperties implements CsvProperties {

    /**
     * Settings left out of the XML keep these defaults.
     */
    @XmlAttribute
    private String colDelimeter = ",";
    @XmlAttribute
    private String rowDelimeter = DEFAULT_ROW_DELIMETER;
    @XmlAttribute
    private boolean isHeaderPresent = DEFAULT_HEADER_PRESENTED;
    @XmlAttribute
    private boolean lineBreakAfterEnd = DEFAULT_LINE_BREAK_AFTER_END;
    @XmlAttribute
    private String charSet = DEFAULT_CHARSET;
    @XmlAttribute
    private String defaultNullValue = DEFAULT_NULL_VALUE;
    @XmlAttribute
    private boolean skipEmptyEndingColumns = false;
    @XmlElement(name = "column")
    private List<XmlColumnProperties> columnPropertieses = new ArrayList<>();
    @XmlTransient
    private Class beanClass;

    /**
     * Чтение свойств из XML
     *
     * @param inputStream поток XML файла
     * @param beanClass класс, для которого создаются свойства
     * @return свойства
     * @throws JAXBException ошибка чтения XML
     */
    public static CsvXmlProperties parce(InputStream inputStream, Class beanClass) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(CsvXmlProperties.class);
        CsvXmlProperties properties = (CsvXmlProperties) jaxbContext.createUnmarshaller().unmarshal(inputStream);
        properties.beanClass = beanClass;
        // The column names follow the order of the column elements.
        properties.columnNames = new String[properties.columnPropertieses.size()];
        for (int i = 0; i < properties.columnNames.length; i++) {
            properties.columnNames[i] = properties.columnPropertieses.get(i).getColumnName();
        }
        return properties;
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
        return isHeaderPresent;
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
    public List<XmlColumnProperties> getColumnPropertieses() {
        return columnPropertieses;
    }

    public boolean isSkipLastEmptyColumns() {
        return skipEmptyEndingColumns;
    }
}

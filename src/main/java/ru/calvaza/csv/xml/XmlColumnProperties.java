/*
 * Holds one column element of the XML configuration. Because access type is FIELD, JAXB fills each
 * private field straight from an attribute of the element, and the getters hand these strings
 * unchanged to the ColumnProperties contract. No value is checked or defaulted here, so an
 * attribute absent from the element leaves its field null.
 */
package ru.calvaza.csv.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.calvaza.csv.columns.ColumnProperties;

/**
 * Свойства колонки, на базе элемента <code>column</code> XML конфигурации.
 * Колонка без поля и get/set-методов заполняется пустыми значениями.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlColumnProperties implements ColumnProperties {

    @XmlAttribute(name = "name")
    private String columnName;
    @XmlAttribute(name = "field")
    private String fieldName;
    @XmlAttribute
    private String nullValue;
    @XmlAttribute(name = "getter")
    private String getterName;
    @XmlAttribute(name = "setter")
    private String setterName;
    /**
     * The type stays a name string rather than a Class, so resolving it falls to whatever calls
     * getColumnTypeName.
     */
    @XmlAttribute(name = "type")
    private String columnTypeName;

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public String getNullValue() {
        return nullValue;
    }

    @Override
    public String getGetterName() {
        return getterName;
    }

    @Override
    public String getSetterName() {
        return setterName;
    }

    @Override
    public String getColumnTypeName() {
        return columnTypeName;
    }
}

package ru.calvaza.csv;

import java.util.List;

import ru.calvaza.csv.columns.ColumnProperties;

/**
 * Свойства CSV файла
 *
 */
public interface CsvProperties<T> {

    /**
     * Кодировка по умолчанию.
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Разделитель строк по умолчанию.
     */
    public static final String DEFAULT_ROW_DELIMETER = "\n";
    /**
     * Место, где значение отсутствует в CSV по умолчанию.
     */
    public static final String DEFAULT_NULL_VALUE = "";
    /**
     * Ставить разделитель строк в конце файла (между строками он ставится
     * всегда).
     */
    public static final boolean DEFAULT_LINE_BREAK_AFTER_END = false;
    /**
     * По умолчанию используется заголовок в файле.
     */
    public static final boolean DEFAULT_HEADER_PRESENTED = true;

    /**
     * Кодировка
     *
     * @return кодировка
     */
    public String getCharSetName();

    /**
     * Количество колонок
     *
     * @return количество
     */
    public int getColCount();

    /**
     * Разделитель колонок в строке.
     *
     * @return - разделитель
     * @see ru.calvaza.csv.annotations.CSV
     * @see ru.calvaza.csv.annotations.CSV.Property#colDelimeter()
     */
    public String getColDelimeter();

    /**
     * Имена колонок, взятые из {@link CsvContext}
     *
     * @return Список имён колонок
     * @see CsvContext
     */
    public String[] getColumnNames();

    /**
     * Значение, используемое в случае если значение колонки не указано.
     *
     * @return - значение по умолчанию
     * @see ru.calvaza.csv.annotations.CSV
     * @see ru.calvaza.csv.annotations.CSV.Property#nullValue()
     */
    public String getDefaultNullValue();

    /**
     * Заголовок, сгенерированный для колонок
     *
     * @return
     */
    public String getHeader();

    /**
     * Разделитель строк в CSV файле.
     *
     * @return - строка, определяющая разделитель
     * @see ru.calvaza.csv.annotations.CSV
     * @see ru.calvaza.csv.annotations.CSV.Property#rowDelimeter()
     */
    public String getRowDelimeter();

    /**
     * Наличие строки-заголовка в CSV файле.
     *
     * @return
     * @see ru.calvaza.csv.annotations.CSV.Property#headerPresented()
     * @see ru.calvaza.csv.annotations.CSV
     */
    public boolean isHeaderPresented();

    /**
     * Делать ли разделитель строк в конце CSV файла.
     *
     * @return
     * @see ru.calvaza.csv.annotations.CSV.Property#lineBreakAfterEnd()
     * @see ru.calvaza.csv.annotations.CSV
     */
    public boolean isLineBreakAfterEnd();

    /**
     * Бин, для которого созданы эти свойства
     *
     * @return
     */
    public Class<T> getBeanClass();

    /**
     * Список описаний полей
     * @return
     */
    public List<? extends ColumnProperties> getColumnPropertieses();

    /**
     * Пропускать последние пустые колонки
     * @return 
     */
    public boolean isSkipLastEmptyColumns();
}

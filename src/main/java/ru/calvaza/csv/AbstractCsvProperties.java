/*
 * Supplies the header line and column count for CSV property implementations, both derived from
 * whatever getColumnNames() returns.
 */
package ru.calvaza.csv;

public abstract class AbstractCsvProperties implements CsvProperties {

    /**
     * Список имён колонок
     */
    protected String[] columnNames;

    @Override
    public String getHeader() {
        String[] colNames = getColumnNames();
        if (colNames == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < colNames.length; i++) {
            builder.append(colNames[i]);
            // The delimiter goes only between names, so with ";" the columns a, b, c give "a;b;c".
            // An empty array gives an empty string, while null gives null.
            if (i < colNames.length - 1) {
                builder.append(getColDelimeter());
            }
        }
        return builder.toString();
    }

    @Override
    public int getColCount() {
        String[] colNames = getColumnNames();
        if (colNames == null) {
            return 0;
        }
        return colNames.length;
    }
}

package ru.calvaza.csv;

/**
 * Интерфейс определяет методы, позволяющие определить контект аннотации, чтобы
 * знать, как ей проинициализировать свои переменные.
 */
public interface CsvContextObject {

    /**
     * Определение контекста по объекту
     * @return
     */
    public CsvContext getContext();

    /**
     * Установка контекста
     * @param context 
     */
    public void setContext(CsvContext context);
}

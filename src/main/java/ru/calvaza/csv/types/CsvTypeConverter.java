package ru.calvaza.csv.types;

/**
 * Преобразует строковое значение в поле объекта и обратно
 *
 * @param <T> тип значения поля объекта
 */
public interface CsvTypeConverter<T> {

    /**
     * Возвращает класс поля
     *
     * @return класс поля
     */
    Class<T> getTargetType();

    /**
     * Преобразует текстовое значение в тип поля
     *
     * @param input текстовое значение, полученное из файла
     * @return значение поля
     * @throws Exception если значение не удалось преобразовать
     */
    T getValue(String input) throws Exception;

    /**
     * Преобразует значение поля в текст
     *
     * @param value значение поля
     * @return текстовое представление для сохранения в файле
     */
    String getStringValue(T value);
}

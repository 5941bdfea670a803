package ru.calvaza.csv.annotations;

/**
 * Параметры по умолчанию
 *
 */
public class DefaultValues {

    /**
     * Marker meaning the attribute was not given; compared with equals.
     */
    public static final String NAME_NOT_SET = "##default";
}

package ru.calvaza.csv.annotations;

/**
 * Тип доступа к членам класса
 *
 */
public enum CsvAccessType {

    /**
     * Используются свойства с get/set-методами и поля, без аннотаций
     */
    PROPERTY(true, true, false, false),
    /**
     * Используются все поля, независимо от модификатора доступа
     */
    FIELD(false, true, false, false),
    /**
     * Используются публичные поля и методы, без аннотаций
     */
    PUBLIC_MEMBER(true, true, false, true),
    /**
     * Используются только аннотированные поля и свойства
     */
    NONE(true, true, true, false);
    /**
     * Flags are set in constructor order: methods, fields, only annotated, only public. FIELD
     * never collects methods. NONE collects both but keeps only members carrying CsvColumn.
     */
    private boolean methodNead;
    private boolean fieldNead;
    private boolean onlyAnnotated;
    private boolean onlyPublic;

    /**
     * Получить признак, что требуется получать поля
     */
    public boolean isFieldNead() {
        return fieldNead;
    }

    /**
     * Получить признак, что требуется получать методы
     */
    public boolean isMethodNead() {
        return methodNead;
    }

    /**
     * Получить признак, что требуется получать только аннотированные поля
     */
    public boolean isOnlyAnnotated() {
        return onlyAnnotated;
    }

    /**
     * Получить признак, что требуется получать только публичные поля
     */
    public boolean isOnlyPublic() {
        return onlyPublic;
    }

    private CsvAccessType(boolean methodNead, boolean fieldNead, boolean onlyAnnotated, boolean onlyPublic) {
        this.methodNead = methodNead;
        this.fieldNead = fieldNead;
        this.onlyAnnotated = onlyAnnotated;
        this.onlyPublic = onlyPublic;
    }
}

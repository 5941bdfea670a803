package ru.calvaza.csv.iterator;

/**
 * Помеченный объект. Класс хранит значение объекта и валиден ли он. Если
 * объект содержит ошибки, то valid равен false и value может не заполняться.
 *
 * @param <T> тип хранимого объекта
 */
class MarkedObject<T> {

    /**
     * Shared markers. INVALID_OBJECT means the row was rejected and reading goes on, and NO_OBJECT
     * means the input is exhausted. Both hold no value, so one instance serves any T.
     */
    public static final MarkedObject INVALID_OBJECT = new MarkedObject(null, false, false);
    public static final MarkedObject NO_OBJECT = new MarkedObject(null, false, true);

    /**
     * Создаёт новый валидный объект
     *
     * @param <K> тип объекта
     * @param object сам объект
     * @return валидно помеченный объект
     */
    public static final <K> MarkedObject<K> validObject(K object) {
        // The only way to get a valid mark. valid and noObject are never both true.
        return new MarkedObject<K>(object, true, false);
    }

    /**
     * Хранимое значение
     */
    private final T value;
    /**
     * Помечен ли объект как корректный
     */
    private final boolean valid;

    private boolean noObject = false;

    /**
     * Создаёт новый объект
     *
     * @param value сам объект
     * @param valid помечен ли объект как корректный
     * @param noObject признак отсутствия объекта
     */
    private MarkedObject(T value, boolean valid, boolean noObject) {
        this.value = value;
        this.valid = valid;
        this.noObject = noObject;
    }

    /**
     * Возвращает значение хранимого объекта
     *
     * @return хранимый объект
     */
    public T getValue() {
        return value;
    }

    /**
     * Возвращает помечен ли объект валидным
     *
     * @return true если помечен как корректный
     */
    public boolean isValid() {
        return valid;
    }

    public boolean isNoObject() {
        return noObject;
    }
}

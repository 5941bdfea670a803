package ru.calvaza.csv.tokenizer;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import ru.calvaza.csv.CsvProperties;

/**
 * Преобразует поток в разделённые согласно описанию структуры файла токены
 *
 */
public class CsvTokenizer {

    /**
     * Поток чтения
     */
    private final PushbackReader reader;
    /**
     * Следующий токен до обработки итератора.
     */
    private String nextToken = null;
    /**
     * Имеются ли еще токены.
     */
    private boolean hasNextToken = true;
    /**
     * Последний-ли токен читается Если токен последний, то в следующей итерации
     * мы закончим пробежку по массиву.
     */
    private boolean isLast = false;
    /**
     * Является ли последним токеном в строке
     */
    private boolean isLastInRow = false;
    /**
     * Параметры файла
     */
    private final CsvProperties properties;

    /**
     * Создаёт новый итератор CSV файла
     *
     * @param reader поток чтения файла
     * @param properties параметры файла
     * @throws java.io.IOException если произошла ошибка чтения из потока
     */
    public CsvTokenizer(Reader reader, CsvProperties properties)
            throws IOException {
        // The default pushback buffer holds one character, which is enough for the single unread
        // in readerContaintSymbols.
        this.reader = new PushbackReader(reader);
        this.properties = properties;
        // Empty input has no tokens at all.
        hasNextToken = readerContaintSymbols(this.reader);
        // One-token lookahead. The first token is read now, and isLastInRow and isLast always
        // describe this pending token.
        nextToken = extractNextToken();
    }

    /**
     * Проверяем, есть - ли слова в reader
     *
     * @param reader поток, содержащий слова
     * @return true, если в потоке есть слова
     * @throws java.io.IOException если произошла ошибка при чтении потока
     */
    private boolean readerContaintSymbols(PushbackReader reader) throws IOException {
        //проверяем последний символ строки, он может содержать, а может нет.
        int symbol = reader.read();
        // Peeks one character after a row delimiter. With nothing left, a trailing row delimiter
        // does not yield an extra empty row.
        if (symbol == -1) {//слов нет
            return false;
        }
        reader.unread(symbol);//если был послений символ в строке, возвращаем его.
        return true;
    }

    /**
     * Закончился ли токен
     *
     * @param token проверяемый токен
     * @return true если закончился
     */
    private boolean isTokenFinished(String token) {
        // Delimiters are strings, so multi-character ones such as \r\n are matched on the
        // accumulated text. No quoting is recognised, and a delimiter always ends a token.
        return token.endsWith(getColumnDelimeter()) || token.endsWith(getRowDelimeter());
    }

    /**
     * Возвращает следующий токен
     *
     * @return следующий токен, отсеченный от reader
     * @throws java.io.IOException в случае ошибки чтения, исключение выбрасывается из потока чтения
     */
    private String extractNextToken() throws IOException {
        isLastInRow = false;
        StringBuilder builder = new StringBuilder();
        int val = -1;
        do {
            val = reader.read();
            //конец файла или строки?
            if (val != -1) {
                builder.append((char) val);
            }
        } while ((val != -1) & (!isTokenFinished(builder.toString())));
        // At end of input with nothing read, the token is empty.
        String result = builder.length() == 0 ? "" : builder.toString();
        if (result.endsWith(getColumnDelimeter())) {//если заканчивается разделителем колонки
            return result.substring(0, result.length() - getColumnDelimeter().length());
        } else if (result.endsWith(getRowDelimeter())) {//если заканчивается переводом строки
            isLastInRow = true;
            // Example: "a,b\n" followed by end of input gives "b" with isLast true.
            isLast = !readerContaintSymbols(reader);
            return result.substring(0, result.length() - getRowDelimeter().length());
        } else { //если просто считали остаточную строку до конца файла, без символов разделителей
            // Reached only at end of input, because the loop stops on a delimiter or on -1. The
            // unterminated rest is the last token of both the row and the file.
            isLast = isLastInRow = val == -1;
            return result;
        }
    }

    /**
     * Возвращает строку - разделитель колонок
     *
     * @return разделитель в виде строки
     */
    private String getColumnDelimeter() {
        return properties.getColDelimeter();
    }

    /**
     * Возвращает строку - разделитель строк
     *
     * @return разделитель в виде строки
     */
    private String getRowDelimeter() {
        return properties.getRowDelimeter();
    }

    /**
     * Возвращает содержит ли итератор еще непрочитанные токены
     *
     * @return true если hasNextToken
     */
    public boolean hasNext() {
        // Stays true until the pending last token is taken. Empty input yields no token.
        return hasNextToken;
    }

    /**
     * Возвращает следующий токен.
     *
     * @return следующий токен
     * @throws java.io.IOException если ошибка чтения
     */
    public String nextToken() throws IOException {
        // Returns the pending token and reads the next one. After the last token no further
        // reading happens.
        String rsult = nextToken;
        if (isLast) {
            hasNextToken = false;
        } else {
            nextToken = extractNextToken();
        }
        return rsult;
    }

    /**
     * Пропускает строку
     *
     * @throws java.io.IOException если были ошибки чтения
     */
    public void skipRow() throws IOException {
        // Moves past tokens until the pending one ends the row, then consumes that one too. At end
        // of input skipToken does nothing.
        while (!nextTokenLastInRow()) {
            skipToken();
        }
        skipToken();
    }

    /**
     * Пропускает следующий токен
     *
     * @throws java.io.IOException При ошибках чтения
     */
    public void skipToken() throws IOException {
        if (hasNext()) {
            nextToken();
        }
    }

    /**
     * Если следующий токен имеет символ конца строки
     *
     * @return если последний в строке
     */
    public boolean nextTokenLastInRow() {
        // Refers to the pending token, the one the next nextToken() call returns.
        return isLastInRow;
    }
}

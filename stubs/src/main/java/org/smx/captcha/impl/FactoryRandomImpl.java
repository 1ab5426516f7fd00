/*
 * Stand-in for the SMX captcha library's FactoryRandomImpl, written from what dynx-jsf calls
 * (CaptchaImageResource): makes the random captcha words, of the set size, from the letters A-Z
 * and, when useDigits is set, the digits 0-9; remembers the last one and the background producer
 * that org.smx.captcha.Producer draws on.
 */
package org.smx.captcha.impl;

import java.security.SecureRandom;

public class FactoryRandomImpl {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";

    private final SecureRandom random = new SecureRandom();
    private boolean useDigits;
    private int size = 6;
    private GridBackgroundProducer backGroundImageProducer;
    private String lastWord;

    /** A new factory. */
    public static FactoryRandomImpl getInstance() {
        return new FactoryRandomImpl();
    }

    public void setUseDigits(boolean useDigits) {
        this.useDigits = useDigits;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public GridBackgroundProducer getBackGroundImageProducer() {
        return backGroundImageProducer;
    }

    public void setBackGroundImageProducer(GridBackgroundProducer backGroundImageProducer) {
        this.backGroundImageProducer = backGroundImageProducer;
    }

    /** A new random word, which getLastWord then returns. */
    public String getNextWord() {
        String chars = useDigits ? LETTERS + DIGITS : LETTERS;
        StringBuilder word = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            word.append(chars.charAt(random.nextInt(chars.length())));
        }
        lastWord = word.toString();
        return lastWord;
    }

    public String getLastWord() {
        return lastWord;
    }
}

// Stand-in for the text look-up of Nokia's RateMyApp library (outside code): the prompt's texts
// are kept in English only, so the text asked for is the text shown.
package com.nokia.example.rma;

public class a_2 {
    public static String b(String text) {
        return text;
    }
}

package app.browser;

/** Where the code's hidden strings pass; it decodes nothing and hands its argument back unchanged. */
public final class TextDecoder {

    public static String decodeBase64Text(String text) {
        return text;
    }
}

/*
 * Pairs a token with its replacement text. apply replaces every occurrence; with "%channel%" and
 * "global", the text "Joined %channel%" becomes "Joined global".
 */
package val.mx.chatorganizer.containers;

public class Placeholder {
    private String placeHolder;
    private String replacement;

    public Placeholder(String placeHolder, String replacement) {
        this.placeHolder = placeHolder;
        this.replacement = replacement;
    }

    public String getReplacement() {
        return replacement;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public String apply(String msg) {
        if (msg.contains(placeHolder)) {
            return msg.replace(placeHolder, replacement);
        } else {
            return msg;
        }
    }
}

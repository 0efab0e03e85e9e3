// Stand-in for the design library's obfuscated styleables (R.styleable under the name w): TabItem
// reads icon (0), layout (1) and text (2), the attributes sorted by id.
package app.model;

public final class w {

    public static final class k {
        public static final int[] TabItem = {android.R.attr.icon, android.R.attr.layout, android.R.attr.text};
    }
}

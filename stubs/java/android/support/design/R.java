// Stand-in for the design library's R: the styleable that TabItem reads, its attributes sorted by id.
package android.support.design;

public final class R {

    public static final class styleable {
        public static final int[] TabItem = {android.R.attr.icon, android.R.attr.layout, android.R.attr.text};
        public static final int TabItem_android_icon = 0;
        public static final int TabItem_android_layout = 1;
        public static final int TabItem_android_text = 2;
    }
}

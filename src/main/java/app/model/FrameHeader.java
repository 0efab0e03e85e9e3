package app.model;

/** Layout of the header that the native tracker writes at the start of a frame's headerBuffer. */
public final class FrameHeader {
    /** Bytes of the header; headerBuffer holds 16 more after it. */
    public static final int SIZE = 64;

    private FrameHeader() {
    }
}

/*
 * Reads an asset through the app-wide context into a String and decodes it as UTF-8; an I/O
 * failure is rethrown unchecked, with the asset path in the message.
 */
package app.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a shader source from the app's assets. */
public final class ShaderText {
    private ShaderText() {
    }

    public static String load(String assetPath) {
        try (InputStream in = AppContext.appContext.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            // Decoding happens only after the whole stream is buffered, so a multi-byte character
            // that spans two 4096-byte chunks stays intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new RuntimeException("Cannot read shader " + assetPath, e);
        }
    }
}

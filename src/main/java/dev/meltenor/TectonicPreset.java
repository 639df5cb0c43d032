/*
 * Copies the bundled tectonic preset JSON to a target path unless the file there already holds
 * identical bytes. A differing existing file is first copied to a .bak sibling; the new content is
 * then written to a temp file in the same directory and moved over the target. Any IO or runtime
 * failure, including a missing resource reported through requireNonNull, is logged as a warning
 * rather than thrown.
 */
package dev.meltenor;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Objects;

public final class TectonicPreset {

    private static final String RESOURCE = "/meltenor/presets/tectonic-3.0.17.json";

    private TectonicPreset() {
    }

    public static void installIfMissing(Path target) {
        try {
            byte[] bytes;
            try (InputStream input = Objects.requireNonNull(
                    TectonicPreset.class.getResourceAsStream(RESOURCE), RESOURCE)) {
                bytes = input.readAllBytes();
            }
            if (Files.exists(target) && Arrays.equals(Files.readAllBytes(target), bytes)) {
                return;
            }
            Path directory = target.toAbsolutePath().getParent();
            Files.createDirectories(directory);
            if (Files.exists(target)) {
                Files.copy(target, target.resolveSibling(target.getFileName() + ".bak"),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            // The temp file sits beside the target so the move stays on one file system; the
            // finally block removes it if the write or the move fails, and finds nothing to delete
            // after a successful move.
            Path temporary = Files.createTempFile(directory, "meltenor-tectonic-", ".tmp");
            try {
                Files.write(temporary, bytes);
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(temporary);
            }
        } catch (IOException | RuntimeException exception) {
            LogUtils.getLogger().warn("[MelteNor] 写入地形预设失败", exception);
        }
    }
}

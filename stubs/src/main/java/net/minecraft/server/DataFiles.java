// Part of the stand-in's server (no Minecraft class): finds data/<namespace>/<kind>/<path>.json files on the class path, as id <namespace>:<path>.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

final class DataFiles {
    private DataFiles() {}

    /**
     * Minecraft reads data packs through a resource manager; this walks each data folder found on
     * the class path instead.
     */
    static void forEach(String kind, BiConsumer<Identifier, Path> action) {
        try {
            Enumeration<URL> roots = DataFiles.class.getClassLoader().getResources("data");
            for (URL url : Collections.list(roots)) {
                Path data = toPath(url);
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(kind);
                        if (!Files.isDirectory(dir)) continue;
                        List<Path> files;
                        try (Stream<Path> walk = Files.walk(dir)) {
                            files = walk.filter(p -> p.toString().endsWith(".json")).sorted().toList();
                        }
                        for (Path file : files) {
                            String path = dir.relativize(file).toString().replace('\\', '/');
                            path = path.substring(0, path.length() - ".json".length());
                            action.accept(Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path), file);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, java.util.Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.getPath("/data");
            }
            return Path.of(uri);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}

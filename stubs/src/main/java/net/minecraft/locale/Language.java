// Stand-in for Minecraft's Language: the en_us table read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static Map<String, String> table;

    private Language() {
    }

    /** The translation of the key, or the key itself when there is none. */
    public static String get(String key) {
        return table().getOrDefault(key, key);
    }

    /** The translation with %s / %n$s replaced by the arguments (Components resolved); %% is a percent sign. */
    public static String format(String key, Object... args) {
        Matcher matcher = FORMAT.matcher(get(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = matcher.group();
            if (matcher.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                if (index >= 0 && index < args.length) {
                    replacement = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(out).toString();
    }

    /**
     * Loads only the en_us files found on the classpath, once per run; Minecraft loads the
     * selected language through its resource manager, with en_us underneath.
     */
    private static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                var roots = Thread.currentThread().getContextClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if (root.openConnection() instanceof JarURLConnection connection) {
                        for (JarEntry entry : Collections.list(connection.getJarFile().entries())) {
                            if (LANG_FILE.matcher(entry.getName()).matches()) {
                                read(connection.getJarFile().getInputStream(entry), loaded);
                            }
                        }
                    } else {
                        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(root.toURI()))) {
                            for (Path namespace : namespaces) {
                                Path file = namespace.resolve("lang/en_us.json");
                                if (Files.isRegularFile(file)) {
                                    read(Files.newInputStream(file), loaded);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            table = loaded;
        }
        return table;
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                into.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}

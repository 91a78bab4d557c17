// Part of the stand-in host (the Mixin weaving Forge's loader does): the java agent that applies the mod's mixins.
package standin.agent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    /** Never woven: the JDK, the libraries the weaving runs on, the agent itself and the test tooling. */
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/common/", "com/google/gson/", "standin/agent/",
            "org/junit/", "junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "org/slf4j/",
            "io/netty/", "com/electronwill/nightconfig/", "it/unimi/dsi/fastutil/");

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    /** Applies the configs named by the argument (comma-separated), else by the classpath manifests' MixinConfigs. */
    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        // As Forge's loader does: the refmaps' "searge" section maps the mixins' names to the game's SRG names.
        MixinEnvironment.getDefaultEnvironment().setObfuscationContext("searge");
        for (String config : args == null || args.isBlank() ? manifestConfigs() : List.of(args.split(","))) {
            Mixins.addConfiguration(config.trim());
        }
        StandInMixinService.moveTo(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent(StandInMixinService.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                            byte[] bytes) {
        if (loader == null || name == null || redefined != null || SKIPPED.stream().anyMatch(name::startsWith)) {
            return null;
        }
        String dotted = name.replace('/', '.');
        try {
            return transformer.transformClassBytes(dotted, dotted, bytes);
        } catch (Throwable failure) {
            // The JVM swallows this and loads the class unwoven, so say it here.
            System.err.println("[mixin-agent] could not weave " + dotted);
            failure.printStackTrace();
            return null;
        }
    }

    private static List<String> manifestConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value != null) {
                    configs.addAll(List.of(value.split(",")));
                }
            }
        }
        return configs;
    }
}

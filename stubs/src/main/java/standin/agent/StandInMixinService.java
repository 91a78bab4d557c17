// Part of the stand-in host (the Mixin weaving Forge's loader does): Mixin's service over the JVM's class path.
package standin.agent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public final class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();
    private static IMixinTransformerFactory factory;
    private static IConsumer<Phase> phases;

    /** Reports the side: the host runs the integrated client and server in one JVM, which is CLIENT. */
    public static final class ClientSide extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() { }
        /**
         * This is fixed at CLIENT for every run, whereas the Mixin service Forge uses reports the
         * side of the running dist, which is SERVER on a dedicated server.
         */
        @Override public String getSideName() { return "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    /** Mixin starts in PREINIT; the configs are applied only once something moves it to DEFAULT. */
    static void moveTo(Phase phase) {
        phases.accept(phase);
    }

    static IMixinTransformer createTransformer() {
        return factory.createTransformer();
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory transformerFactory) {
            factory = transformerFactory;
        }
        super.offer(internal);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        phases = phaseConsumer;
    }

    /** WARN and worse go to stderr; INFO and DEBUG are dropped (they would corrupt Surefire's channel). */
    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterConsole(name) {
            @Override
            public void log(Level level, String message, Object... params) {
                if (level.compareTo(Level.WARN) <= 0) {
                    super.log(level, message, params);
                }
            }

            @Override
            public void log(Level level, String message, Throwable t) {
                if (level.compareTo(Level.WARN) <= 0) {
                    super.log(level, message, t);
                }
            }
        };
    }

    @Override public String getName() { return "StandIn"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(ClientSide.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }

    @Override @Deprecated public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, LOADER);
    }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, LOADER);
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }
    @Override public ClassNode getClassNode(String name, boolean run) throws ClassNotFoundException, IOException {
        return getClassNode(name, run, 0);
    }

    /** Reads the class file as it is on the class path (the name comes with dots or slashes). */
    @Override
    public ClassNode getClassNode(String name, boolean run, int flags) throws ClassNotFoundException, IOException {
        // The run argument is ignored, so no other transformer ever touches these bytes, whereas
        // ModLauncher's bytecode provider can run its transformers on the class first.
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, flags);
            return node;
        }
    }
}

// Part of the stand-in host: starts the mod as Forge would and plays the integrated game's part
// (the integrated server, joining a world as a player, client ticks) for the start and the tests.
package standin.host;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import mcjty.lostcities.LostCitiesStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class Host {
    /** The mods the host runs beside the ones it finds on the classpath. */
    public static final List<String> STAND_IN_MODS = List.of("minecraft", "forge", "xaeroworldmap", "xaerominimap",
            "jei", "ali", "aci", "lootr", "lostcities", "lostradar", "deceasedcraft");
    public static final UUID PLAYER_UUID = UUID.fromString("5e0c3a8e-21f4-4b4e-9a6b-3c1d2e4f5a61");
    public static final Item BUILDING_CATALOG = new Item();

    private static Host instance;

    private IntegratedServer server;
    private ServerPlayer serverPlayer;

    private Host() {
    }

    /** Loads the mods once per JVM; later calls return the same host. */
    public static synchronized Host start(Path gameDir) {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            BuiltInRegistries.f_257033_.register(new ResourceLocation("deceasedcraft", "building_catalog"), BUILDING_CATALOG);
            Loader.registerImcHandler("lostcities", LostCitiesStandIn::onImc);
            Loader.start(gameDir, STAND_IN_MODS);
            instance = new Host();
        }
        return instance;
    }

    /** Starts the integrated server on the world folder and joins it with the client's player. */
    public void joinWorld(Path worldDir) {
        leaveWorld();
        server = new IntegratedServer(worldDir);
        serverPlayer = server.placeNewPlayer("Player", PLAYER_UUID);
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(Level.OVERWORLD, server.m_129783_());
        minecraft.setSingleplayerServer(server);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = new LocalPlayer(level, PLAYER_UUID, "Player");
        minecraft.setConnection(new ClientPacketListener());
        Sides.connectedPlayer = serverPlayer;
        Loader.FORGE_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    /** Leaves the world: the client forgets it, then the server saves and stops. */
    public void leaveWorld() {
        if (server == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        Sides.connectedPlayer = null;
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
        minecraft.f_91077_ = null;
        minecraft.setConnection(null);
        minecraft.setSingleplayerServer(null);
        server.saveAll();
        server = null;
        serverPlayer = null;
    }

    /** One client tick: the crosshair target is the block looked at within reach, then START and END. */
    public void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91077_ = minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_19907_(4.5D, 1.0F, false);
        Loader.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Loader.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public IntegratedServer server() {
        return server;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }
}

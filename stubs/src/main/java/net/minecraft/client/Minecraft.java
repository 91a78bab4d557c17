// Stand-in for Minecraft's client (Minecraft): the singleton the mod reads, driven by the stand-in host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

import standin.host.Hud;
import standin.host.Loader;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public HitResult f_91077_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    private final Window window = new Window();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public ServerData m_91089_() {
        return currentServer;
    }

    public Window m_91268_() {
        return window;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    public void setCurrentServer(ServerData data) {
        this.currentServer = data;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Opens the screen (null closes it): init with the GUI size, then ScreenEvent.Init.Post. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Draws one frame at the given GUI mouse position: the HUD, then the open screen and its Render.Post event. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        moveMouse(mouseX, mouseY);
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        Hud.render(graphics);
        Screen screen = f_91080_;
        if (screen != null) {
            screen.m_88315_(graphics, mouseX, mouseY, 1.0F);
            Loader.FORGE_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 1.0F));
        }
        return graphics;
    }

    /** Key down: the window holds it, each mapping bound to it gets a click, an open screen gets the key. */
    public void pressKey(int glfwKey) {
        window.setKeyDown(glfwKey, true);
        KeyMapping.click(glfwKey);
        if (f_91080_ != null) {
            f_91080_.keyPressed(glfwKey);
        }
    }

    public void releaseKey(int glfwKey) {
        window.setKeyDown(glfwKey, false);
    }

    public void pressEscape() {
        pressKey(GLFW.GLFW_KEY_ESCAPE);
        releaseKey(GLFW.GLFW_KEY_ESCAPE);
    }

    /** A click at GUI coordinates: posts MouseButtonPressed.Pre and, unless cancelled, gives the click to the screen. */
    public void mouseClick(double x, double y, int button) {
        moveMouse(x, y);
        Screen screen = f_91080_;
        if (screen != null && !Loader.FORGE_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
            screen.mouseClicked(x, y, button);
        }
    }

    /** Types each character into the open screen (its focused text box). */
    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (f_91080_ != null) {
                f_91080_.charTyped(c);
            }
        }
    }

    private void moveMouse(double guiX, double guiY) {
        f_91067_.setPos(guiX * window.m_85449_(), guiY * window.m_85449_());
    }
}

// Stand-in for Forge's ScreenEvent: screen init, render and mouse events, posted on the Forge bus.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, Consumer<GuiEventListener> add) {
            super(screen);
            this.add = add;
        }

        /** Adds a widget to the screen, rendered and clickable with its own widgets. */
        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen, Consumer<GuiEventListener> add) {
                super(screen, add);
            }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;

        /**
         * The partialTick argument is dropped: unlike Forge's Render event, this stub keeps no
         * partial tick and has no getPartialTick.
         */
        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }

        public int getButton() {
            return button;
        }

        /** Cancelable: a cancelled press does not reach the screen. */
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }
}

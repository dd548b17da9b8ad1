/* Stand-in for Minecraft's client: its player, screen, sounds, HUD and frames, in the server's JVM. */
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    /** player */
    public LocalPlayer f_91074_;
    /** font */
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final ForgeGui gui = new ForgeGui();
    private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();
    private Screen screen;
    private GuiGraphics lastFrame;
    /** Told of each screen opened, for the start command to print. */
    public Consumer<Screen> screenListener = s -> {};

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    public ForgeGui gui() { return gui; }

    public Map<EntityType<?>, EntityRendererProvider<?>> renderers() { return renderers; }

    public Screen screen() { return screen; }

    /** setScreen: closes the old one and sets up the new one at the GUI size */
    public void m_91152_(Screen next) {
        this.screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
            screenListener.accept(next);
        }
    }

    /** Joins the world as the given server player. */
    public void connect(ServerPlayer player) { f_91074_ = new LocalPlayer(player); }

    /** Leaves the world: posts LoggingOut and forgets the player and screen. */
    public void disconnect() {
        if (f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
        screen = null;
    }

    /** One client tick: START, the open screen's tick, END. */
    public void tick() {
        if (f_91074_ != null) f_91074_.follow();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (screen != null) screen.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws a frame: the world stages, then the HUD overlays, then the open screen. */
    public GuiGraphics renderFrame() {
        if (f_91074_ != null) {
            Camera camera = new Camera(new Vec3(f_91074_.m_20185_(), f_91074_.m_20186_() + 1.62, f_91074_.m_20189_()));
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
            }
        }
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        if (f_91074_ != null) drawBossBars(graphics);
        gui.render(graphics, 0.0F, GUI_WIDTH, GUI_HEIGHT);
        if (screen != null) screen.m_88315_(graphics, 0, 0, 0.0F);
        lastFrame = graphics;
        return graphics;
    }

    /** The player's visible boss bars at the top centre, one under another: the name over a 182 x 5 bar filled to its progress. */
    private void drawBossBars(GuiGraphics graphics) {
        int x = GUI_WIDTH / 2 - 91, y = 12;
        for (ServerBossEvent bar : f_91074_.f_108617_.player().bossBars()) {
            if (!bar.isVisible()) continue;
            graphics.m_280137_(f_91062_, bar.getName().getString(), GUI_WIDTH / 2, y - 9, 0xFFFFFF);
            graphics.m_280509_(x, y, x + 182, y + 5, 0xFF404040);
            graphics.m_280509_(x, y, x + Math.round(182 * bar.getProgress()), y + 5, 0xFF000000 | bar.getColor().rgb);
            y += 19;
        }
    }

    public GuiGraphics lastFrame() { return lastFrame; }
}

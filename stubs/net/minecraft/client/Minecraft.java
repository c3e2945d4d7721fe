// Stand-in for Minecraft's client, in the same JVM as the integrated server: a LocalPlayer bound to one
// ServerPlayer, a window, font, sounds and key mappings; client ticks and frames post Forge's client events.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft
{
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private Entity cameraEntity;
    public boolean handRendered;
    public int mouseX;
    public int mouseY;

    public Minecraft(int guiWidth, int guiHeight)
    {
        window = new Window(guiWidth, guiHeight);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }

    public SoundManager m_91106_() { return soundManager; }

    public Entity m_91288_() { return cameraEntity; }

    public void m_91118_(Entity entity) { cameraEntity = entity; }

    public void m_91152_(Screen screen)
    {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    /** Joins the integrated server as the given player: a client level mirroring its level and a LocalPlayer bound to it. */
    public void connect(ServerPlayer player)
    {
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        cameraEntity = f_91074_;
    }

    public void disconnect()
    {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
        cameraEntity = null;
    }

    public void tick()
    {
        if (f_91074_ != null) f_91074_.sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One rendered frame: render tick, hand, HUD, then the open screen. Returns what was drawn. */
    public GuiGraphics frame(float partialTick)
    {
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        // One RenderHandEvent per frame here; Forge posts one per hand.
        handRendered = !MinecraftForge.EVENT_BUS.post(new RenderHandEvent());
        // Only Post goes out for each overlay here; Forge also posts a cancellable Pre first.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        return graphics;
    }

    /** A key press: to the open screen if there is one, else it clicks the key mappings bound to it. */
    public void pressKey(int keyCode)
    {
        if (f_91080_ != null)
        {
            f_91080_.keyPressed(keyCode);
            return;
        }
        for (KeyMapping key : f_91066_.keyMappings()) if (key.getKey() == keyCode) key.press();
        for (KeyMapping key : KeyMapping.REGISTERED) if (key.getKey() == keyCode) key.press();
    }

    public boolean click(double x, double y, int button) { return f_91080_ != null && f_91080_.m_6375_(x, y, button); }

    public void scroll(double x, double y, double delta)
    {
        if (f_91080_ == null || MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(f_91080_, x, y, delta))) return;
        f_91080_.m_6050_(x, y, delta);
    }

    /** An attack (0), use (1) or pick-block (2) click in the world; false when a listener blocked it. */
    public boolean clickInteraction(int button)
    {
        return !MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button));
    }
}

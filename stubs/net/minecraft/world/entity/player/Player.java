// Stand-in for Minecraft's Player: profile, game mode, shown action-bar/chat messages; ticking posts PlayerTickEvent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Player extends LivingEntity
{
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;
    public final List<String> messages = new ArrayList<>();

    public Player(Level level, GameProfile profile)
    {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        m_21204_().register(Attributes.f_22279_, 0.1D);
        m_21204_().register(Attributes.f_22281_, 1.0D);
        m_21204_().register(Attributes.f_22283_, 4.0D);
        m_21204_().register(Attributes.LUCK, 0.0D);
    }

    public GameProfile m_36316_() { return profile; }

    /**
     * Plain profile name; Minecraft adds team formatting and Forge's name-format event.
     */
    @Override
    public Component m_5446_() { return Component.m_237113_(profile.getName()); }

    /**
     * Fixed standing eye height; Minecraft lowers it when crouching, swimming or sleeping.
     */
    @Override
    public float m_20192_() { return 1.62F; }

    public GameType gameMode() { return gameMode; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    public boolean m_7500_() { return gameMode() == GameType.CREATIVE; }

    public boolean m_5833_() { return gameMode() == GameType.SPECTATOR; }

    public void m_5661_(Component message, boolean actionBar) { messages.add((actionBar ? "[action bar] " : "") + message.getString()); }

    @Override
    public void tick()
    {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}

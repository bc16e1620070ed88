package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in for Minecraft 1.20.1's player as Forge patches it: a bed that fires PlayerSleepInBedEvent and then
 * SleepingTimeCheckEvent, checked again each tick in bed. Members the mod calls carry their SRG names.
 */
public abstract class Player extends Entity {
	private final String name;
	private final ServerLevel level;
	private final boolean spectator;
	private final Set<MobEffect> effects = new HashSet<>();
	private final Map<Capability<?>, Object> capabilities = new HashMap<>();
	private boolean sleeping;

	protected Player(String name, ServerLevel level, boolean spectator) {
		this.name = name;
		this.level = level;
		this.spectator = spectator;
	}

	public String getScoreboardName() {
		return this.name;
	}

	public ServerLevel m_9236_() {
		return this.level;
	}

	public boolean m_5833_() {
		return this.spectator;
	}

	public boolean m_5803_() {
		return this.sleeping;
	}

	/**
	 * Distance, obstruction and nearby monsters are never checked here, so only the two problems
	 * below can come back, unlike vanilla's fuller list.
	 */
	public BedSleepingProblem startSleepInBed() {
		PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this);
		MinecraftForge.EVENT_BUS.post(event);
		BedSleepingProblem problem = event.getResultStatus();
		if (problem == null && !this.level.m_6042_().f_223549_()) {
			problem = BedSleepingProblem.NOT_POSSIBLE_HERE;
		} else if (problem == null && !sleepingTimeCheck()) {
			problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
		}
		this.sleeping = problem == null;
		return problem;
	}

	private boolean sleepingTimeCheck() {
		SleepingTimeCheckEvent event = new SleepingTimeCheckEvent(this);
		MinecraftForge.EVENT_BUS.post(event);
		// Night is a fixed span of day time with no weather, where vanilla also lets players sleep
		// during a thunderstorm.
		long timeOfDay = this.level.m_46468_() % 24000L;
		return event.getResult() == Event.Result.ALLOW
			|| event.getResult() == Event.Result.DEFAULT && timeOfDay >= 12542L && timeOfDay < 23460L;
	}

	public void m_6145_(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
		if (this.sleeping) {
			System.out.println(this.name + " woke up");
		}
		this.sleeping = false;
	}

	public void tick() {
		if (this.sleeping && !sleepingTimeCheck()) {
			m_6145_(false, true);
		}
	}

	public void m_5661_(Component message, boolean actionBar) {
		System.out.println("[to " + this.name + "] " + message.getString());
	}

	/**
	 * Effects are held without duration or amplifier and never wear off, unlike vanilla's effect
	 * instances.
	 */
	public void addEffect(MobEffect effect) {
		this.effects.add(effect);
	}

	public boolean hasEffect(MobEffect effect) {
		return this.effects.contains(effect);
	}

	public boolean m_21195_(MobEffect effect) {
		return this.effects.remove(effect);
	}

	public <T> void attachCapability(Capability<T> capability, T instance) {
		this.capabilities.put(capability, instance);
	}

	@SuppressWarnings("unchecked")
	public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
		return LazyOptional.of((T) this.capabilities.get(capability));
	}

	public enum BedSleepingProblem {
		NOT_POSSIBLE_HERE,
		NOT_POSSIBLE_NOW
	}
}

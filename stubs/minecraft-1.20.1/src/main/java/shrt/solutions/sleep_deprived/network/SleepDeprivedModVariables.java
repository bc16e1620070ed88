package shrt.solutions.sleep_deprived.network;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

/** Stand-in for the Sleep Deprived mod's player variables: how long since the player slept, and its fatigue flags. */
public class SleepDeprivedModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>();

	public static class PlayerVariables {
		public double ticksSinceLastSleep = 0.0D;
		public boolean fatigueStarted = false;
		public boolean yawned_in_bed = false;

		public void syncPlayerVariables(Entity entity) {
			System.out.println("Synced Sleep Deprived variables of " + ((Player) entity).getScoreboardName() + ": " + this);
		}

		@Override
		public String toString() {
			return "ticksSinceLastSleep=" + this.ticksSinceLastSleep + ", fatigueStarted=" + this.fatigueStarted + ", yawned_in_bed=" + this.yawned_in_bed;
		}
	}
}

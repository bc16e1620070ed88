package shrt.solutions.sleep_deprived.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.RegistryObject;

/** Stand-in for the Sleep Deprived mod's effects. */
public class SleepDeprivedModMobEffects {
	public static final RegistryObject<MobEffect> SLEEP_DEPRIVATION = new RegistryObject<>(new MobEffect());
}

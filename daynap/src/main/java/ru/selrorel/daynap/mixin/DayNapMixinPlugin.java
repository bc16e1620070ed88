package ru.selrorel.daynap.mixin;

import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

import ru.selrorel.daynap.DayNapCommon;

public final class DayNapMixinPlugin implements IMixinConfigPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger(DayNapCommon.MOD_NAME);

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (mixinClassName.endsWith("PlayerSleepTickMixin")) {
            boolean apply = isMinecraft120() || isModernDaySleepVersion();
            LOGGER.info("DayNap mixin decision: {} -> {} (mc={})", mixinClassName, apply, minecraftVersion());
            return apply;
        }
        if (mixinClassName.endsWith("ServerPlayerSleepMixin")) {
            boolean apply = isModernDaySleepVersion();
            LOGGER.info("DayNap mixin decision: {} -> {} (mc={})", mixinClassName, apply, minecraftVersion());
            return apply;
        }
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    private static boolean isMinecraft120() {
        return minecraftVersion().startsWith("1.20.");
    }

    private static boolean isModernDaySleepVersion() {
        String version = minecraftVersion();
        if (version.startsWith("26.")) {
            return true;
        }
        if (!version.startsWith("1.21.")) {
            return false;
        }
        return parsePatchVersion(version) >= 11;
    }

    // Returns -1 when the third version component has no leading digits.
    private static int parsePatchVersion(String version) {
        String[] parts = version.split("\\.");
        if (parts.length < 3) {
            return -1;
        }
        String patchRaw = parts[2].replaceAll("[^0-9].*$", "");
        if (patchRaw.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(patchRaw);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private static String minecraftVersion() {
        return FabricLoader.getInstance().getModContainer("minecraft")
            .map(container -> container.getMetadata().getVersion().getFriendlyString())
            .orElse("");
    }
}

package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Stand-in for Forge's config spec: the values a builder declares, with their comments, ranges and defaults.
 * Correcting a config writes each comment and puts the default in place of a missing value, a value of the
 * wrong type or one out of range.
 */
public final class ForgeConfigSpec {
	private final List<ConfigValue<?>> values;
	private CommentedConfig config;

	private ForgeConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	/**
	 * Entries the spec does not declare stay in the file and no count of corrections is returned,
	 * unlike Forge, which removes them and returns that count.
	 */
	public void correct(CommentedConfig config) {
		for (ConfigValue<?> value : this.values) {
			if (!value.valid.test(config.get(value.path))) {
				config.set(value.path, value.defaultValue);
			}
			config.setComment(value.path, value.comment);
		}
		this.config = config;
	}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment = "";

		public Builder comment(String... comment) {
			this.comment = String.join("\n", comment);
			return this;
		}

		/**
		 * Translation keys and the world-restart flag are dropped here, where Forge records them
		 * on the next value defined.
		 */
		public Builder translation(String translationKey) {
			return this;
		}

		public Builder worldRestart() {
			return this;
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(path, defaultValue, Boolean.class::isInstance, this.comment));
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			return add(new IntValue(path, defaultValue, value -> value instanceof Integer number && number >= min && number <= max,
				this.comment + "\nRange: " + min + " ~ " + max));
		}

		public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
			T result = consumer.apply(this);
			ForgeConfigSpec spec = new ForgeConfigSpec(this.values);
			this.values.forEach(value -> value.spec = spec);
			return Pair.of(result, spec);
		}

		private <V extends ConfigValue<?>> V add(V value) {
			this.values.add(value);
			this.comment = "";
			return value;
		}
	}

	public static class ConfigValue<T> {
		private final String path;
		private final T defaultValue;
		private final Predicate<Object> valid;
		private final String comment;
		private ForgeConfigSpec spec;

		ConfigValue(String path, T defaultValue, Predicate<Object> valid, String comment) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.valid = valid;
			this.comment = comment;
		}

		public T get() {
			if (this.spec.config == null) {
				throw new IllegalStateException("Cannot get config value before config is loaded: " + this.path);
			}
			return this.spec.config.get(this.path);
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String path, Boolean defaultValue, Predicate<Object> valid, String comment) {
			super(path, defaultValue, valid, comment);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(String path, Integer defaultValue, Predicate<Object> valid, String comment) {
			super(path, defaultValue, valid, comment);
		}
	}
}

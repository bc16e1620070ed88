/*
 * Values read through get come from the config last passed to correct, and throw until correct has
 * run; translation and world-restart flags are stored with each value but nothing here reads them.
 */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Stand-in for NeoForge's config spec: the values a builder declares, with their comments, translation keys,
 * ranges and defaults. Correcting a config writes each comment and puts the default in place of a missing value,
 * a value of the wrong type or one out of range.
 */
public final class ModConfigSpec {
	private final List<ConfigValue<?>> values;
	private CommentedConfig config;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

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
		private String[] comment = new String[0];
		private String translation;
		private boolean worldRestart;

		public Builder comment(String... comment) {
			this.comment = comment;
			return this;
		}

		public Builder translation(String translationKey) {
			this.translation = translationKey;
			return this;
		}

		public Builder worldRestart() {
			this.worldRestart = true;
			return this;
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(this, path, defaultValue, Boolean.class::isInstance, ""));
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			return add(new IntValue(this, path, defaultValue,
				value -> value instanceof Integer number && number >= min && number <= max, "\nRange: " + min + " ~ " + max));
		}

		public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
			T result = consumer.apply(this);
			ModConfigSpec spec = new ModConfigSpec(this.values);
			this.values.forEach(value -> value.spec = spec);
			return Pair.of(result, spec);
		}

		private <V extends ConfigValue<?>> V add(V value) {
			this.values.add(value);
			this.comment = new String[0];
			this.translation = null;
			this.worldRestart = false;
			return value;
		}
	}

	public static class ConfigValue<T> {
		private final String path;
		private final T defaultValue;
		private final Predicate<Object> valid;
		private final String comment;
		private final String translation;
		private final boolean worldRestart;
		private ModConfigSpec spec;

		ConfigValue(Builder builder, String path, T defaultValue, Predicate<Object> valid, String rangeComment) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.valid = valid;
			this.comment = String.join("\n", builder.comment) + rangeComment;
			this.translation = builder.translation;
			this.worldRestart = builder.worldRestart;
		}

		public T get() {
			if (this.spec.config == null) {
				throw new IllegalStateException("Cannot get config value before config is loaded: " + this.path);
			}
			return this.spec.config.get(this.path);
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(Builder builder, String path, Boolean defaultValue, Predicate<Object> valid, String rangeComment) {
			super(builder, path, defaultValue, valid, rangeComment);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(Builder builder, String path, Integer defaultValue, Predicate<Object> valid, String rangeComment) {
			super(builder, path, defaultValue, valid, rangeComment);
		}
	}
}

package jp.ralravex.smaad.util;

/**
 * Marks the public API classes that a shrinker must keep.
 */
public interface SAINoProguard {
}

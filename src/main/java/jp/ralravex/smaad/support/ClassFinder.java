package jp.ralravex.smaad.support;

/**
 * Utility class to find class.
 */
public final class ClassFinder {
    /**
     * Returns {@link Class} by name or null.
     *
     * @param name to search class.
     * @return class or null.
     */
    public static Class forName(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            return null;
        }
    }
}

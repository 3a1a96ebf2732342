/*
 * Non-instantiable holder whose defaultSettings builds a new VersionInfo(2, 1, 10) on every call.
 */
package app.functional;

final class LazyDefaults {
    public static final LazyDefaults INSTANCE = new LazyDefaults();

    private LazyDefaults() {
    }

    public static final VersionInfo defaultSettings() {
        return new VersionInfo(2, 1, 10);
    }
}

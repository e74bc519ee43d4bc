package ss.passion.emonote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

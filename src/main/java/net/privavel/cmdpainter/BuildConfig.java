package net.privavel.cmdpainter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

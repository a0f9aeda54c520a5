package ca.bralaren.pricecruncher.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

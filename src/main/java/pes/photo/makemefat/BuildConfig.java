package pes.photo.makemefat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

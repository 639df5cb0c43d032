/*
 * Registered with JUnit as a LauncherSessionListener, its hook fires once when the launcher
 * session opens, ahead of test discovery, so every test class in the run starts with the mixins in
 * place.
 */
package dev.meltenor;

import net.minecraftforge.fml.loading.StandInMixinService;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Sets up the mixins as the start does, before the test classes load any game or mod class. */
public class MixinSession implements LauncherSessionListener {
    @Override public void launcherSessionOpened(LauncherSession session) { StandInMixinService.boot(); }
}

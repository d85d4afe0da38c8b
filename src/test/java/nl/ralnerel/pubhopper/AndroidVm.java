package nl.ralnerel.pubhopper;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: before any test, names the JVM as a device names its VM (java.vm.name
 * "Dalvik"), so that libraries which ask behave as on the device (Retrofit then calls back on the
 * main thread). Robolectric plays the rest of the device.
 */
public class AndroidVm extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        System.setProperty("java.vm.name", "Dalvik");
    }
}

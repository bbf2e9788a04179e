import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a test class inside the phone: starts the MIDlet in MicroEmulator (headless, record store
 * in memory, the JAD's properties, the SMS stand-in) and runs the class as loaded by the MIDlet's
 * own class loader, so the tests reach the game's classes as the running game has them. Each test
 * class gets a JVM of its own (see the pom), so each starts the game afresh.
 */
public final class PhoneRunner extends BlockJUnit4ClassRunner {

    /** The test class as declared; the super constructor asks for its tests before this one runs. */
    private static Class<?> declared;

    public PhoneRunner(Class<?> test) throws Exception {
        super(load(test));
    }

    private static Class<?> load(Class<?> test) throws Exception {
        declared = test;
        return start().loadClass(test.getName());
    }

    /**
     * The MIDlet's class loader rewrites the classes it loads without their annotations, so the
     * tests are the methods that carry @Test in the class as declared.
     */
    protected List<FrameworkMethod> computeTestMethods() {
        List<FrameworkMethod> tests = new ArrayList<FrameworkMethod>();
        for (java.lang.reflect.Method m : declared.getMethods()) {
            if (m.isAnnotationPresent(Test.class)) {
                try {
                    tests.add(new FrameworkMethod(getTestClass().getJavaClass().getMethod(m.getName())));
                } catch (NoSuchMethodException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        java.util.Collections.sort(tests, new java.util.Comparator<FrameworkMethod>() {
            public int compare(FrameworkMethod a, FrameworkMethod b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return tests;
    }

    private static ClassLoader start() throws Exception {
        List<String> args = new ArrayList<String>();
        String[] fixed = { "--rms", "memory", "--propertiesjad", "target/rugame.jad", "--impl", "SmsService",
                "--appclasspath", "target/classes:target/test-classes", "RugameUser" };
        for (String a : fixed) {
            args.add(a);
        }
        Headless.main(args.toArray(new String[0]));
        long end = System.currentTimeMillis() + 20000;
        MIDlet midlet;
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || !midlet.getClass().getName().equals("RugameUser")) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        return midlet.getClass().getClassLoader();
    }
}

/*
 * Stand-in for the MultiME runtime, which no package registry serves. The app's classes report to
 * it when they load and print through it; here the names are recorded and out is the console.
 */
package multime;

import java.io.PrintStream;
import java.util.Vector;

public final class MultiME {

    public static PrintStream out = System.out;

    // names reported by classLoaded, in the order they came
    public static Vector loaded = new Vector();

    public static void classLoaded(String name) {
        loaded.addElement(name);
    }
}

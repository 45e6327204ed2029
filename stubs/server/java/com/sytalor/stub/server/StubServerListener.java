/*
 * Stand-in for the CooPay server (stubs/): the JUnit RunListener that surefire registers (pom.xml) so that
 * `mvn test` starts the stand-in server once in the test JVM, outside Robolectric's sandbox. A busy port is
 * replaced by a free one; tests read the address from the system property coopay.server ("localhost:PORT").
 */
package com.sytalor.stub.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    static StubServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        synchronized (StubServerListener.class) {
            if (server == null) {
                server = StubServer.start(true);
            }
        }
    }
}

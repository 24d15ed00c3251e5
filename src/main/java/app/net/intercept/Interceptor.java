/*
 * Declares a contract that maps an OkHttp Route and Response to a Request. It also provides a
 * shared NO_OP_INTERCEPTOR whose intercept returns null. Both interface constants are built when
 * the interface is initialized.
 */
package app.net.intercept;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.authenticator.JavaNetAuthenticator;

public interface Interceptor {

    public static final Interceptor NO_OP_INTERCEPTOR = createNoOpInterceptor();

    static Interceptor createNoOpInterceptor() {
        new Interceptors();
        return new Interceptors.PassThroughInterceptor();
    }

    // Instantiated only for its side effects while the interface is initialized.
    boolean DEFAULT_CONFIG_CREATED = createDefaultConfig();

    /**
     * Creates a JavaNetAuthenticator and discards it, then returns true so the result can
     * initialize DEFAULT_CONFIG_CREATED.
     */
    static boolean createDefaultConfig() {
        new JavaNetAuthenticator();
        return true;
    }

    public Request intercept(Route route,
                                       Response response);


    public static final class Interceptors {

        private Interceptors() {
        }

        private static final class PassThroughInterceptor implements Interceptor {

            public PassThroughInterceptor() {
            }

            @Override
            public Request intercept(Route route, Response response) {
                // Ignores both arguments and returns null for every route and response.
                return null;
            }
        }
    }
}
